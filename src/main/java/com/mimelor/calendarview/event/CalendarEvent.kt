/*
 * Stores and reads events in the Android calendar provider, inside a local calendar identified by
 * ACCOUNT_NAME. Every method except addCalendarEvent reaches the provider through sApplication
 * with `!!`, so sApplication must be set first. insertEvent finds the calendar with queryCalId,
 * creates it with addAccount when it is missing, then writes the event row and a reminder row. It
 * packs three EventBean fields into a JSON string stored in the EVENT_END_TIMEZONE column, and
 * queryEvents parses that string back out. The private `count` carries state between the recursive
 * insertEvent calls so the calendar is created at most once per insert.
 */
package com.mimelor.calendarview.event

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.log.AppLog as Logcat
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList
import java.util.TimeZone
import org.json.JSONObject

object CalendarEvent {

    private val TAG = CalendarEvent::class.java.simpleName

    /**
     * These keys name the JSON fields that insertEvent writes into EVENT_END_TIMEZONE and that
     * queryEvents reads back with defaults.
     */
    private const val JSON_BIRTHDAY_ID_KEY = "json_birthday_id_key"
    private const val JSON_SCHEDULE_TYPE_KEY = "json_schedule_type_key"
    private const val JSON_DES_KEY = "json_des_key"
    private const val JSON_SCHEDULE_TYPE_INDEX_KEY = "json_schedule_type_index_key"
    /**
     * queryCalId catches the NullPointerException when this is unset and returns null. Every other
     * method that uses it throws.
     */
    var sApplication: Application? = null
    private val calendarsUri: Uri = CalendarContract.Calendars.CONTENT_URI
    private val eventsUri: Uri = CalendarContract.Events.CONTENT_URI
    private val remindersUri: Uri = CalendarContract.Reminders.CONTENT_URI
    private val attendeesUri: Uri = CalendarContract.Attendees.CONTENT_URI
    /**
     * This is the projection for queryEvents. Every column that queryEvents reads by
     * getColumnIndex must appear here, or the index is -1 and the read fails.
     */
    val EVENTS_COLUMNS = arrayOf(
        CalendarContract.Events._ID,
        CalendarContract.Events.CALENDAR_ID,
        CalendarContract.Events.TITLE,
        CalendarContract.Events.DESCRIPTION,
        CalendarContract.Events.EVENT_LOCATION,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.DTEND,
        CalendarContract.Events.EVENT_TIMEZONE,
        CalendarContract.Events.HAS_ALARM,
        CalendarContract.Events.ALL_DAY,
        CalendarContract.Events.AVAILABILITY,
        CalendarContract.Events.ACCESS_LEVEL,
        CalendarContract.Events.STATUS,
        CalendarContract.Events.SYNC_DATA1,
        CalendarContract.Events.RRULE,
        CalendarContract.Events.EVENT_END_TIMEZONE
    )
    /**
     * This projection is used for the reminder lookup that queryEvents runs once for each event.
     */
    val REMINDERS_COLUMNS = arrayOf(
        CalendarContract.Reminders._ID,
        CalendarContract.Reminders.EVENT_ID,
        CalendarContract.Reminders.MINUTES,
        CalendarContract.Reminders.METHOD
    )
    val ATTENDEES_COLUMNS = arrayOf(
        CalendarContract.Attendees._ID,
        CalendarContract.Attendees.ATTENDEE_NAME,
        CalendarContract.Attendees.ATTENDEE_EMAIL,
        CalendarContract.Attendees.ATTENDEE_STATUS
    )

    /**
     * The same string is written as the account, calendar name, display name and owner. queryCalId
     * looks calendars up by NAME, and queryEvents filters events by ACCOUNT_NAME, against this
     * value.
     */
    private const val ACCOUNT_NAME = "和风天气"

    /**
     * This is 0 on a fresh insert. insertEvent raises it to 1 before its single retry after
     * addAccount, and sets it back to 0 once a calendar id is found.
     */
    private var count = 0


