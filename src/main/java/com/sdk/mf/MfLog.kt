/*
 * Writes info logs only while debugEnabled is true; MfClient.setDebug switches it.
 */
package com.sdk.mf

import com.norlaro.calendar.log.logInfo

object MfLog {
    private const val TAG = "mfLog"
    var debugEnabled: Boolean = true
    fun log(tag: String = TAG, msg: String) {
        if (debugEnabled) {
            logInfo(tag, msg)
        }
    }

    fun createLogTask(tag: String = TAG, msg: String): () -> Unit {
        // The flag is read when the returned task runs, not when it is created.
        return {
            if (debugEnabled) {
                logInfo(tag, msg)
            }
        }
    }
}
