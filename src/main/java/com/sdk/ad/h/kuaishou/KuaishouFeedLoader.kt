/*
 * Requests feed ads through the shared KsLoadManager and turns the SDK's results into calls on the
 * caller's AdListener. load hands the manager an anonymous FeedAdListener. When ads arrive, each
 * KsFeedAd gets an interaction listener first, and only then is the list passed on in one
 * KSAdData. If the manager is null, or the SDK returns nothing, the caller gets onError instead.
 */
package com.sdk.ad.h.kuaishou

import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.KSAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.utils.DebugLog

class KuaishouFeedLoader(
    param: AdSdkParam,
    option: KsAdItem
): SdkAdLoader(param, option) {

    /**
     * A null loadManager (left null by SdkAdLoader's init) is reported as error code 0 and no
     * request is made. A null option.scene throws NullPointerException from the !! before any
     * request is sent.
     */
    override fun load(listener: AdListener) {
        DebugLog.logDebug("AdSdk_1.79", "快手信息流load start")
        loadManager?.let {
            it.loadConfigFeedAd(option.scene!!, object : KsLoadManager.FeedAdListener {
                override fun onError(errorCode: Int, s: String?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手信息流onError : $s")
                    listener.onError(errorCode, "快手信息流onError : $s")
                }

                override fun onFeedAdLoad(list: List<KsFeedAd>?) {
                    DebugLog.logDebug("AdSdk_1.79", "快手信息流onFeedAdLoad")
                    // A null list and an empty list both end in onError code 0, so onAdLoaded only
                    // ever receives a non-empty list.
                    if (list != null && list.isNotEmpty()) {
                        list.forEach {
                            // Each ad gets its own listener object, but all of them forward to the
                            // same AdListener, so the caller cannot tell which ad in the list
                            // fired an event.
                            it.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                                override fun onAdClicked() {
                                    //广告被点击时回调
                                    listener.onAdClicked()
                                }

                                override fun onAdShow() {
                                    //广告展示时回调
                                    listener.onAdExposed()
                                }

                                // A dislike click is reported to the caller as a close.
                                override fun onDislikeClicked() {
                                    //关闭广告回调
                                    listener.onAdClosed()
                                }

                                override fun onDownloadTipsDialogShow() {
                                    //下载提示弹窗展示时回调
                                }

                                override fun onDownloadTipsDialogDismiss() {
                                    //下载提示弹窗隐藏时回调
                                }
                            })
                        }
                        // Listeners are attached before this call, so events fired once the caller
                        // shows an ad are already routed. The whole list goes into a single
                        // KSAdData.
                        listener.onAdLoaded(KSAdData(list, option))
                    } else {
                        listener.onError(
                            0,
                            "快手信息流返回的list 是null 或者 size = 0"
                        )
                    }
                }
            })
        } ?: kotlin.run {
            listener.onError(0, "快手loadmanager is null")
        }
    }
}
