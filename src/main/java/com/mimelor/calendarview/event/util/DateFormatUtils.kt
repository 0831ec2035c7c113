package com.mimelor.calendarview.event.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date text and epoch millis in the device's time zone.
 */
object DateFormatUtils {

    /**
     * 0 when the text is null or does not match the pattern.
     */
    @JvmStatic
    fun str2Long(dateStr: String?, pattern: String): Long {
        if (dateStr == null) return 0
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    @JvmStatic
    fun long2Str(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
