/*
 * Wraps one loaded third-party SDK ad object and shows it by its concrete SDK class and its
 * adStyle code. showAd marks the ad shown and installs a default close behavior if none is set. It
 * then dispatches on the runtime type of mAdObj to one private helper per SDK, and each helper
 * switches on adStyle to the matching display call. Feed lists are fetched separately through
 * getInfoListAds, which relies on getStyle.
 */
package com.norlaro.calendar.libs.ads.`in`

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.libs.adcontroller.AdViewUtils
import com.sdk.ad.data.AdData
import com.sdk.ad.data.BDAdData
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.data.KSAdData
import com.sdk.ad.data.TTAdData
import com.sdk.ad.data.TTMAdData

/**
 * The nullable integer is force-unwrapped, so constructing with null throws NullPointerException
 * before the base class receives it.
 */
class Ad(integer: Int?) : IAbsAd<AdBehavior, AdData>(integer!!) {

    val TAG: String = ""

    /**
     * 展示广告
     */
    fun showAd(activity: Activity?, group: ViewGroup? = null) {
        logInfo(TAG, "")
        if (mAdObj != null) {
            // This is set as soon as an SDK object exists, even if no branch below matches its
            // type or style, or the activity is null.
            isShown = true
            // An already assigned behavior is kept, so the group passed on the first showAd call
            // is the one the default close behavior clears.
            if (mAdBehavior == null) {
                mAdBehavior = AdGroupCloseBehavior(group)
            }
            val ad = mAdObj
            when(ad) {
                is TTAdData -> {
                    logInfo(TAG, "")
                    showTT(activity, group)
                }
                is GDTAdData -> {
                    logInfo(TAG, "")
                    showGDT(activity, group)
                }
                is BDAdData -> {
                    logInfo(TAG, "")
                    showBD(activity, group)
                }
                is KSAdData -> {
                    logInfo(TAG, "")
                    showKS(activity, group)
                }
                is TTMAdData -> {
                    logInfo(TAG, "")
                    showTTM(activity, group)
                }
            }
        } else {
            logInfo(TAG, "")
        }
    }

    private fun showBD(activity: Activity?, group: ViewGroup?) {
        val ad = mAdObj
        // Every helper requires a non-null activity, even for splash styles that only use the
        // group; a style not listed falls through and does nothing.
        if (ad is BDAdData && activity != null) {
            when(ad.adStyle) {
                8 -> {
                    // Splash style 8 needs a container; with a null group nothing is shown.
                    group?.let { ad.showSplashAd(group) }
                }
                4 -> {
                    ad.showRewardVideoAd()
                }
                2 -> {
                    ad.showInterstitialAd(activity)
                }
            }
        }
    }

    private fun showGDT(activity: Activity?, group: ViewGroup?) {
        val ad = mAdObj
        if (ad is GDTAdData && activity != null) {
            when (ad.adStyle) {
                8 -> {
                    group?.let {
                        ad.showSplashAd(group)
                    }
                }
                2 -> ad.showInterstitialAd(activity)
                4 -> ad.showRewardVideoAd()
                7 -> ad.showFullScreenVideoAd(activity)
                10 -> group?.run { //信息流
                    visibility = View.VISIBLE
                    // For feed style 10, the group is made visible and only the first native
                    // express ad, cast to View, is centered in it, so the list must hold at least
                    // one View.
                    AdViewUtils.showCenteredView(this, ad.getNativeExpressAds()[0] as View)
                }
            }
        }
    }

    private fun showKS(activity: Activity?, group: ViewGroup?) {
        val ad = mAdObj
        if (ad is KSAdData && activity != null) {
            when (ad.adStyle) {
                8 -> {
                    group?.let {
                        // The KS and TT splash paths use AdViewUtils.replaceView with the SDK's
                        // splash view rather than an SDK show call.
                        AdViewUtils.replaceView(group, ad.splashView)
                    }
                }
                4 -> ad.showRewardVideoAd(activity)
                7 -> ad.showFullScreenVideoAd(activity)
            }
        }
    }

    private fun showTT(activity: Activity?, group: ViewGroup?) {
        val ad = mAdObj
        if (ad is TTAdData && activity != null) {
            val mDislikeCallback: AdData.DislikeCallback = object : AdData.DislikeCallback() {
                override fun dislike() {
                    mAdDisslike?.onDislike()
                    group?.removeAllViews()
                    group?.visibility = View.GONE
                }
            }
            when(ad.adStyle) {
                8 -> { //开屏
                    group?.let {
                        AdViewUtils.replaceView(group, ad.getSplashAd())
                    }
                }
                2 -> { //插页
                    ad.showInteractionAd(activity)
                }
                4 -> { //激励
                    ad.showRewardVideoAd(activity)
                }
                7 -> {//全屏
                    ad.showFullScreenVideoAd(activity)
                }
            }
        }
    }

    private fun showTTM(activity: Activity?, group: ViewGroup?) {
        val ad = mAdObj
        if (ad is TTMAdData && activity != null) {
            when (ad.adStyle) {
                8 -> {//开屏
                    group?.run {
                        // Unlike the BD and GDT splash paths, this path makes the container
                        // visible before the splash is drawn into it.
                        visibility = View.VISIBLE
                        ad.showSplashAd(group)
                    }
                }
                4 -> {//激励
                    ad.showRewardVideoAd(activity)
                }
                2 -> {//插页
                    ad.showInterstitialAd(activity)
                }
                // Style 12 takes the same interstitial call as style 2.
                12 -> {
                    ad.showInterstitialAd(activity)
                }
            }
        }
    }

    /**
     * Returns the raw SDK object, so callers must type-check it themselves.
     */
    fun getAd() = mAdObj

    /**
     * 调用信息流
     */
    fun getInfoListAds(activity: Activity): Any? {
        // Only feed style 10 returns anything, and every other style yields null. The result type
        // differs per SDK, hence Any?, and BD returns no feed list here.
        if (getStyle() == 10) {
            return when(val ad = mAdObj) {
                is TTAdData -> {
                    logInfo(TAG, "")
                    ad.getExpressNativeAds()
                }
                is GDTAdData -> {
                    logInfo(TAG, "")
                    ad.getNativeExpressAds()
                }
                is BDAdData -> {
                    logInfo(TAG, "")
                    null
                }
                is KSAdData -> {
                    logInfo(TAG, "")
                    // The activity parameter is used only by this KS branch.
                    ad.getFeedAdViewItems(activity)
                }
                is TTMAdData -> {
                    logInfo(TAG, "")
                    ad.getFeedlists()
                }
                else -> null
            }
        }
        return null
    }

    override fun toString(): String {
        // Falls back to a fixed message when the wrapper exists but holds no SDK object.
        return mAdObj?.toString() ?: "当前ad对象不为null 但是 mAdObj是null"
    }

    fun getSource(): Int {
        return mAdObj.adSource
    }

    fun getStyle(): Int {
        return mAdObj.adStyle
    }



}
