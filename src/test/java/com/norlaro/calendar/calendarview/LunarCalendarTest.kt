/*
 * Checks the lunar and calendar-grid utilities without Android. It covers solar–lunar conversion
 * both ways, the text shown under a day and leap months. It also covers the picker's Chinese names
 * for years, months and days, and how month and week grids start on the chosen first weekday. The
 * tests share no state and work from fixed dates, mostly around 2026-02-17, the first day of that
 * lunar year.
 */
package com.norlaro.calendar.calendarview

import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.bean.CalendarViewDelegate
import com.mimelor.calendarview.util.CalendarUtil
import com.mimelor.calendarview.util.LunarCalendar
import com.mimelor.calendarview.util.LunarUtil
import com.mimelor.calendarview.util.TrunkBranchAnnals
import com.norlaro.calendar.ui.calendar.util.Util
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class LunarCalendarTest {

    /**
     * Builds a bare Calendar with only year, month (1-based, as the 2026-02 grid shows) and day
     * set.
     */
    private fun day(y: Int, m: Int, d: Int) = Calendar().also { it.year = y; it.month = m; it.day = d }

    @Test
    fun lunarDatesAndTextsComeFromTheLunarCalendar() {
        // solarToLunar returns year, month, day and a leap flag, where 0 means the month is not a
        // leap month.
        assertArrayEquals(intArrayOf(2026, 1, 1, 0), LunarUtil.solarToLunar(2026, 2, 17))
        assertArrayEquals(intArrayOf(2026, 2, 17), LunarUtil.lunarToSolar(2026, 1, 1))
        assertEquals("春节", LunarCalendar.getLunarText(2026, 2, 17))
        assertEquals("清明", LunarCalendar.getLunarText(2026, 4, 5))
        // On a lunar month's first day the text is the month name instead of a day name:
        // 2026-03-19 shows 二月, and two days later it is 初三.
        assertEquals("二月", LunarCalendar.getLunarText(2026, 3, 19))
        assertEquals("初三", LunarCalendar.getLunarText(2026, 3, 21))
        assertEquals("丙午", TrunkBranchAnnals.getTrunkBranchYear(2026))
    }

    @Test
    fun leapMonthIsKeptApartFromItsNamesake() {
        // 2023 has a leap second month: 二月初一 is 2023-02-20, 闰二月初一 2023-03-22
        assertEquals(2, Util.getMonthLeapByYear(2023))
        // Zero means the year has no leap month.
        assertEquals(0, Util.getMonthLeapByYear(2024))
        assertArrayEquals(intArrayOf(2023, 2, 1, 1), LunarUtil.solarToLunar(2023, 3, 22))
        // The boolean chooses between the leap month and its namesake, which start 30 days apart
        // here.
        assertArrayEquals(intArrayOf(2023, 3, 22), LunarUtil.lunarToSolar(2023, 2, 1, true))
        assertArrayEquals(intArrayOf(2023, 2, 20), LunarUtil.lunarToSolar(2023, 2, 1, false))
        // With the leap after month 2, the leap name takes index 2 and each later month shifts up
        // by one.
        assertEquals("闰二", Util.getLunarMonthsNamesWithLeap(2)[2])
        assertEquals("三", Util.getLunarMonthsNamesWithLeap(2)[3])
        // The regular second month has 30 days, matching the gap from 2023-02-20 to 2023-03-22.
        assertEquals(30, Util.getSumOfDayInMonthForLunarByMonthLunar(2023, 2))
        assertEquals("闰二月", LunarCalendar.getLunarText(2023, 3, 22))
    }

    @Test
    fun pickerNamesMapBackToNumbers() {
        // Year names are built by setLunarYears, so it is called before the name lookups.
        Util.setLunarYears(1900)
        assertEquals("二〇二四", Util.getLunarNameOfYear(2024))
        assertEquals(2024, Util.getGregorianOfYear("二〇二四"))
        assertEquals(listOf("初一", "初十", "十一", "二十", "廿一", "三十"),
            listOf(1, 10, 11, 20, 21, 30).map { Util.getLunarNameOfDay(it) })
        assertEquals(30, Util.getGregorianOfDay("三十"))
        // The twelfth month goes by a one-character name, and the leap name maps back to its month
        // number without the leap mark.
        assertEquals(12, Util.getGregorianOfMonth("腊"))
        assertEquals(2, Util.getGregorianOfMonth("闰二"))
    }

    @Test
    fun monthGridStartsOnTheWeekStart() {
        val today = day(2026, 2, 17)
        val sundayFirst = CalendarUtil.initCalendarForMonthView(2026, 2, today, 1)
        // 42 cells are six rows of seven. 2026-02-01 is a Sunday, so the Sunday-first grid begins
        // on it and ends 41 days later on 2026-03-14.
        assertEquals(42, sundayFirst.size)
        assertEquals("2026-02-01", sundayFirst[0].toString())
        assertEquals("2026-03-14", sundayFirst[41].toString())
        val mondayFirst = CalendarUtil.initCalendarForMonthView(2026, 2, today, 2)
        // With Monday first, the grid starts on the Monday before the 1st, and those leading days
        // are marked outside the month.
        assertEquals("2026-01-26", mondayFirst[0].toString())
        assertEquals(false, mondayFirst[0].isCurrentMonth)
        val newYear = mondayFirst.first { it.toString() == "2026-02-17" }
        assertEquals(true, newYear.isCurrentDay)
        assertEquals("春节", newYear.lunar)
        assertEquals(1, newYear.lunarCalendar.month)
        // The Tuesday 2026-02-17 gives 2 counting from Sunday as 0, and with Monday first it sits
        // at index 1 of its week row.
        assertEquals(2, CalendarUtil.getWeekFormCalendar(2026, 2, 17))
        assertEquals(1, CalendarUtil.getWeekViewIndexFromCalendar(newYear, 2))
    }

    @Test
    fun weeksAreCountedFromTheRangeStart() {
        val delegate = CalendarViewDelegate()
        // 1971-01-01 was a Friday: with Sunday first, week 1 runs 1970-12-27 .. 1971-01-02
        assertEquals("1970-12-27", CalendarUtil.getFirstCalendarStartWithMinCalendar(1971, 1, 1, 1, 1).toString())
        // The week number counts from the week holding 1971-01-01; passing it back gives that
        // week's Sunday, 2026-02-15.
        val week = CalendarUtil.getWeekFromCalendarStartWithMinCalendar(day(2026, 2, 17), 1971, 1, 1, 1)
        val first = CalendarUtil.getFirstCalendarStartWithMinCalendar(1971, 1, 1, week, 1)
        assertEquals("2026-02-15", first.toString())
        assertEquals(listOf(15, 16, 17, 18, 19, 20, 21), CalendarUtil.initCalendarForWeekView(first, delegate, 1).map { it.day })
        // The next Sunday opens a new week, so the count rises by one.
        assertEquals(week + 1, CalendarUtil.getWeekFromCalendarStartWithMinCalendar(day(2026, 2, 22), 1971, 1, 1, 1))
        assertEquals(listOf("春节"), CalendarUtil.getFestivalBean(day(2026, 2, 17)).map { it.title })
    }
}
