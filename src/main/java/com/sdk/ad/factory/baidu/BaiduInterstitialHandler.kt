/*
 * Loads a Baidu express interstitial ad for the slot's fbId and turns the SDK's callbacks into
 * AdListener events. load stores the ad in a field before it registers the listener, because the
 * nested listener reads that field back through the handler when onADLoaded fires and wraps it
 * with the slot in BDAdData. Failures and no-fill both report -8 with the SDK error code in the
 * message. Cache, download, landing-page and exposure-failure callbacks are ignored.
 */
package com.sdk.ad.factory.baidu

import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.ExpressInterstitialListener
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.BDAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.BaiduAdItem

/**
 * 百度插屏广告
 */
class BaiduInterstitialHandler(param: AdSdkParam, option: BaiduAdItem) :
    BaiduBaseHandler(param, option) {
    private var interstitialAd: ExpressInterstitialAd? = null

    override fun load(listener: AdListener) {
        /**
         * load 广告
         */
        interstitialAd = ExpressInterstitialAd(param.context, option.fbId)
        if (interstitialAd != null) {
            // The listener is registered before load() so that it is in place when the SDK reports
            // back.
            interstitialAd!!.setLoadListener(BaiduInterstitialListener(listener, this))
            interstitialAd!!.load()
        } else {
            listener.onError(-8, "百度插屏广告 创建mInterAd 是null")
        }
    }

    class BaiduInterstitialListener(
        private val listener: AdListener,
        private val handler: BaiduInterstitialHandler,
    ) : ExpressInterstitialListener {
        override fun onADExposed() {
            listener.onAdExposed()
        }

        override fun onAdClick() {
            listener.onAdClicked()
        }

        override fun onAdClose() {
            listener.onAdClosed()
        }

        override fun onADExposureFailed() {}

        override fun onADLoaded() {
            // The !! relies on load having assigned interstitialAd before it requested the ad.
            listener.onAdLoaded(
                BDAdData(
                    handler.interstitialAd!!,
                    handler.option
                )
            )
        }

        override fun onAdCacheSuccess() {}

        override fun onAdCacheFailed() {}

        override fun onAdFailed(errorCode: Int, message: String?) {
            // The SDK message is dropped and only the code goes into the text, so code 3 gives
            // "百度插屏广告onAdFailed ：3".
            listener.onError(-8, "百度插屏广告onAdFailed ：" + errorCode)
        }

        override fun onLpClosed() {}

        override fun onNoAd(errorCode: Int, message: String?) {
            listener.onError(-8, "百度插屏广告onNoAd ：" + errorCode)
        }

        override fun onVideoDownloadSuccess() {}

        override fun onVideoDownloadFailed() {}

    }
}
