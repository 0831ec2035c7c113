package com.norlaro.calendar.ui.calendar.util

import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear

/**
 * Lunar names for the date pickers and date texts: years in Chinese digits ("二〇二六"), months
 * without "月" ("正", "闰二"), days ("初一"), and back from the names a picker shows.
 */
object Util {

    private const val MONTHS = "正二三四五六七八九十冬腊"
    private const val NUMBERS = "一二三四五六七八九十"

    private var yearsStart = 0
    private var lunarYearsStart = 0

    /** The first year of the Gregorian year list the picker shows. */
    @JvmStatic
    fun setYears(startYear: Int) {
        yearsStart = startYear
    }

    /** The first year of the lunar year list the picker shows; getGregorianOfYear counts from it. */
    @JvmStatic
    fun setLunarYears(startYear: Int) {
        lunarYearsStart = startYear
    }

    @JvmStatic
    fun getLunarNameOfYear(year: Int): String = Lunar.fromYmd(year, 1, 1).yearInChinese

    @JvmStatic
    fun getLunarNameOfMonth(month: Int): String = MONTHS[month - 1].toString()

    @JvmStatic
    fun getLunarNameOfDay(day: Int): String = when (day) {
        20 -> "二十"
        30 -> "三十"
        else -> "初十廿三"[(day - 1) / 10].toString() + NUMBERS[(day - 1) % 10]
    }

    /** The leap month of a lunar year, 0 when it has none. */
    @JvmStatic
    fun getMonthLeapByYear(year: Int): Int = LunarYear.fromYear(year).leapMonth

    /** The 13 month names of a year whose leap month is leapMonth: "闰X" follows "X". */
    @JvmStatic
    fun getLunarMonthsNamesWithLeap(leapMonth: Int): Array<String> {
        val names = (1..12).map { getLunarNameOfMonth(it) }.toMutableList()
        names.add(leapMonth, "闰" + getLunarNameOfMonth(leapMonth))
        return names.toTypedArray()
    }

    /** Days (29 or 30) of a lunar month (not the leap one). */
    @JvmStatic
    fun getSumOfDayInMonthForLunarByMonthLunar(year: Int, month: Int): Int =
        LunarMonth.fromYm(year, month).dayCount

    /** The year of a lunar year name, searched from the start set by setLunarYears. */
    @JvmStatic
    fun getGregorianOfYear(name: String): Int {
        var year = lunarYearsStart
        while (getLunarNameOfYear(year) != name && year < lunarYearsStart + 300) year++
        return year
    }

    /** The month number of a month name; a leap month gives its number ("闰二" is 2). */
    @JvmStatic
    fun getGregorianOfMonth(name: String): Int = MONTHS.indexOf(name.removePrefix("闰")) + 1

    @JvmStatic
    fun getGregorianOfDay(name: String): Int = (1..30).first { getLunarNameOfDay(it) == name }
}
