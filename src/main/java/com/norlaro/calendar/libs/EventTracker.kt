package com.norlaro.calendar.libs

import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.log.logInfo

/**
 * The one tracker behind every event name the app records.
 */
object EventTracker {

    private const val TAG = "EventTracker"

    fun track(name: String) {
        logInfo(TAG, name)
    }

    /**
     * The device's ANDROID_ID, or "NOANDROID" where the device has none.
     */
    @JvmStatic
    fun getDeviceId(): String = SystemUtils.getAndroidId()
}
