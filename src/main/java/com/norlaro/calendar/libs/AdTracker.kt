package com.norlaro.calendar.libs

import com.norlaro.calendar.log.logInfo
import com.selmeno.v2.TTKInfo

/**
 * Keeps the user's latest attribution for the ad reports.
 */
object AdTracker {
    var trackInfo: TTKInfo? = null
        private set

    @JvmStatic
    fun onTrackInfoUpdate(info: TTKInfo) {
        trackInfo = info
        logInfo("AdTracker", "channel ${info.channel} campaign ${info.campaign}")
    }
}
