/*
 * Vertical layout manager that scales each vertical scroll request down to 30 percent before the
 * list moves.
 */
package com.norlaro.calendar.ui.schedule.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpeedLayoutManager(context: Context) : LinearLayoutManager(context) {
    // 滚动速度比例，值越小，滚动速度越慢
    private var speedRatio = 0.3

    init {
        // 初始化时设置为垂直方向滚动，非反向布局
        orientation = VERTICAL
        reverseLayout = false
    }

    /**
     * 重写垂直滚动方法，实现滚动速度控制
     * @param dx 原始滚动距离
     * @param recycler 回收器实例
     * @param state 当前状态
     * @return 实际滚动距离
     */
    override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // 根据原始滚动距离和速度比例计算实际滚动距离
        val scrollBy = super.scrollVerticallyBy((dx * speedRatio).toInt(), recycler, state)
        // Truncation applies: dx = 10 asks for 3. A shorter move means an edge was hit, so that
        // amount is returned; otherwise the full dx is reported as consumed.
        if (scrollBy != (dx * speedRatio).toInt()) return scrollBy
        return dx
    }
}
