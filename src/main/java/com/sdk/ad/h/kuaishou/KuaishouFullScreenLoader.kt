/*
 * Requests a full-screen video ad through KsLoadManager and keeps only the first ad of the result.
 * It attaches that ad's playback callbacks to the caller's AdListener and then hands it over
 * wrapped in KSAdData. Load failures pass the SDK's own code through, while an empty result
 * becomes code -8. A null manager is reported without making any request. Skips and play errors
 * are only logged, so the caller hears only of click, exposure, end and close.
 */
package com.sdk.ad.h.kuaishou

import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.KSAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.utils.DebugLog

class KuaishouFullScreenLoader(
    param: AdSdkParam,
    option: KsAdItem
) : SdkAdLoader(param, option) {

    override fun load(listener: AdListener) {

        // loadManager is only assigned in SdkAdLoader's init and its setter is private, so this
        // check still holds for the !! on the next line.
        if (loadManager != null) {
            loadManager!!.loadFullScreenVideoAd(
                option.scene,
                object : KsLoadManager.FullScreenVideoAdListener {

                    override fun onFullScreenVideoAdLoad(list: List<KsFullScreenVideoAd>?) {
                        // Only the first element is used. For example, a list of three ads yields
                        // list[0], and the other two are never shown or reported.
                        val ksRewardAd = if (!list.isNullOrEmpty()) {
                            list[0]
                        } else {
                            null
                        }
                        if (ksRewardAd != null) {
                            // The wrapper is built before the listener is set, but onAdLoaded runs
                            // only afterwards, so callbacks are wired by the time the caller gets
                            // the ad.
                            val ksAd = KSAdData(ksRewardAd, option)
                            ksRewardAd.setFullScreenVideoAdInteractionListener(object :
                                KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                                override fun onAdClicked() {
                                    //广告被点击时回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onAdClicked")
                                    listener.onAdClicked()
                                }

                                override fun onPageDismiss() {
                                    //广告落地页关闭时回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onPageDismiss")
                                    // Closing the landing page is what the caller sees as
                                    // onAdClosed.
                                    listener.onAdClosed()
                                }

                                override fun onSkippedVideo() {
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onSkippedVideo")
                                }

                                override fun onVideoPlayEnd() {
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onVideoPlayEnd")
                                    listener.onAdEnd()
                                }

                                // Only logged; the caller gets no error or close for a failed
                                // playback.
                                override fun onVideoPlayError(code: Int, extra: Int) {
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onVideoPlayError")
                                    //播放失败回调
                                }

                                override fun onVideoPlayStart() {
                                    //开始播放回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手全屏onVideoPlayStart")
                                    // Exposure is counted when playback starts, not when the ad
                                    // view appears.
                                    listener.onAdExposed()
                                }
                            })
                            listener.onAdLoaded(ksAd)
                        } else {
                            // An empty result uses code -8, the same code this class uses for a
                            // null manager.
                            listener.onError(
                                -8,
                                "快手 全屏广告返回null"
                            )
                        }
                    }

                    override fun onError(errorCode: Int, s: String?) {
                        listener.onError(errorCode, "快手 全屏广告加载失败$s")
                    }

                    // Only logs. The success path runs through onFullScreenVideoAdLoad.
                    override fun onFullScreenVideoResult(list: MutableList<KsFullScreenVideoAd>?) {
                        DebugLog.logDebug("AdSdk_1.79", "快手全屏onRequestResult:$list")
                    }
                })
        } else {
            // In this branch the listener is called twice with the same message, first with code 0
            // and then with -8.
            listener.onError(0, "快手全屏 loadmanager is null")
            listener.onError(-8, "快手全屏 loadmanager is null")
        }
    }

}
