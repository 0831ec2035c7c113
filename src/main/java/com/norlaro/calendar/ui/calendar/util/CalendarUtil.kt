/*
 * Stateless lookups that turn small integer option codes into display values: screen density, a
 * list icon, reminder minutes, recurrence rule strings and text labels. The codes are shared
 * between functions. getEventBean2Remind and getEventBean2TextStr must stay aligned code by code,
 * and so must getEventBean2Rrule and getEventBean2Text, or a saved reminder or repeat will not
 * match its label.
 */
package com.norlaro.calendar.ui.calendar.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.norlaro.calendar.R

object CalendarUtil {
    private val TAG = CalendarUtil::class.java.simpleName
    /**
     * Density comes from the default display's metrics, obtained through the window service of the
     * given context.
     */
    fun getDensity(context: Context): Float {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.density
    }

    fun getCalendarIcon(iconRemind: Int): Int {
        // Any code other than 0 or 1 returns this fixed resource id.
        var iconInt: Int = 2131231341
        when (iconRemind) {
            0 -> iconInt = R.drawable.ic_calendar_dot_icon
            1 -> iconInt = R.drawable.ic_calendar_remind_icon
        }
        return iconInt
    }

    /** Maps a reminder option to minutes before the event. */
    fun getEventBean2Remind(priority: Int): Int {
        // Code 8 and any unlisted code fall through to 0. For example, 9 gives 24 * 60 = 1440
        // minutes.
        var remind = 0
        when (priority) {
            1 -> remind = 1
            2 -> remind = 5
            3 -> remind = 10
            4 -> remind = 15
            5 -> remind = 30
            6 -> remind = 60
            7 -> remind = 120
            9 -> remind = 24 * 60
            10 -> remind = 24 * 60 * 2
        }
        return remind
    }

    fun getEventBean2Rrule(priority: Int): String {
        // Unlisted codes, including 0, return the string "0".
        var rrule = "0"
        when (priority) {
            1 -> rrule = "FREQ=DAILY;WKST=SU"
            2 -> rrule = "FREQ=WEEKLY;WKST=SU;BYDAY=MO"
            // Code 3 repeats every 14 days, built from a DAILY frequency with an interval.
            3 -> rrule = "FREQ=DAILY;INTERVAL=14;WKST=SU"
            4 -> rrule = "FREQ=MONTHLY;WKST=SU;BYMONTHDAY=4"
            5 -> rrule = "FREQ=YEARLY;WKST=SU"
        }
        return rrule
    }


    fun getEventBean2Text(priority: Int): String {
        var repeat = ("永不")
        when (priority) {
            1 -> repeat = ("每天")
            2 -> repeat = ("每周")
            3 -> repeat = ("每两周")
            4 -> repeat = ("每月")
            5 -> repeat = ("每年")
        }
        return repeat
    }

    fun getEventBean2TextStr(priority: Int): String {
        // Uses the same codes as getEventBean2Remind; 8 and unlisted codes likewise fall back to
        // the default.
        var remind = ("无")
        when (priority) {
            1 -> remind = ("日程开始时")
            2 -> remind = ("5分钟前")
            3 -> remind = ("10分钟前")
            4 -> remind = ("15分钟前")
            5 -> remind = ("30分钟前")
            6 -> remind = ("1小时前")
            7 -> remind = ("2小时前")
            9 -> remind = ("1天前")
            10 -> remind = ("2天前")
        }
        return remind
    }
}
