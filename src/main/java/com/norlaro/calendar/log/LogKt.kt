/*
 * Thin wrappers over android.util.Log. logDebug always uses the fixed tag calendar, and any null
 * msg is logged as the text null.
 */
@file:JvmName("LogKt")

package com.norlaro.calendar.log

import android.util.Log

private const val DEFAULT_TAG = "calendar"

fun logDebug(msg: String?) {
    Log.d(DEFAULT_TAG, msg.toString())
}

/**
 * A null msg is logged as "null".
 */
fun logInfo(
    tag: String,
    msg: String?
) {
    Log.i(tag, msg.toString())
}

fun logWarn(
    tag: String,
    msg: String?
) {
    Log.w(tag, msg.toString())
}


fun logError(
    tag: String,
    msg: String?
) {
    Log.e(tag, msg.toString())
}
