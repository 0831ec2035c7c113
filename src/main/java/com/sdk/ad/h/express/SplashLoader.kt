/*
 * Loads a splash ad at the option's image size and gives up after the option's timeout. Success is
 * reported only once the ad has rendered, with its interaction listener already attached; a plain
 * load success does nothing. Load failures and render failures both reach onError.
 */
package com.sdk.ad.h.express

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTMAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.h.splash.SplashLoader.SplashListener.SplashInteractionListener2
import com.sdk.ad.slot.TtmAdItem

class SplashLoader(param: AdSdkParam, option: TtmAdItem) : AdLoader(param, option) {

    override fun loadAd(listener: AdListener?) {
        val adSlot = AdSlot.Builder()
            .setCodeId(option.fbId)
            .setImageAcceptedSize(option.imageAdSize.width, option.imageAdSize.height)
            .build()
        adNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            override fun onSplashLoadSuccess(ad: CSJSplashAd?) {}

            override fun onSplashLoadFail(error: CSJAdError?) {
                // With no error object, the code falls back to -8 and the message becomes "null".
                listener?.onError(error?.code ?: -8, "" + error?.msg)
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                ad?.setSplashAdListener(SplashInteractionListener2(listener))
                listener?.onAdLoaded(ad?.let { TTMAdData(it, option) })
            }

            override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                listener?.onError(error?.code ?: -8, "" + error?.msg)
            }
        }, option.splashTimeout)
    }
}
