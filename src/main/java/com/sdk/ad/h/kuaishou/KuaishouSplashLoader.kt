/*
 * Requests a splash ad through KsLoadManager. The ad's view is built at once with param.context
 * and an interaction listener, and that view, not the ad object, goes into KSAdData. Showing,
 * ending and skipping map to exposure, close and skip on the caller's AdListener. Show errors and
 * download dialogs are not forwarded. When the SDK delivers a null ad, onAdLoaded is still called,
 * with null, so the caller must handle a null result there.
 */
package com.sdk.ad.h.kuaishou

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsSplashScreenAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.KSAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.utils.DebugLog

class KuaishouSplashLoader(
    param: AdSdkParam,
    option: KsAdItem
) : SdkAdLoader(param, option) {

    override fun load(listener: AdListener) {
        loadManager?.let {
            // A null option.scene throws from the !! before the request is sent; a null manager
            // falls through to error code 0 below.
            it.loadSplashScreenAd(option.scene!!, object : KsLoadManager.SplashScreenAdListener {
                override fun onError(errorCode: Int, s: String?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onSplashScreenAdLoad")
                    listener.onError(errorCode, "快手开屏onError$s")
                }

                // Only logs the request result code; nothing reaches the caller.
                override fun onRequestResult(result: Int) {
                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onRequestResult:$result")
                }

                override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onSplashScreenAdLoad")
                    val ksAdData =
                        if (ad != null)
                            // getView runs during loading, so the interaction listener has to be
                            // supplied here, because the view wrapped in KSAdData is all the
                            // caller receives.
                            KSAdData(ad.getView(param.context, object :
                                KsSplashScreenAd.SplashScreenAdInteractionListener {
                                override fun onDownloadTipsDialogShow() {
                                    //下载提示弹窗展示时回调
                                }

                                override fun onDownloadTipsDialogDismiss() {
                                    //下载提示弹窗隐藏时回调
                                }

                                override fun onDownloadTipsDialogCancel() {
                                }

                                override fun onAdClicked() {
                                    //广告被点击时回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onAdClicked")
                                    listener.onAdClicked()
                                }

                                // Exposure is reported when the splash starts showing.
                                override fun onAdShowStart() {
                                    //开屏广告展示时回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onAdShowStart")
                                    listener.onAdExposed()

                                }

                                override fun onAdShowEnd() {
                                    //开屏广告结束展示回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onAdShowEnd")
                                    // The end of the splash display is what the caller sees as a
                                    // close.
                                    listener.onAdClosed()

                                }

                                // Only logged; a show error sends neither an error nor a close to
                                // the caller.
                                override fun onAdShowError(code: Int, extra: String?) {
                                    //广告播放失败回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onAdShowError")

                                }

                                override fun onSkippedAd() {
                                    //用户点击“跳过广告”回调
                                    DebugLog.logDebug("AdSdk_1.79", "快手开屏onSkippedAd")
                                    // A user skip goes to onAdSkip, separately from onAdClosed.
                                    listener.onAdSkip()

                                }
                            }), option)
                        else null
                    // Reached for both outcomes: ksAdData is a KSAdData around the view, or null
                    // when ad was null.
                    listener.onAdLoaded(ksAdData)
                }
            })
        } ?: kotlin.run {
            listener.onError(0, "快手loadmanager is null")
        }
    }

}
