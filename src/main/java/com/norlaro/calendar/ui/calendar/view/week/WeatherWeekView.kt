/*
 * A week strip that builds a list of days from a CalendarViewDelegate through the library's
 * initCalendarForWeekView. It attaches each day's stored events and shows the days in a
 * RecyclerView. setUp creates a fresh adapter on each call. It must run before onDestroy, because
 * the adapter is lateinit and onDestroy would otherwise throw
 * UninitializedPropertyAccessException.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.bean.CalendarViewDelegate
import com.mimelor.calendarview.util.CalendarUtil
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.adapter.WeatherWeekAdapter
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository

/**
 * Only a Context constructor exists, so this view is created in code rather than inflated from
 * XML.
 */
class WeatherWeekView(context: Context) : ConstraintLayout(
    context
) {

    companion object {
        private const val TAG = "WeatherWeekView"
    }

    private lateinit var mWeatherWeekAdapter: WeatherWeekAdapter
    private lateinit var mDelegate: CalendarViewDelegate
    /**
     * Set from setUp and passed to both the list's nested scrolling and the adapter.
     */
    private var isScrollEnabled: Boolean = true

    init {
        initView(context)
    }

    fun initView(context: Context) {
        logInfo(TAG, " initView ")
        LayoutInflater.from(context).inflate(R.layout.calendar_layout, this)
    }

    fun onDestroy() {
        mWeatherWeekAdapter.onDestroy()
    }

    fun setUp(delegate: CalendarViewDelegate, calendar: Calendar?, isScrollEnabled: Boolean) {
        mDelegate = delegate
        this.isScrollEnabled = isScrollEnabled
        logInfo(
            TAG, " delegate : $delegate    calendar : $calendar "
        )
        val weekCalendarList = CalendarUtil.initCalendarForWeekView(
            calendar, mDelegate, mDelegate.weekStart
        )
        for (calendar1 in weekCalendarList) {
            // Events are looked up with the day's toString form as the key. A day is marked
            // visible only when at least one event comes back: two events give true, none gives
            // false.
            calendar1.eventBeans = ScheduleRepository.queryEvents(
                calendar1.toString()
            )
            calendar1.isVisible =
                calendar1.eventBeans.size != 0
        }
        // With false, the list does not pass nested scroll events to a scrolling parent.
        findViewById<RecyclerView>(R.id.rv_week)!!.setNestedScrollingEnabled(this.isScrollEnabled)

        mWeatherWeekAdapter = WeatherWeekAdapter(weekCalendarList, this.isScrollEnabled)

        findViewById<RecyclerView>(R.id.rv_week)!!.adapter = mWeatherWeekAdapter
    }
}