    /**
     * Creates the local calendar row. The CALLER_IS_SYNCADAPTER query parameter makes the provider
     * accept the insert as a sync adapter, which it requires for writes to Calendars.
     */
    private fun addAccount() {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        values.put(
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.ACCOUNT_TYPE_LOCAL
        )
        values.put(CalendarContract.Calendars._SYNC_ID, "1")
        values.put(CalendarContract.Calendars.DIRTY, "1")
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
        values.put(
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            ACCOUNT_NAME
        )
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        values.put(
            CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id
        )
        values.put(CalendarContract.Calendars.VISIBLE, "1")
        values.put(CalendarContract.Calendars.SYNC_EVENTS, "1")
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, "1")
        val calendarUri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_NAME,
                ACCOUNT_NAME
            )
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                "1"
            ).build()
        // The returned Uri is discarded. insertEvent checks whether this worked by calling
        // queryCalId again.
        sApplication!!.contentResolver.insert(calendarUri, values)
    }

    /**
     * This is a cheap brace check before JSONObject parses the string. For example, null, "" or
     * "UTC" give false, while "{...}" gives true even when the content is not valid JSON.
     */
    private fun isJsonData(json: String?): Boolean {
        return if (json == null) {
            false
        } else json.isNotEmpty() && json.startsWith("{") && json.endsWith("}")
    }


    /**
     * Uses the caller's context for the inserts. It does not create the calendar, so it returns
     * silently when none exists.
     */
    fun addCalendarEvent(
        context: Context?,
        title: String?,
        description: String?,
        startTime: Long,
        remindDays: Int
    ) { //提前几天提醒
        if (context == null) {
            return
        }
        //获取日历账户的ID，没有就按-1处理
        val calId = queryCalId()
        // queryCalId gives null on failure or "" when no calendar exists. toIntOrNull turns both
        // into -1, which ends the call.
        val calendarId: Int = calId?.toIntOrNull() ?: -1
        if (calendarId < 0) {
            return
        }
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = startTime
        val start = mCalendar.time.time
        // 10 * 60 * 1000 = 600000 ms, so the event ends ten minutes after startTime.
        mCalendar.timeInMillis = startTime + 10 * 60 * 1000 //设置终止时间， 暂定为事件十分钟
        val end = mCalendar.time.time
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId) //插入账户的id
        event.put(CalendarContract.Events.DTSTART, start)
        event.put(CalendarContract.Events.DTEND, end)
        event.put(CalendarContract.Events.HAS_ALARM, 1) //设置有闹钟提醒
        // The time zone is fixed here, whereas insertEvent uses the device default.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai") //设置中国为时区
        //insert event To system calendar
        val insertUri: Uri = context.contentResolver.insert(
            Uri.parse("content://com.android.calendar/events"),
            event
        ) ?: return
        //the last segment of the uri is the new eventId
        val eventID: Long = ContentUris.parseId(insertUri)

        //事件提醒的设定
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventID)
        // This converts days to minutes before the start. For example, remindDays = 2 gives 2 * 24
        // * 60 = 2880.
        values.put(CalendarContract.Reminders.MINUTES, remindDays * 24 * 60)
        values.put(
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.METHOD_ALERT
        )
        val uri: Uri? = context.contentResolver.insert(
            Uri.parse("content://com.android.calendar/reminders"),
            values
        )
        // If the reminder insert fails, the event row already inserted stays in place.
        if (uri == null) { //添加闹钟提醒失败
            return
        }
    }

    /**
     * Removes every event whose CALENDAR_ID matches the current calendar and returns the number of
     * rows deleted.
     */
    fun deleteAllEvent(): Int {
        return sApplication!!.contentResolver.delete(
            eventsUri,
            CalendarContract.Events.CALENDAR_ID + " =? ",
            arrayOf(queryCalId())
        )
    }

    /**
     * Deletes by event _ID and returns the number of rows removed, 0 when the id does not match.
     */
    fun deleteEvent(id: String): Int {
        Logcat.d(TAG, " deleteEvent id : $id")
        return sApplication!!.contentResolver.delete(
            eventsUri,
            CalendarContract.Events._ID + " =? ",
            arrayOf(id)
        )
    }
    /**
     * Has the same query and result as deleteEvent, with only a different log tag text.
     */
    fun deleteEventById(id: String): Int {
        Logcat.d(TAG, " deleteEventById id : $id")
        return sApplication!!.contentResolver.delete(
            eventsUri,
            CalendarContract.Events._ID + " =? ",
            arrayOf(id)
        )
    }

    /**
     * Returns false for a null bean or when the calendar cannot be found. On the first miss it
     * creates the calendar and calls itself once, returning that call's answer.
     */
    fun insertEvent(eventBean: EventBean?): Boolean {
        // The lookup happens before the branch, so the retry call sees the calendar that
        // addAccount just inserted.
        if (eventBean == null) {
            return false
        }
        val calId = queryCalId()
        // Trace for a missing calendar. The first call has count 0 and empty calId, so it calls
        // addAccount, sets count to 1 and recurses. The inner call takes the else branch and
        // returns false if the lookup is still empty, which leaves count at 1.
        if (count < 1) {
            if (TextUtils.isEmpty(calId)) {
                addAccount()
                count++
                return insertEvent(eventBean)
            }
        } else {
            if (TextUtils.isEmpty(calId)) {
                return false
            }
        }
        // Reset here so that a later, separate insert may again create the calendar once.
        count = 0
        val jsonObject = JSONObject()
        try {
            if (eventBean.json == null) {
                eventBean.json = ""
            }
            // These three fields have no dedicated provider column, so they travel together as the
            // JSON written into EVENT_END_TIMEZONE below.
            jsonObject.put(JSON_BIRTHDAY_ID_KEY, eventBean.birthdayId)
            jsonObject.put(JSON_SCHEDULE_TYPE_KEY, eventBean.scheduleType)
            jsonObject.put(JSON_SCHEDULE_TYPE_INDEX_KEY, eventBean.scheduleTypeIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, eventBean.title)
        values.put(CalendarContract.Events.DESCRIPTION, eventBean.des)
        values.put(CalendarContract.Events.EVENT_LOCATION, eventBean.location)
        values.put(CalendarContract.Events.CALENDAR_ID, calId)
        // startDate and endDate must match "yyyy-MM-dd HH:mm" for str2Long. queryEvents returns
        // these fields as millisecond strings instead, so beans read back are not in this form.
        values.put(
            CalendarContract.Events.DTSTART,
            DateFormatUtils.str2Long(eventBean.startDate, "yyyy-MM-dd HH:mm")
        )
        values.put(
            CalendarContract.Events.DTEND,
            DateFormatUtils.str2Long(eventBean.endDate, "yyyy-MM-dd HH:mm")
        )
        values.put(
            CalendarContract.Events.STATUS,
            CalendarContract.Events.STATUS_CONFIRMED
        )
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1)
        values.put(CalendarContract.Events.HAS_ALARM, eventBean.hasAlarm)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // The provider's end-time-zone column is reused to hold the JSON payload. queryEvents
        // reads it through isJsonData.
        values.put(CalendarContract.Events.EVENT_END_TIMEZONE, jsonObject.toString())
        values.put(CalendarContract.Events.RRULE, eventBean.rrule)
        Logcat.d(TAG, "insertEvent  eventBean : $eventBean")
        val uri: Uri? = sApplication!!.contentResolver.insert(eventsUri, values)
        // The new event id is the last path segment. The `!!` throws if the Uri has no segments.
        val eventId: Long = if (uri != null) {
            uri.lastPathSegment?.toLong()!!
        } else {
            return false
        }
        //事件提醒的设定
        val reminders = ContentValues()
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId)
        reminders.put(CalendarContract.Reminders.MINUTES, eventBean.remindMinutes)
        reminders.put(
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.METHOD_ALERT
        )
        // The result of the reminder insert is not checked, so true is returned even when no
        // reminder was stored.
        sApplication!!.contentResolver.insert(remindersUri, reminders)
        return true
    }

    /**
     * Returns null when the query throws or yields no cursor, and "" when no calendar has the
     * name. Otherwise it returns the _ID of the last matching row, so if several calendars share
     * the name, the last one is used.
     */
    fun queryCalId(): String? {
        var userCursor: Cursor? = null
        userCursor = try {
            sApplication!!.contentResolver.query(
                calendarsUri,
                null,
                CalendarContract.Calendars.NAME + "=?",
                arrayOf(ACCOUNT_NAME), null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } ?: return null
        // `use` closes the cursor on both branches.
        return userCursor.use {
            if (it.count > 0) {
                it.moveToLast()
                it.getString(it.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                ""
            }
        }
    }

    /**
     * Returns the non-deleted events of this account, ordered by RRULE. It builds each bean from
     * the cursor, decodes its JSON fields, and then attaches reminder data from a second query per
     * event.
     */
    fun queryEvents(): LinkedList<EventBean> {
        val list = LinkedList<EventBean>()
        val eventCursor: Cursor? = sApplication!!.contentResolver.query(
            eventsUri, EVENTS_COLUMNS,
            CalendarContract.Events.ACCOUNT_NAME + " = ?  and (" + CalendarContract.Events.DELETED + " != 1)",
            arrayOf(ACCOUNT_NAME)
            , CalendarContract.Events.RRULE
        )
        while (eventCursor != null && eventCursor.moveToNext()) {
            val eventBean = EventBean()
            eventBean.id =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events._ID))
            eventBean.title =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE))
            eventBean.des =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
            eventBean.allDay =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.ALL_DAY))
            eventBean.startDate =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))
            eventBean.endDate =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTEND))
            eventBean.json =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE))
            // The provider does not supply these two fields, so they are always blank here.
            eventBean.repeat = ""
            eventBean.endRepeat = ""
            eventBean.timeZone =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE))
            eventBean.location =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION))
            eventBean.hasAlarm =
                eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM))
            eventBean.rrule =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.RRULE))
            try {
                Logcat.d(
                    TAG,
                    "  eventBean.title :  " + eventBean.title + " eventBean.des : " + eventBean.des + " id : " + eventBean.id
                )
                // Parses only when the text looks like an object. Missing keys fall back to "-1",
                // "1" and 0, and a parse error is logged and leaves those fields untouched.
                if (isJsonData(eventBean.json)) {
                    val jsonObject = JSONObject(eventBean.json)
                    eventBean.birthdayId = jsonObject.optString(JSON_BIRTHDAY_ID_KEY, "-1")
                    eventBean.scheduleType = jsonObject.optString(JSON_SCHEDULE_TYPE_KEY, "1")
                    eventBean.scheduleTypeIndex = jsonObject.optInt(JSON_SCHEDULE_TYPE_INDEX_KEY, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val eventKey =
                eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events._ID))
            // This runs one provider query for each event row. The `!!` throws if the provider
            // returns no cursor.
            val cursor: Cursor = sApplication!!.contentResolver.query(
                remindersUri,
                REMINDERS_COLUMNS,
                CalendarContract.Reminders.EVENT_ID + "=?", arrayOf(eventKey),
                null
            )!!
            // Each reminder row overwrites the previous one, so with several reminders the last
            // row's values remain. With none, the bean keeps its defaults.
            while (cursor.moveToNext()) {
                val rId =
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders._ID))
                val eventId =
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID))
                val minutes: Int =
                    cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES))
                val method =
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Reminders.METHOD))
                eventBean.rId = rId
                eventBean.eventId = eventId
                eventBean.remindMinutes = minutes
                eventBean.method = method
            }
            cursor.close()
            list.add(eventBean)
        }
        eventCursor?.close()
        Logcat.d(TAG, " queryEvents : $list")
        return list
    }

    /**
     * Only title, times and description are written, matched by id. startDate and endDate go in
     * unparsed, unlike in insertEvent, so they should already be millisecond values such as those
     * queryEvents returns.
     */
    fun updateEvent(eventBean: EventBean) {
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, eventBean.title)
        values.put(CalendarContract.Events.DTSTART, eventBean.startDate)
        values.put(CalendarContract.Events.DTEND, eventBean.endDate)
        values.put(CalendarContract.Events.DESCRIPTION, eventBean.des)
        sApplication!!.contentResolver.update(
            eventsUri,
            values,
            CalendarContract.Events._ID + " =? ",
            arrayOf(eventBean.id)
        )
    }

    /**
     * Loads every event through queryEvents and keeps those whose start, formatted as
     * "yyyy-MM-dd", equals dateStr exactly. A bean with a null startDate throws at the `!!`.
     */
    fun queryEvents(dateStr: String): List<EventBean> {
        val list = ArrayList<EventBean>()
        val eventBeans = queryEvents()
        for (bean in eventBeans) {
            val date = DateFormatUtils.long2Str(
                bean.startDate?.toLong()!!,
                "yyyy-MM-dd"
            )
            // This is a plain string comparison, so dateStr must use the same zero-padded pattern
            // to match.
            if (dateStr == date) { //是同一天
                list.add(bean)
            }
        }
        return list
    }
}
