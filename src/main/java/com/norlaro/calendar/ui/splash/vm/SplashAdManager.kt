/*
 * Loads and shows the splash ad for one ad position. The ad comes either from a preload made
 * earlier or from an online fetch made on demand. preloadAd stores a successful load in cachedAd
 * through CacheLoadCallback. showSplashAd shows that cached ad if one is present, and otherwise
 * force-loads one and shows it through OnlineAdCallback. In both paths an attached ad behavior
 * clears cachedAd and calls the finish listener when the ad closes or fails to display, and a
 * failed online load calls the listener directly.
 */
package com.norlaro.calendar.ui.splash.vm

import android.app.Activity
import android.view.ViewGroup
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.ads.`in`.AdBehavior
import com.norlaro.calendar.libs.ads.`in`.IAd
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener

class SplashAdManager {
    /**
     * Set by a successful preload and cleared when a shown ad closes or fails to display; while it
     * is non-null, showSplashAd skips the network.
     */
    private var cachedAd: Ad? = null

    fun preloadAd(adPos: AdPosition) {
        val message = "开始请求: adPosition=$adPos 广告"
        AdController.instance.forceLoadAd(adPos, CacheLoadCallback(adPos))
    }

    /*
        1.如果没有预缓存广告直接拉开屏广告
        2.注册广告行为回调显示广告
     */
    fun showSplashAd(activity: Activity, adPos: AdPosition, container: ViewGroup, listener: SplashViewModel.AdFinishListener) {
        EventTracker.trackEvent("splashviewmodel_show")
        val showMessage = "开始显示: adPosition=$adPos 广告"
        // If the preload has not finished yet, this takes the online branch; a preload that
        // completes later still lands in cachedAd, but this call does not show it.
        if (cachedAd != null) {
            val cachedMessage = "开始显示: adPosition=$adPos 广告 有缓存"
            cachedAd!!.setAdBehavior(createAdBehavior(listener))
            cachedAd!!.showAd(activity, null)
        } else {
            val noCacheMessage = "开始显示: adPosition=$adPos 广告 无缓存"
            val callback = OnlineAdCallback(adPos, listener, activity, container)
            val onlineMessage = "开始显示: adPosition=$adPos 广告 加载线上广告"
            EventTracker.trackEvent("forceLoadAd")
            AdController.instance.forceLoadAd(adPos, callback)
        }
    }

    private fun createAdBehavior(listener: SplashViewModel.AdFinishListener): AdBehavior {
        return object : AdBehavior.AdBehaviorAdapter() {
            override fun onImpressionFail(ad: IAd<*>?) {
                super.onImpressionFail(ad)
                // Clearing this before notifying means a later showSplashAd call loads a fresh ad
                // instead of reusing one that was already displayed.
                cachedAd = null
                listener.onFinish()
            }

            override fun onClosed(ad: IAd<*>?) {
                super.onClosed(ad)
                cachedAd = null
                listener.onFinish()
            }
        }
    }

    inner class CacheLoadCallback(private val adPos: AdPosition) : AdListener.DefaultAdListener() {
        override fun onAdLoaded(ad: Ad?) {
            val message = "缓存成功: adPosition=$adPos 广告"
            cachedAd = ad
        }

        override fun onAdLoadFail(position: AdPosition?, errorCode: Int, msg: String?) {
            val message = "onAdError: adPosition=$position ; errorCode=$errorCode ; msg=$msg"
        }
    }

    inner class OnlineAdCallback(private val adPos: AdPosition, private val listener: SplashViewModel.AdFinishListener, private val activity: Activity, private val container: ViewGroup) : AdListener.DefaultAdListener() {
        override fun onAdLoaded(ad: Ad?) {
            val message = "开始显示: adPosition=$adPos 广告 线上广告返回 显示"
            // When the ad is null, nothing is shown and the listener is not called.
            if (ad != null) {
                ad.setAdBehavior(createAdBehavior(listener))
                ad.showAd(activity, container)
            }
        }

        override fun onAdLoadFail(position: AdPosition?, errorCode: Int, msg: String?) {
            val message = "开始显示: adPosition=$adPos 广告 线上广告请求失败"
            // A failed load calls onFinish directly, because no ad behavior was attached to report
            // the end.
            listener.onFinish()
        }
    }
}
