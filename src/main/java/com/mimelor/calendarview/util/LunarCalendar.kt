package com.mimelor.calendarview.util

import android.content.Context
import com.mimelor.calendarview.bean.Calendar
import com.nlf.calendar.Solar

/**
 * Lunar dates, solar terms and festivals, handed on to the lunar library (com.nlf.calendar).
 */
object LunarCalendar {

    /**
     * Builds the library's tables once at start, so the first date the user opens shows at once.
     */
    fun init(context: Context) {
        Solar.fromDate(java.util.Date()).lunar
    }

    /**
     * Fills the lunar side of a day whose year, month and day are set: lunarCalendar (the lunar
     * date; month is negative in a leap month, as the library gives it), the shown text, the
     * Gregorian festival and the weekday.
     */
    fun setupLunarCalendar(calendar: Calendar) {
        val solar = Solar.fromYmd(calendar.year, calendar.month, calendar.day)
        val lunar = solar.lunar
        calendar.lunarCalendar = Calendar().also {
            it.year = lunar.year
            it.month = lunar.month
            it.day = lunar.day
        }
        calendar.week = solar.week
        calendar.gregorianFestival = solar.festivals.firstOrNull() ?: ""
        calendar.lunar = getLunarText(calendar.year, calendar.month, calendar.day)
    }

    /**
     * The text under a day: a lunar festival, else the solar term, else a Gregorian festival, else
     * the month name on a month's first day ("正月", "闰二月"), else the day name ("初五").
     */
    fun getLunarText(year: Int, month: Int, day: Int): String {
        val solar = Solar.fromYmd(year, month, day)
        val lunar = solar.lunar
        return lunar.festivals.firstOrNull()
            ?: lunar.jieQi.ifEmpty { null }
            ?: solar.festivals.firstOrNull()
            ?: if (lunar.day == 1) lunar.monthInChinese + "月" else lunar.dayInChinese
    }
}
