/*
 * Baidu variant of AdData whose show methods cast adObj to the expected Baidu ad type and display
 * it. When adObj is any other type, they throw IllegalStateException.
 */
package com.sdk.ad.data

import android.app.Activity
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.baidu.mobads.sdk.api.SplashAd
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.utils.DebugLog

open class BDAdData(adObj: Any, option: BaseAdItem) : AdData(adObj, option) {

    fun showSplashAd(viewGroup: ViewGroup) =
        when (adObj) {
            is SplashAd -> adObj.show(viewGroup)
            else -> throw IllegalStateException("Check failed.")
        }

    fun showRewardVideoAd(): Boolean =
        when (adObj) {
            is RewardVideoAd -> {
                // When the ad is not ready, nothing is displayed and false is returned, so callers
                // can tell a skipped display from a started one.
                if (adObj?.isReady == true) {
                    adObj.show()
                    true
                } else {
                    DebugLog.logDebug("AdSdk_1.79", "显示百度激励视频广告错误，广告对象是null 或者 isReady=false")
                    false
                }
            }
            else -> throw IllegalStateException("Check failed.")
        }

    fun showInterstitialAd(activity: Activity) =
        when (adObj) {
            is ExpressInterstitialAd -> adObj.show(activity)
            else -> throw IllegalStateException("Check failed.")
        }
}
