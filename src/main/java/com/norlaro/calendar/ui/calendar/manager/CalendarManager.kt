/*
 * Builds default event start times on a chosen day from the current clock, and reads the current
 * hour and minute. Each call reads a fresh Calendar, so no state is shared between calls.
 */
package com.norlaro.calendar.ui.calendar.manager

import com.norlaro.calendar.log.logInfo
import java.util.Calendar
import java.util.Date

object CalendarManager {
    private val TAG = CalendarManager::class.java.simpleName

    /**
     * Moves the current time onto the given day and rounds it up to the next half hour,
     * optionally one hour later.
     */
    fun dateRoll(year: Int, month: Int, day: Int, nextHour: Boolean): Date {
        val date0: Date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date0
        // Calendar months are zero-based, so month is expected 1-based here; hour, minute and
        // second stay as they are now.
        calendar[year, month - 1] = day
        // At 10:12 this gives 10:30; at 10:45 it gives 11:00, and nextHour then makes it 12:00.
        if (calendar[Calendar.MINUTE] < 30) {
            calendar[Calendar.MINUTE] = 30
        } else {
            calendar[Calendar.MINUTE] = 0
            // add carries past midnight, so 23:40 becomes 00:00 of the following day.
            calendar.add(Calendar.HOUR, 1)
        }
        if (nextHour) {
            calendar.add(Calendar.HOUR, 1)
        }
        val date = calendar.time
        logInfo(
            TAG, (" date : " + date + "      calendar.get(Calendar.MINUTE) : "
                    + calendar[Calendar.MINUTE] + " year : " + year
                    + " month : " + month + " day : " + day)
        )
        return date
    }

    val hour: Int
        get() = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

    val minute: Int
        get() {
            return Calendar.getInstance()[Calendar.MINUTE]
        }
}
