/*
 * A tab-style title that inflates a text view and an indicator and fills the text from the
 * CalendarTitleView styleable. It switches colour and indicator visibility with the selection
 * state. Construction runs initView, then the empty initEvent and initData hooks, in that order.
 * Every later method looks up tv_title in the inflated layout, so each depends on initView having
 * run.
 */
package com.norlaro.calendar.ui.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.norlaro.calendar.R

class CalendarTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(
    context, attrs
) {
    companion object {
        private val TAG = CalendarTitleView::class.java.simpleName
    }

    init {
        initView(context, attrs)
        initEvent()
        initData()
    }

    fun initEvent() {
    }

    fun initData() {
    }

    fun initView(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.partial_calendar_title, this)

        try {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.CalendarTitleView, 0, 0
            )
            // Index 0 is the first attribute of the CalendarTitleView styleable. If that attribute
            // is absent, getString returns null and the title is cleared.
            findViewById<TextView>(R.id.tv_title)!!.text = typedArray.getString(
                0
            )
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super.setSelected is not called, so only the child title changes its selected state, along
     * with the colour and the indicator.
     */
    override fun setSelected(selected: Boolean) {
        findViewById<TextView>(R.id.tv_title)!!.isSelected = selected
        if (selected) {
            findViewById<TextView>(R.id.tv_title)!!.setTextColor(
                ContextCompat.getColor(
                    context, R.color.colorPrimary
                )
            )
            findViewById<View>(R.id.view_indicator)!!.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_title)!!.setTextColor(
                ContextCompat.getColor(context, R.color.calendar_week_title_view)
            )
            // INVISIBLE keeps the indicator's space, so the layout does not shift when selection
            // toggles.
            findViewById<View>(R.id.view_indicator)!!.visibility = View.INVISIBLE
        }
    }

    fun setText(resId: Int) {
        findViewById<TextView>(R.id.tv_title)!!.setText(resId)
    }

    fun setText(str: String) {
        findViewById<TextView>(R.id.tv_title)!!.text = str
    }

}
