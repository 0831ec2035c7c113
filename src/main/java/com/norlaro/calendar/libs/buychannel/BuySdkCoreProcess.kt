/*
 * Watches the whole process moving between foreground and background through
 * ProcessLifecycleOwner. When an ON_START follows an ON_STOP, it calls
 * BuySdkHelper.startBuyInfoUpdate(true), but only after enable() has been called. register() must
 * run first, or no events arrive.
 */
package com.norlaro.calendar.libs.buychannel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.norlaro.calendar.log.AppLog as AppLogger

/**
 * 设置监听进程的状态
 */
object BuySdkCoreProcess : LifecycleObserver {

    private val TAG = "BuySdkCoreProcess"
    private var enabled = false // 是否启动
    private var stopped = false // 是否暂停

    /**
     * 注册监听
     */
    fun register() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun enable() {
        enabled = true
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        // 从后台回到前台时重新更新买量信息
        if (enabled && stopped) {
            // This runs only on a return from the background, with updates armed by enable().
            BuySdkHelper.startBuyInfoUpdate(true)
        }
        // Cleared after the check, so the first ON_START has no prior ON_STOP and never triggers
        // an update.
        stopped = false
        AppLogger.log(TAG, "BuySdkCoreProcess onStart")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        stopped = true
        AppLogger.log(TAG, "BuySdkCoreProcess onStop")
    }

}
