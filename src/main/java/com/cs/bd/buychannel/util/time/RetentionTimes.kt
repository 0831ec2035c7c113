/*
 * Works out the local-midnight bounds of the Nth day after activation: dayStart gives its start,
 * and the day's end is the next day's start. The in-day check and the alarm time both build on
 * these two bounds.
 */
package com.cs.bd.buychannel.util.time

import android.app.AlarmManager
import android.app.PendingIntent
import java.util.Calendar

/**
 * Retention day N is the Nth calendar day after the one the user was activated on.
 */
object RetentionTimes {

    /**
     * The clock is cleared to midnight before the days are added, so activation at 15:30 on the
     * 3rd with day 2 gives 00:00 on the 5th.
     */
    private fun dayStart(userActivatedTime: Long, day: Int): Long = Calendar.getInstance().run {
        timeInMillis = userActivatedTime
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, day)
        timeInMillis
    }

    fun getDayEndTime(userActivatedTime: Long, day: Int): Long = dayStart(userActivatedTime, day + 1)

    fun isInTargetDay(userActivatedTime: Long, day: Int): Boolean {
        val now = System.currentTimeMillis()
        return now >= dayStart(userActivatedTime, day) && now < getDayEndTime(userActivatedTime, day)
    }

    fun getAlarmTriggerTime(userActivatedTime: Long, day: Int): Long = dayStart(userActivatedTime, day)

    fun setAlarm(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        alarmManager.set(type, triggerAtMillis, operation)
    }
}
