/*
 * Tencent GDT variant of AdData that exposes adObj as a banner view or shows it as a splash,
 * interstitial, full-screen or reward ad. Each method checks adObj's runtime type and throws
 * IllegalStateException on a mismatch. For self-rendered native ads, bindAdToView2 fills the text
 * views, binds the first ad of the list to a container, and routes the SDK's click, exposure and
 * error callbacks into the base class handlers, which upload statistics and notify the listener.
 * getNativeExpressAds checks every element and then returns the list of express ad views.
 */
package com.sdk.ad.data

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.util.AdError
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.utils.DebugLog

class GDTAdData(adObj: Any, option: BaseAdItem) : AdData(adObj, option) {

    val banner2View: UnifiedBannerView
        get() = when (adObj) {
            is UnifiedBannerView -> adObj
            else -> throw IllegalStateException("Check failed.")
        }

    fun showSplashAd(container: ViewGroup) = when (adObj) {
        is SplashAD -> adObj.showAd(container)
        else -> throw IllegalStateException("Check failed.")
    }

    /**
     * Full-screen display uses the same UnifiedInterstitialAD type as the interstitial, only
     * through showFullScreenAD.
     */
    fun showFullScreenVideoAd(activity: Activity) =
        when (adObj) {
            is UnifiedInterstitialAD -> {
                adObj.showFullScreenAD(
                    activity
                )
            }
            else -> throw IllegalStateException("Check failed.")
        }

    /**
     * A null activity falls back to the no-argument show overload.
     */
    fun showInterstitialAd(activity: Activity?) =
        when (adObj) {
            is UnifiedInterstitialAD -> {
                if (null == activity) {
                    adObj.show()
                } else {
                    adObj.show(activity)
                }
            }
            else -> throw IllegalStateException("Check failed.")
        }

    fun showRewardVideoAd() =
        when (adObj) {
            is RewardVideoAD -> adObj.showAD()
            else -> throw IllegalStateException("Check failed.")
        }

    fun bindAdToView2(
        activity: Activity,
        adContainer: NativeAdContainer,
        titleViewId: Int = 0,
        descViewId: Int = 0,
        adIconViewId: Int = 0,
        adLogoViewId: Int = 0,
        adCreativeId: Int = 0,
        onAddViews: ((views: ArrayList<View>) -> Unit)?
    ) {
        when (adObj) {
            is MutableList<*> -> {
                // Every element is checked, but only the first ad is bound. An empty list passes
                // the check and then fails at index 0.
                adObj.forEach {
                    if (it !is NativeUnifiedADData) throw IllegalStateException("adObj must be MutableList<NativeUnifiedADData>")
                }
                val ad: NativeUnifiedADData = adObj[0] as NativeUnifiedADData
                // A view id of 0 skips that field. A nonzero id that is not found in adContainer
                // fails the !! with a NullPointerException.
                if (titleViewId > 0) {
                    val titleTv: TextView = adContainer.findViewById(titleViewId)!!
                    titleTv.text = ad.title
                }
                if (descViewId > 0) {
                    val descTv: TextView = adContainer.findViewById(descViewId)!!
                    descTv.text = ad.desc
                }

                // 由调用方添加可点击的视图
                val clickableViews = ArrayList<View>()
                // clickableViews starts empty, so without onAddViews the ad is bound with no
                // clickable views.
                onAddViews?.invoke(clickableViews)
                ad.bindAdToView(
                    activity, adContainer, null,
                    clickableViews
                )
                // Exposure drives onAdShowed, so the show time stamp and the f_ad_d upload happen
                // when the SDK reports exposure, not at bind time.
                ad.setNativeAdEventListener(object : NativeADEventListener {
                    override fun onADStatusChanged() {
                    }

                    override fun onADError(error: AdError?) {
                        DebugLog.logError("AdSdk_1.79", "在bindAdToView 广点通自渲染2.0 时，出现了错误 : ${error?.errorMsg ?: ""}")
                        onAdShowFail()
                    }

                    override fun onADClicked() {
                        onAdClicked()
                    }

                    override fun onADExposed() {
                        onAdShowed()
                    }
                })
            }
            else -> throw IllegalStateException("Check failed.")
        }
    }

    fun getNativeExpressAds(): MutableList<NativeExpressADView> =
        when (adObj) {
            is MutableList<*> -> {
                // Each element must be a NativeExpressADView. The unchecked cast then returns
                // adObj itself, and an empty list passes as an empty result.
                adObj.forEach {
                    if (it is NativeExpressADView) return@forEach
                    throw IllegalStateException("adObj must be MutableList<NativeExpressADView>")
                }
                adObj as MutableList<NativeExpressADView>
            }
            else -> {
                throw IllegalStateException("adObj must be MutableList<NativeExpressADView>")
            }
        }
}
