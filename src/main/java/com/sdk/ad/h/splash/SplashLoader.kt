/*
 * Loads a splash ad with the slot and timeout held by a TtAdItem, using the adNative and load
 * gating inherited from PangleAdLoader. SplashListener reports success only after the ad has
 * rendered. It attaches SplashInteractionListener2 so that show, click and close events reach the
 * caller's AdListener.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem

class SplashLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // option.splashTimeout is passed as the SDK's timeout for this load.
        adNative.loadSplashAd(
            option.adSlot,
            SplashListener(listener, this),
            option.splashTimeout
        )
    }

    class SplashListener(private val listener: AdListener?, private val loader: SplashLoader) :
        TTAdNative.CSJSplashAdListener {
        /**
         * Nothing is reported on load success; the caller hears about the ad only from
         * onSplashRenderSuccess or from one of the fail callbacks.
         */
        override fun onSplashLoadSuccess(ad: CSJSplashAd?) {

        }

        override fun onSplashLoadFail(error: CSJAdError?) {
            // A null error is reported as code -1 with an empty message; the render-failure path
            // does the same.
            listener?.onError(error?.code ?: -1, error?.msg ?: "")
        }

        override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
            // The interaction listener is attached before onAdLoaded, so it is in place however
            // soon the caller shows the ad.
            ad?.setSplashAdListener(SplashInteractionListener2(listener))
            // If the rendered ad is null, onAdLoaded receives null.
            val data = ad?.let { TTAdData(it, loader.option) }
            listener?.onAdLoaded(data)
        }

        override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
            listener?.onError(error?.code ?: -1, error?.msg ?: "")
        }

        class SplashInteractionListener2(private val listener: AdListener?) :
            CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                listener?.onAdExposed()
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                listener?.onAdClicked()
            }


            /**
             * closeType is ignored, so every kind of close becomes the same onAdClosed call.
             */
            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                listener?.onAdClosed()
            }
        }
    }
}
