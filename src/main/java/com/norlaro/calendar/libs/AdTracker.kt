package com.norlaro.calendar.libs

import com.norlaro.calendar.log.logInfo
import com.sdk.ad.data.AdData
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

    fun interface AdShowCallback {
        fun onReported(adDetailInfo: String)
    }

    /**
     * Reports a shown ad with the user's attribution; the callback gets the reported detail.
     */
    @JvmStatic
    fun reportAdShow(adData: AdData, callback: AdShowCallback) {
        val detail = "${adData.adSource}#${adData.adId}#${adData.ecpm}#${trackInfo?.channel}#${trackInfo?.campaign}"
        EventTracker.trackEvent("ad_show_report", detail)
        callback.onReported(detail)
    }
}
