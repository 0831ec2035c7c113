/*
 * Checks BirthdayUtils.computeAgeAndDays against a brute-force count. daysUntil walks forward one
 * day at a time from today until a predicate matches, and that count must equal
 * distanceBirthdayDays. Each entity carries only a local-midnight epoch-millis string and the
 * isGregorian flag. The lunar cases compare the lunar month and day that the lunar library gives
 * for each walked date, and the last test ties buildBirthdayEvent's start date to the same count.
 */
package com.norlaro.calendar.birthday

import com.nlf.calendar.Solar
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.birthday.utils.BirthdayUtils
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Days to the next birthday (and the age then) for solar and lunar birthdays, counted from today. */
@RunWith(RobolectricTestRunner::class)
class BirthdayDaysTest {

    /**
     * Read once; every expected value counts from this date.
     */
    private val today = LocalDate.now()

    private fun entity(date: LocalDate, gregorian: Boolean) = BirthdayEntity(
        birthdayTimestamp = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli().toString(),
        isGregorian = gregorian
    )

    /** Walks day by day from today to the first date that matches. */
    private fun daysUntil(matches: (LocalDate) -> Boolean): Int {
        var d = today
        while (!matches(d)) d = d.plusDays(1)
        // The result is the difference in epoch days, so a match on today itself gives 0.
        return (d.toEpochDay() - today.toEpochDay()).toInt()
    }

    @Test
    fun solarBirthdays() {
        // withYear keeps the month and day. The three cases are 10 days ahead, yesterday (almost a
        // year ahead) and today (0 days).
        val soon = today.plusDays(10).withYear(1990)
        val passed = today.minusDays(1).withYear(1990)
        for (born in listOf(soon, passed, today.withYear(1990))) {
            val b = BirthdayUtils.computeAgeAndDays(entity(born, true))
            val days = daysUntil { it.monthValue == born.monthValue && it.dayOfMonth == born.dayOfMonth }
            assertEquals(born.toString(), days, b.distanceBirthdayDays)
            // The age is the year of the next birthday minus the birth year. If the next birthday
            // falls in year Y, the age is Y - 1990.
            assertEquals(born.toString(), today.plusDays(days.toLong()).year - 1990, b.age)
        }
    }

    @Test
    fun twentyNinthOfFebruaryFallsOnFirstOfMarchInCommonYears() {
        val b = BirthdayUtils.computeAgeAndDays(entity(LocalDate.of(2000, 2, 29), true))
        val days = daysUntil {
            // A 29 February birthday matches 29 February in leap years and 1 March otherwise.
            if (it.isLeapYear) it.monthValue == 2 && it.dayOfMonth == 29 else it.monthValue == 3 && it.dayOfMonth == 1
        }
        assertEquals(days, b.distanceBirthdayDays)
    }

    @Test
    fun lunarBirthdaysFollowTheLunarDate() {
        // 2020-06-10 is the 19th of the leap fourth month of 2020; 1990-01-27 is the 1st of the first month.
        for (born in listOf(LocalDate.of(2020, 6, 10), LocalDate.of(1990, 1, 27))) {
            val lunar = Solar.fromYmd(born.year, born.monthValue, born.dayOfMonth).lunar
            val b = BirthdayUtils.computeAgeAndDays(entity(born, false))
            val days = daysUntil {
                val l = Solar.fromYmd(it.year, it.monthValue, it.dayOfMonth).lunar
                // In a year without that leap month the plain month stands in for it.
                val month = if (lunar.month < 0 && com.nlf.calendar.LunarYear.fromYear(l.year).leapMonth != -lunar.month) -lunar.month else lunar.month
                l.month == month && l.day == lunar.day
            }
            assertEquals(born.toString(), days, b.distanceBirthdayDays)
        }
    }

    @Test
    fun aLunarBirthdaysScheduleEventFallsOnItsLunarDate() {
        val born = entity(LocalDate.of(1990, 1, 27), false)
        val days = BirthdayUtils.computeAgeAndDays(born).distanceBirthdayDays
        // The event's start string is the next birthday's date followed by 10:00.
        assertEquals("${today.plusDays(days.toLong())} 10:00", BirthdayUtils.buildBirthdayEvent(born, 1).startDate)
    }
}
