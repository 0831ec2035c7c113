/*
 * Wraps one loaded ad object and gives typed access to it by its runtime type. Each accessor first
 * checks that the wrapped object is the expected SDK type, so calling the wrong one throws
 * IllegalStateException instead of failing on the cast. The nested classes each wrap a single
 * express, feed or native ad, and two of them also keep a Context.
 */
package com.sdk.ad.data

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.sdk.ad.slot.BaseAdItem

/**
 * A loaded Pangle ad: a splash, a full-screen or reward video, or a list of the nested wrappers.
 */
open class TTAdData(adObj: Any, option: BaseAdItem) : AdData(adObj, option) {

    fun getSplashAd(): View? {
        check(adObj is CSJSplashAd)
        return (adObj as CSJSplashAd).splashView
    }

    /**
     * Interstitials are loaded as full-screen videos.
     */
    fun showInteractionAd(activity: Activity) = showFullScreenVideoAd(activity)

    fun showFullScreenVideoAd(activity: Activity) {
        check(adObj is TTFullScreenVideoAd)
        (adObj as TTFullScreenVideoAd).showFullScreenVideoAd(activity)
    }

    fun showRewardVideoAd(activity: Activity) {
        check(adObj is TTRewardVideoAd)
        (adObj as TTRewardVideoAd).showRewardVideoAd(activity)
    }

    /**
     * Returns the wrapped list itself, not a copy; its elements are not checked here.
     */
    fun getExpressNativeAds(): MutableList<*> {
        check(adObj is MutableList<*>)
        return adObj as MutableList<*>
    }

    class TTAdExpressNative(val context: Context, ad: TTNativeExpressAd, option: BaseAdItem) : AdData(ad, option)

    class TTFeed(val context: Context, ad: TTFeedAd, option: BaseAdItem) : AdData(ad, option)

    class TTAdNative(ad: TTNativeAd, option: BaseAdItem) : AdData(ad, option)
}
