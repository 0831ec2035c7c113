/*
 * Loads one reward video for the option's code id and orientation, and turns the SDK's callbacks
 * into the shared AdListener events. The interaction listener is attached before the ad is handed
 * on, so shows, clicks, closes, completion and skips reach the listener from the first show. The
 * ad is reported as loaded as soon as it arrives, and the cache callbacks do nothing.
 */
package com.sdk.ad.h.express

import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTMAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtmAdItem

class RewardVideoLoader(param: AdSdkParam, option: TtmAdItem) : AdLoader(param, option) {

    override fun loadAd(listener: AdListener?) {
        val adSlot = AdSlot.Builder()
            .setCodeId(option.fbId)
            .setOrientation(option.orientation)
            .build()
        adNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                // A null message becomes the text "null" here, because it is concatenated into a
                // string.
                listener?.onError(code, "" + message)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        listener?.onAdExposed()
                    }

                    override fun onAdVideoBarClick() {
                        listener?.onAdClicked()
                    }

                    override fun onAdClose() {
                        listener?.onAdClosed()
                    }

                    override fun onVideoComplete() {
                        listener?.onAdEnd()
                    }

                    override fun onVideoError() {}

                    override fun onRewardVerify(verify: Boolean, amount: Int, name: String?, errorCode: Int, errorMsg: String?) {}

                    override fun onRewardArrived(verify: Boolean, type: Int, extra: Bundle?) {
                        // Only a verified reward arrival is forwarded; onRewardVerify and video
                        // errors are not.
                        if (verify) listener?.onRewardVerified()
                    }

                    override fun onSkippedVideo() {
                        listener?.onAdSkip()
                    }
                })
                // A null ad is still reported as loaded, with null data.
                listener?.onAdLoaded(ad?.let { TTMAdData(it, option) })
            }

            override fun onRewardVideoCached() {}

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
        })
    }
}
