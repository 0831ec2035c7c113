/*
 * Requests a rewarded video through KsLoadManager and keeps only the first ad returned. It wires
 * that ad's callbacks to the caller's AdListener and hands it over in KSAdData. The flow matches
 * the full-screen loader, except that onRewardVerify is the single point where the caller learns
 * the reward was earned. Extra-reward, step and skip callbacks are not forwarded. Every failure
 * except an SDK load error, which keeps the SDK's code, is reported as code -8.
 */
package com.sdk.ad.h.kuaishou

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.KSAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.utils.DebugLog

/**
 *类描述: 快手激励视频预加载
 */
class KuaishouRewardLoader(
    param: AdSdkParam,
    option: KsAdItem
) : SdkAdLoader(param, option) {

    override fun load(listener: AdListener) {

        if (loadManager != null) {
            // option.scene is passed without the !! that the feed and splash loaders use.
            loadManager!!.loadRewardVideoAd(option.scene, object : KsLoadManager.RewardVideoAdListener {

                override fun onRewardVideoAdLoad(list: List<KsRewardVideoAd>?) {
                    // With a list of two or more ads, everything after list[0] is dropped.
                    val ksRewardAd =
                        if (!list.isNullOrEmpty()) {
                            list[0]
                        } else null
                    if (ksRewardAd != null) {
                        val ksAd = KSAdData(ksRewardAd, option)
                        ksRewardAd.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener{
                            override fun onPageDismiss() {
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onPageDismiss")
                                // Closing the ad page is the caller's close event. It arrives
                                // separately from onAdEnd, which fires when playback finishes.
                                listener.onAdClosed()
                            }

                            // Only logged; a playback failure does not reach the caller.
                            override fun onVideoPlayError(code: Int, extra: Int) {
                                //播放失败回调
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onVideoPlayError")
                            }

                            override fun onVideoPlayEnd() {
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onVideoPlayEnd")
                                listener.onAdEnd()

                            }

                            override fun onVideoPlayStart() {
                                //开始播放回调
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onVideoPlayStart")
                                // Exposure is reported when the video starts playing.
                                listener.onAdExposed()

                            }

                            override fun onRewardVerify() {
                                //激励达成，开始发奖
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onRewardVerify")
                                // The only forwarding of a reward. A caller granting rewards must
                                // rely on this callback, not on onAdEnd or onAdClosed.
                                listener.onRewardVerified()
                            }

                            // Only logs; verifyType is not passed on, so an extra reward never
                            // reaches the caller.
                            override fun onExtraRewardVerify(verifyType: Int) {
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onRewardVerify")

                            }

                            // Step progress, for example step 2 of total 3, is ignored.
                            override fun onRewardStepVerify(step: Int, total: Int) {
                            }

                            override fun onAdClicked() {
                                //广告被点击时回调
                                DebugLog.logDebug("AdSdk_1.79", "快手激励视频onAdClicked")
                                listener.onAdClicked()

                            }

                            // The skip position is not forwarded.
                            override fun onVideoSkipToEnd(position: Long) {
                            }
                        })
                        // Called only after the interaction listener is attached, so no early
                        // event is lost once the caller shows the ad.
                        listener.onAdLoaded(ksAd)
                    } else {
                        listener.onError(-8, "快手返回的激励视频是null")
                    }


                }
                // Only logs the raw list. Delivery to the caller happens in onRewardVideoAdLoad.
                override fun onRewardVideoResult(list: MutableList<KsRewardVideoAd>?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手激励视频onRequestResult:$list")

                }

                override fun onError(errorCode: Int, s: String?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手激励视频")
                    // The SDK's error code is passed through unchanged, and its message is
                    // appended to a fixed prefix.
                    listener.onError(errorCode, "快手激励视频error: $s")
                }
            })
        } else {
            DebugLog.logDebug("AdSdk_1.79", "快手激励视频 loadmanager is null")
            // A missing manager uses code -8, the same code as an empty result.
            listener.onError(-8, "快手激励视频 loadmanager is null")
        }

    }
}
