/*
 * Formats a Long of epoch milliseconds as a date or date-time string, creating a new
 * SimpleDateFormat on each call and using the default time zone.
 */
package com.norlaro.calendar.libs.subscribe.bean

import java.text.ParseException
import java.text.SimpleDateFormat

fun Long.formatDate(): String {
    try {
        return SimpleDateFormat("yyyy/MM/dd").format(this)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return "未知"
}

fun Long.formatDateTime(): String {
    try {
        // HH is the 24-hour clock, so 0 in a UTC default zone gives 1970/01/01 00:00:00.
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(this)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return "未知"
}
