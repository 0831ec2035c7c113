/*
 * Checks the list WeekRangeHelper.buildWeekPairs returns, where String items are month titles and
 * Pair items hold a week's Monday and Sunday as yyyy-MM-dd text. The loop carries the latest title
 * and the previous Sunday from item to item, so each week is checked against the title above it
 * and against the week before it.
 */
package com.norlaro.calendar.schedule

import com.norlaro.calendar.ui.schedule.utils.WeekRangeHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The agenda's weeks: Monday to Sunday, one after another, each month's title before its weeks. */
class WeekRangeTest {

    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    @Test
    fun weeksRunMondayToSundayUnderTheirMonth() {
        val items = WeekRangeHelper.buildWeekPairs()
        var title = ""
        var lastSunday: Date? = null
        items.forEach { item ->
            if (item is String) { title = item; return@forEach }
            val mon = (item as Pair<*, *>).first as String
            val sun = item.second as String
            val c = Calendar.getInstance().apply { time = sdf.parse(mon)!! }
            assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK))
            // From the second week on, the day before this Monday must equal the last Sunday, so
            // no week is skipped or repeated; the day is then put back before moving six days on.
            lastSunday?.let { c.add(Calendar.DAY_OF_MONTH, -1); assertEquals(it, c.time); c.add(Calendar.DAY_OF_MONTH, 1) }
            c.add(Calendar.DAY_OF_MONTH, 6)
            assertEquals(sun, sdf.format(c.time))
            lastSunday = c.time
            // a week is filed under the month of its Thursday
            c.add(Calendar.DAY_OF_MONTH, -3)
            assertEquals(SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(c.time), title)
        }
        val today = sdf.format(Date())
        // Comparing the text works as comparing dates because yyyy-MM-dd is zero-padded; exactly
        // one week must contain today.
        assertEquals(1, items.count { it is Pair<*, *> && today >= it.first as String && today <= it.second as String })
        assertTrue(items.first() == "1970年01月")
    }
}
