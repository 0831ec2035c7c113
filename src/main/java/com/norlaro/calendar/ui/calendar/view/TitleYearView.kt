/*
 * A header that shows a day number and a year label, inflated from its own layout. setYear appends
 * a string resource to the TrunkBranchAnnals form of the year.
 */
package com.norlaro.calendar.ui.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimelor.calendarview.util.TrunkBranchAnnals
import com.norlaro.calendar.R

class TitleYearView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(
    context, attrs
) {
    companion object {
        private val TAG = TitleYearView::class.java.simpleName
    }

    init {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.partial_calendar_title_year, this)
        try {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.CalendarTitleView, 0, 0
            )
            // The attributes are obtained and recycled without reading any value from them.
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDay(day: Int) {
        // Shows the plain number, so 7 becomes "7" with no padding.
        findViewById<TextView>(R.id.tv_day)!!.text = day.toString() + ""
    }

    fun setYear(year: Int) {
        findViewById<TextView>(R.id.tv_year)!!.text = TrunkBranchAnnals.getTrunkBranchYear(
            year
        ) + resources.getString(R.string.calendar_title_view)
    }
}
