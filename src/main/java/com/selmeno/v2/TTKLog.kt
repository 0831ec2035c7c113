package com.selmeno.v2

/**
 * Both log methods write nothing, whether or not enabled is set.
 */
object TTKLog {
    @JvmStatic
    var enabled = false


    @JvmStatic
    fun logInfo(value: String) {
        if (enabled) {
            // nothing is written
        }
    }

    @JvmStatic
    fun logDebug(value: String) {
        if (enabled) {
            // nothing is written
        }
    }
}
