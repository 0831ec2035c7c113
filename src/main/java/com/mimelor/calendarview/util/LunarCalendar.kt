package com.mimelor.calendarview.util

import android.content.Context
import com.nlf.calendar.Solar

/**
 * Lunar dates, solar terms and festivals, handed on to the lunar library (com.nlf.calendar).
 */
object LunarCalendar {

    /**
     * Builds the library's tables once at start, so the first date the user opens shows at once.
     */
    fun init(context: Context) {
        Solar.fromDate(java.util.Date()).lunar
    }
}
