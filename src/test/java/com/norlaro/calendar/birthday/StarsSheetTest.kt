/*
 * Reads the shipped sheet through BirthdayExcelReader.readExcelToDB and checks the row count, the
 * first row's name and date, and the flags on every row. A path with no file must give an empty
 * list.
 */
package com.norlaro.calendar.birthday

import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.ui.birthday.utils.BirthdayExcelReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The famous people's birthdays the app ships, read from its sheet as the first run seeds them. */
@RunWith(RobolectricTestRunner::class)
class StarsSheetTest {

    @Test
    fun shippedSheet() {
        val stars = BirthdayExcelReader.readExcelToDB("xls/starsBirthday.xls")
        assertEquals(15, stars.size)
        val first = stars.first()
        assertEquals("鲁迅", first.name)
        // birthdayTimestamp holds epoch millis as a string; the test formats it back to a day.
        assertEquals("1881-09-25", DateFormatUtils.long2Str(first.birthdayTimestamp.toLong(), "yyyy-MM-dd"))
        assertTrue(stars.all { it.friendType == "friend_stars" && it.isGregorian && !it.isWhetherToAdd })
        assertTrue(BirthdayExcelReader.readExcelToDB("xls/missing.xls").isEmpty())
    }
}
