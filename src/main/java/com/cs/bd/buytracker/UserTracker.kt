/*
 * Records one-time retention events for days 1 to 7 after the user's activation time. init stores
 * the TrackerStorage and registers a receiver for the per-day alarm actions, so it must run before
 * anything else here. checkRetentionEvents decides for each day whether it is eligible and not yet
 * tracked, then either records the event at once when now falls in that day or schedules an alarm
 * whose broadcast reaches the receiver. Both paths end in trackRetentionEvent, where a per-day
 * boolean preference stops an event from being saved twice.
 */
package com.cs.bd.buytracker

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cs.bd.buychannel.util.time.RetentionTimes
import com.cs.bd.buytracker.data.http.model.vrf.Event
import com.cs.bd.buytracker.storage.TrackerStorage
import com.cs.bd.buytracker.storage.pref.TrackerUser
import com.cs.bd.commerce.util.PendingIntents
import com.norlaro.calendar.log.AppLog as Logger
import java.util.Date

object UserTracker {

    /**
     * Set only in init; shouldTrackRetention and trackRetentionEvent read it, so calling them
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mStorage: TrackerStorage

    fun init(context: Context, storage: TrackerStorage) {
        mStorage = storage
        // Must match the action built in checkRetentionEvents; the day is appended, e.g. day 3
        // gives "<package>.ACTION_CHECK_RETENTION_EVENT_3".
        val retentionActionPrefix = context.packageName + ".ACTION_CHECK_RETENTION_EVENT_"
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null && action.contains(retentionActionPrefix)) {
                    // A missing extra yields 0, and the day > 0 check then drops the broadcast.
                    val day = intent.getIntExtra("key_day", 0)
                    if (day > 0) {
                        trackRetentionEvent(day)
                    }
                }
            }
        }
        // One action per retention day, 1 to 7
        val filter = IntentFilter()
        for (i in 1..7) {
            filter.addAction(retentionActionPrefix + i)
        }
        // Registered at runtime, so alarm broadcasts are handled only while this registration is
        // alive.
        context.registerReceiver(receiver, filter)
    }

    /**
     * A day is skipped if it is ineligible, has no activation time, or its window has already
     * ended; otherwise it is tracked now or an alarm is scheduled.
     */
    fun checkRetentionEvents(context: Context, inPartner: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (day in 1..7) {
            if (shouldTrackRetention(day, inPartner)) {
                // -1 means no activation time was saved, and nothing is done for this day.
                val userActivatedTime = TrackerUser.getPref().getLong("user_activated_time", -1L)
                if (userActivatedTime != -1L) {
                    val targetDayEndTime = RetentionTimes.getDayEndTime(userActivatedTime, day)
                    val now = System.currentTimeMillis()
                    Logger.log("checkRetentionEvent - day:" + day + " - userActivatedTime: " + Date(userActivatedTime))
                    Logger.log("checkRetentionEvent - day:" + day + " - targetDayEndTime: " + Date(targetDayEndTime))
                    Logger.log("checkRetentionEvent - day:" + day + " - now: " + Date(now))
                    // Once the day's end time has passed, that day is neither tracked nor
                    // scheduled.
                    if (now < targetDayEndTime) {
                        if (RetentionTimes.isInTargetDay(userActivatedTime, day)) {
                            trackRetentionEvent(day)
                        } else {
                            // The action string must equal the prefix registered in init plus the
                            // day, or the receiver never sees it.
                            scheduleRetentionAlarm(context, alarmManager, context.packageName + ".ACTION_CHECK_RETENTION_EVENT_" + day, userActivatedTime, day)
                        }
                    }
                }
            }
        }
    }

    private fun scheduleRetentionAlarm(context: Context, alarmManager: AlarmManager, action: String, userActivatedTime: Long, day: Int) {
        val triggerTime = RetentionTimes.getAlarmTriggerTime(userActivatedTime, day)
        val intent = Intent(action)
        intent.putExtra("key_day", day)
        // The day is used as the request code, so each day gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the same day is scheduled again.
        val pending = PendingIntents.getBroadcast(context, day, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        RetentionTimes.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, triggerTime, pending)
        Logger.log("makeRetentionEventTrackingAlarm - day:$day - triggerTime: ${Date(triggerTime)}")
    }

    // Day 1 is always tracked; later days only for partner channels
    private fun shouldTrackRetention(day: Int, inPartner: Boolean): Boolean {
        val info = mStorage.getUserInfo()

        // Days 2 to 7 need inPartner and a channel equal to one of the two literal values; e.g.
        // day 3 with inPartner false gives false.
        val channelAllowed = when (day) {
            1 -> true
            2 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            3 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            4 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            5 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            6 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            7 -> inPartner && (info.getChannel() == "kuaishou_int" || info.getChannel() == "bytedance_int")
            else -> false
        }

        // This table must stay identical to the one in trackRetentionEvent, or the already-tracked
        // check and the flag that gets written would disagree.
        val trackedKey = when (day) {
            1 -> "second_retention_tracked"
            2 -> "real_second_retention_tracked"
            3 -> "third_retention_tracked"
            4 -> "fourth_retention_tracked"
            5 -> "fifth_retention_tracked"
            6 -> "sixth_retention_tracked"
            7 -> "seventh_retention_tracked"
            else -> null
        }

        // A day outside 1 to 7 yields false, because both lookups fall through to their else
        // branches.
        return channelAllowed && trackedKey != null && !TrackerUser.getPref().getBoolean(trackedKey, false)
    }

    /**
     * Channel eligibility is not checked again here, so the alarm path relies on
     * checkRetentionEvents scheduling only eligible days.
     */
    private fun trackRetentionEvent(day: Int) {
        Logger.log("trackRetentionEvent - day:$day")
        if (day <= 0) return

        val userPref = TrackerUser.getPref()
        val trackedKey = when (day) {
            1 -> "second_retention_tracked"
            2 -> "real_second_retention_tracked"
            3 -> "third_retention_tracked"
            4 -> "fourth_retention_tracked"
            5 -> "fifth_retention_tracked"
            6 -> "sixth_retention_tracked"
            7 -> "seventh_retention_tracked"
            else -> null
        }
        // The day number is offset from the event name: day 1 becomes "day2Retention" and day 2
        // becomes "realDay2Retention".
        val eventName = when (day) {
            1 -> "day2Retention"
            2 -> "realDay2Retention"
            3 -> "day3Retention"
            4 -> "day4Retention"
            5 -> "day5Retention"
            6 -> "day6Retention"
            7 -> "day7Retention"
            else -> null
        }

        // Makes repeat calls harmless; a second alarm or check for an already tracked day returns
        // here.
        if (trackedKey == null || eventName == null || userPref.getBoolean(trackedKey, false)) return

        Logger.log("saveSecRetainEvent - day:$day")
        // The event is saved before the flag is set, so if saveEvent throws, the flag stays unset
        // and a later call tries again.
        mStorage.saveEvent(Event.Builder(eventName).apply {
            setTimestamp(System.currentTimeMillis())
        }.build())
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        userPref.edit().putBoolean(trackedKey, true).apply()
    }
}
