package com.selmeno.v2

import com.norlaro.calendar.log.logDebug as appLogDebug
import com.norlaro.calendar.log.logInfo as appLogInfo

/**
 * Both log methods write only while enabled is set.
 */
object TTKLog {
    @JvmStatic
    var enabled = false


    @JvmStatic
    fun logInfo(value: String) {
        if (enabled) {
            appLogInfo("TTK", value)
        }
    }

    @JvmStatic
    fun logDebug(value: String) {
        if (enabled) {
            appLogDebug(value)
        }
    }
}
