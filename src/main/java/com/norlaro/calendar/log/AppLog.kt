package com.norlaro.calendar.log

/**
 * The log functions of LogKt under the object names some callers import.
 */
object AppLog {

    @JvmStatic
    fun d(tag: String, msg: String?) = logInfo(tag, msg)
}
