package com.mimelor.calendarview.util

import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.bean.CalendarViewDelegate
import com.mimelor.calendarview.event.bean.EventBean
import com.nlf.calendar.Solar

/**
 * Day arithmetic of the calendar widgets: month grids, weeks counted from the first day of the
 * range, weekdays and the festivals of a day. weekStart is 1 Sunday, 2 Monday, 7 Saturday; weekdays
 * are 0 (Sunday) to 6.
 */
object CalendarUtil {

    private fun solarOf(calendar: Calendar): Solar = Solar.fromYmd(calendar.year, calendar.month, calendar.day)

    private fun calendarOf(solar: Solar, current: Calendar?): Calendar = Calendar().also {
        it.year = solar.year
        it.month = solar.month
        it.day = solar.day
        it.isCurrentDay = current != null && it.toString() == current.toString()
        LunarCalendar.setupLunarCalendar(it)
    }

    /** Days from the start of a day's week to the day. */
    private fun weekOffset(week: Int, weekStart: Int): Int = (week + 8 - weekStart) % 7

    fun getWeekFormCalendar(year: Int, month: Int, day: Int): Int = Solar.fromYmd(year, month, day).week

    /** 0-based place of a day within its week row. */
    fun getWeekViewIndexFromCalendar(calendar: Calendar, weekStart: Int): Int =
        weekOffset(solarOf(calendar).week, weekStart)

    /** The 42 days (6 rows) of a month page, from the start of the week holding the 1st. */
    fun initCalendarForMonthView(year: Int, month: Int, currentDay: Calendar, weekStart: Int): List<Calendar> {
        val first = Solar.fromYmd(year, month, 1)
        val start = first.next(-weekOffset(first.week, weekStart))
        return (0 until 42).map { i ->
            calendarOf(start.next(i), currentDay).also { it.isCurrentMonth = it.month == month }
        }
    }

    /** The 7 days of the week holding calendar. */
    fun initCalendarForWeekView(calendar: Calendar?, delegate: CalendarViewDelegate, weekStart: Int): MutableList<Calendar> {
        val solar = solarOf(calendar ?: delegate.currentDay)
        val start = solar.next(-weekOffset(solar.week, weekStart))
        return (0 until 7).mapTo(ArrayList()) { calendarOf(start.next(it), delegate.currentDay) }
    }

    fun getWeekCalendars(calendar: Calendar?, delegate: CalendarViewDelegate): List<Calendar> =
        initCalendarForWeekView(calendar, delegate, delegate.weekStart)

    /** 1-based number of the week holding the day, counting the week of the range's first day as 1. */
    fun getWeekFromCalendarStartWithMinCalendar(
        calendar: Calendar?, minYear: Int, minYearMonth: Int, minYearDay: Int, weekStart: Int
    ): Int {
        if (calendar == null) return 0
        val min = Solar.fromYmd(minYear, minYearMonth, minYearDay)
        val days = solarOf(calendar).subtract(min) + weekOffset(min.week, weekStart)
        return days / 7 + 1
    }

    fun getWeekCountBetweenBothCalendar(
        minYear: Int, minYearMonth: Int, minYearDay: Int,
        maxYear: Int, maxYearMonth: Int, maxYearDay: Int, weekStart: Int
    ): Int = getWeekFromCalendarStartWithMinCalendar(
        Calendar().also { it.year = maxYear; it.month = maxYearMonth; it.day = maxYearDay },
        minYear, minYearMonth, minYearDay, weekStart
    )

    /** The first day of the week numbered as getWeekFromCalendarStartWithMinCalendar counts. */
    fun getFirstCalendarStartWithMinCalendar(
        minYear: Int, minYearMonth: Int, minYearDay: Int, week: Int, weekStart: Int
    ): Calendar {
        val min = Solar.fromYmd(minYear, minYearMonth, minYearDay)
        return calendarOf(min.next((week - 1) * 7 - weekOffset(min.week, weekStart)), null)
    }

    /** The festivals of a day (lunar and Gregorian) as holiday-type events ("3") starting that day. */
    fun getFestivalBean(calendar: Calendar?): MutableList<EventBean> {
        if (calendar == null) return ArrayList()
        val solar = solarOf(calendar)
        val start = java.util.Calendar.getInstance().apply {
            clear()
            set(calendar.year, calendar.month - 1, calendar.day)
        }.timeInMillis.toString()
        return (solar.lunar.festivals + solar.festivals).mapTo(ArrayList()) { name ->
            EventBean().apply {
                title = name
                startDate = start
                scheduleType = "3"
            }
        }
    }
}
