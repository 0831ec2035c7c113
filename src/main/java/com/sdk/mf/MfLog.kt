package com.sdk.mf

object MfLog {
    private const val TAG = "mfLog"
    var debugEnabled: Boolean = true
    fun log(tag: String = TAG, msg: String) {
        if (debugEnabled) {
        }
    }

    fun createLogTask(tag: String = TAG, msg: String): () -> Unit {
        return {
            if (debugEnabled) {
            }
        }
    }
}
