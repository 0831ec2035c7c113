package com.sdk.ad

/**
 * Per-position extras: the default ad source used when the module config cannot be fetched, and
 * an ad count that overrides the config's.
 */
class ExtendParam {
    var adCount = 0
    var defaultAppid: String? = null
        private set
    var defaultSource = 0
        private set
    var defaultStyle = 0
        private set
    var defaultAdId: String? = null
        private set

    fun defaultAppid(appid: String) {
        defaultAppid = appid
    }

    fun defaultSource(source: Int) {
        defaultSource = source
    }

    fun defaultStyle(style: Int) {
        defaultStyle = style
    }

    fun defaultAdId(adId: String) {
        defaultAdId = adId
    }
}
