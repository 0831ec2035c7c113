/*
 * Loads a full-screen video ad for a TtmAdItem once AdLoader allows loading, and forwards its
 * playback events. FullScreenListener attaches a FullScreenInteractionListener to the loaded ad
 * before reporting it. Show, click, close, completion and skip events then reach the same
 * AdListener that received onAdLoaded.
 */
package com.sdk.ad.h.express

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTMAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtmAdItem
import com.sdk.ad.utils.DebugLog

class FullScreenLoader(param: AdSdkParam, option: TtmAdItem) : AdLoader(param, option) {

    override fun load(listener: AdListener) {
        DebugLog.logMessage("")
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // Only the code id and orientation are set; the item's image size and ad count are not
        // used for this format.
        val adSlot = AdSlot.Builder()
            .setCodeId(option.fbId)
            .setOrientation(option.orientation)// 期望视频的播放方向
            .build()
        DebugLog.logMessage("" + adNative + "" + option.fbId)
        adNative.loadFullScreenVideoAd(adSlot, FullScreenListener(listener, this))
    }

    class FullScreenListener(
        private val listener: AdListener?,
        private val loader: FullScreenLoader
    ) : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            DebugLog.logMessage("" + message)
            // "" + message turns a null message into the text "null".
            listener?.onError(code, "" + message)
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            DebugLog.logMessage("")
            // The interaction listener is attached before onAdLoaded, so it is already in place if
            // the caller shows the ad from inside that callback.
            ad?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(listener))
            // A null ad is still reported, as onAdLoaded(null).
            val data = ad?.let { TTMAdData(it, loader.option) }
            listener?.onAdLoaded(data)
        }

        /**
         * Neither cache callback reaches the listener; the result is delivered from
         * onFullScreenVideoAdLoad, not when the video is cached.
         */
        override fun onFullScreenVideoCached() {}

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            DebugLog.logMessage("")
        }

        /**
         * Maps each SDK playback callback to one AdListener call: bar click to onAdClicked, show
         * to onAdExposed, close to onAdClosed, completion to onAdEnd and skip to onAdSkip.
         */
        class FullScreenInteractionListener(private val listener: AdListener?) :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdVideoBarClick() {
                listener?.onAdClicked()
            }

            override fun onAdShow() {
                listener?.onAdExposed()
            }

            override fun onAdClose() {
                DebugLog.logMessage("")
                listener?.onAdClosed()
            }

            override fun onVideoComplete() {
                listener?.onAdEnd()
            }

            override fun onSkippedVideo() {
                DebugLog.logMessage("")
                listener?.onAdSkip()
            }
        }
    }
}
