/*
 * Each method forwards to this package's top-level logInfo, logWarn, logError or logDebug, so d,
 * info and both log overloads log at the same levels as those functions.
 */
package com.norlaro.calendar.log

import android.util.Log

/**
 * The log functions of LogKt under the object names some callers import.
 */
object AppLog {

    @JvmStatic
    fun d(tag: String, msg: String?) = logInfo(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) = logInfo(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = logError(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = logInfo(tag, msg)

    @JvmStatic
    fun log(msg: String?) = logDebug(msg)

    @JvmStatic
    fun logInfo(tag: String, msg: String?) = com.norlaro.calendar.log.logInfo(tag, msg)

    @JvmStatic
    fun logWarn(tag: String, msg: String?) = com.norlaro.calendar.log.logWarn(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String?) = logError(tag, msg)

    /**
     * Checks the fixed tag "calendar" at DEBUG, whatever tag a caller logs with.
     */
    @JvmStatic
    fun isLoggable(): Boolean = Log.isLoggable("calendar", Log.DEBUG)
}
