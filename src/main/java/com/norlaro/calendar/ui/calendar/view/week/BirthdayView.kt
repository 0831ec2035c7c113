/*
 * A row with an icon and a marquee text, inflated from the same text-and-icon layout that
 * CustomTextView uses. setBirthdayContent fills both children in one call.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlaro.calendar.R

class BirthdayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(
    context, attrs
) {
    companion object {
        private val TAG = BirthdayView::class.java.simpleName
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.partial_calendar_text_icon_layout, this)
    }

    fun setBirthdayContent(drawableIcon: Int, str: String) {
        // The icon is set as the view's background, not its image source, so it stretches to the
        // ImageView's bounds.
        findViewById<ImageView>(R.id.iv_icon)!!.setBackgroundResource(drawableIcon)
        findViewById<MarqueeTextView>(R.id.tv_content)!!.setText(str)
    }
}
