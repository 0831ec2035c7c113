package com.mimelor.calendarview.util

import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar

/**
 * Gregorian to lunar dates and back, handed on to the lunar library (com.nlf.calendar). Months are
 * 1..12 on both sides.
 */
object LunarUtil {

    /** [lunar year, lunar month, lunar day, 1 if that month is a leap month else 0]. */
    fun solarToLunar(year: Int, month: Int, day: Int): IntArray {
        val lunar = Solar.fromYmd(year, month, day).lunar
        return intArrayOf(lunar.year, Math.abs(lunar.month), lunar.day, if (lunar.month < 0) 1 else 0)
    }

    /**
     * [year, month, day] of a lunar date. isLeap picks the leap month of that number; it counts
     * only when the year's leap month is that month.
     */
    fun lunarToSolar(year: Int, month: Int, day: Int, isLeap: Boolean = false): IntArray {
        val leap = isLeap && LunarYear.fromYear(year).leapMonth == month
        val solar = Lunar.fromYmd(year, if (leap) -month else month, day).solar
        return intArrayOf(solar.year, solar.month, solar.day)
    }
}
