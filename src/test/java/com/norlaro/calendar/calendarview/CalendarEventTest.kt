/*
 * Exercises CalendarEvent's static calls on the device calendar under Robolectric: insert, query
 * by day or all, update, delete one or all, and the addCalendarEvent shortcut. Each step uses the
 * result of the one before. The first insert must come before the queries that count events, and
 * the update and delete act on the row read back by the day query. Reminder rows are counted
 * straight from the Reminders table to check that deleting events also removes their reminders.
 */
package com.norlaro.calendar.calendarview

import android.provider.CalendarContract
import org.robolectric.RuntimeEnvironment
import com.mimelor.calendarview.event.CalendarEvent
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.application.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device calendar through CalendarEvent, against the stand-in calendar provider. */
@RunWith(RobolectricTestRunner::class)
class CalendarEventTest {

    /**
     * Cast to MainApplication so the first assertion can check that CalendarEvent holds this same
     * application object.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Counts every row of the Reminders table across all events; the non-null assertion makes a
     * failed query throw instead of reading as zero.
     */
    private fun reminderCount(): Int =
        app.contentResolver.query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)!!.use { it.count }

    @Test
    fun eventIsAddedFoundUpdatedAndDeleted() {
        assertEquals(app, CalendarEvent.sApplication)
        val bean = EventBean().apply {
            title = "开会"
            des = "三楼"
            startDate = "2026-02-17 09:30"
            endDate = "2026-02-17 10:30"
            hasAlarm = 1
            remindMinutes = 15
            scheduleType = "1"
            scheduleTypeIndex = 2
        }
        // the first insert finds no calendar of the app's account, creates it and inserts
        assertTrue(CalendarEvent.insertEvent(bean))
        assertEquals(1, CalendarEvent.queryEvents().size)
        assertTrue(CalendarEvent.insertEvent(bean.apply { title = "吃饭"; startDate = "2026-02-18 12:00" }))

        val found = CalendarEvent.queryEvents("2026-02-17").single()
        assertEquals("开会", found.title)
        assertEquals("三楼", found.des)
        // Start dates come back as epoch milliseconds in text, so the expected value is the input
        // parsed with the same pattern.
        assertEquals(DateFormatUtils.str2Long("2026-02-17 09:30", "yyyy-MM-dd HH:mm").toString(), found.startDate)
        assertEquals(15, found.remindMinutes)
        assertEquals(found.id, found.eventId)
        assertEquals("1", found.scheduleType)
        assertEquals(2, found.scheduleTypeIndex)

        found.title = "开大会"
        found.startDate = DateFormatUtils.str2Long("2026-02-19 09:30", "yyyy-MM-dd HH:mm").toString()
        CalendarEvent.updateEvent(found)
        // Moving the start to the 19th takes the event out of the 17th's day query, so the day
        // filter follows the start time.
        assertTrue(CalendarEvent.queryEvents("2026-02-17").isEmpty())
        assertEquals("开大会", CalendarEvent.queryEvents("2026-02-19").single().title)

        // Deleting this event leaves the second insert and its one reminder; deleteAllEvent then
        // reports one removed row, and the reminder count drops to zero with it.
        assertEquals(1, CalendarEvent.deleteEvent(found.id!!))
        assertEquals(listOf("吃饭"), CalendarEvent.queryEvents().map { it.title })
        assertEquals(1, reminderCount())
        assertEquals(1, CalendarEvent.deleteAllEvent())
        assertEquals(0, reminderCount())
    }

    @Test
    fun addCalendarEventRemindsDaysBefore() {
        CalendarEvent.insertEvent(EventBean())
        val start = DateFormatUtils.str2Long("2026-05-01 09:00", "yyyy-MM-dd HH:mm")
        CalendarEvent.addCalendarEvent(app, "生日", "张三", start, 2)
        val event = CalendarEvent.queryEvents("2026-05-01").single()
        assertEquals("生日", event.title)
        // addCalendarEvent ends the event 600000 ms, ten minutes, after its start.
        assertEquals((start + 600000).toString(), event.endDate)
        // The last argument is in days: 2 × 24 × 60 gives a reminder 2880 minutes before.
        assertEquals(2 * 24 * 60, event.remindMinutes)
    }
}
