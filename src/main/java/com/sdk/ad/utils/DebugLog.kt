/*
 * Keeps one logging switch, off until setEnabled(true) is called, and each log method checks it
 * before acting.
 */
package com.sdk.ad.utils

class DebugLog {

    companion object Logger {
        /**
         * This lives in the companion object, so one value serves every caller in the process.
         */
        private var enabled = false

        fun logMessage(msg: String) {
            if (enabled) {
            }
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun logDebug(tag: String, msg: String) {
            if (enabled) {
            }
        }

        fun logInfo(tag: String, msg: String) {
            if (enabled) {
            }
        }

        fun logWarning(tag: String, msg: String) {
            if (enabled) {
            }
        }

        fun logError(tag: String, msg: String) {
            if (enabled) {
            }
        }
    }
}
