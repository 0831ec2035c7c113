/*
 * Wraps ad objects from the openadsdk mediation SDK so that callers can show them and report their
 * price. TTMAdData holds a full-screen, reward or splash ad, a banner wrapper, or a list of banner
 * or feed wrappers, and its show methods check the held type before delegating. Each class's
 * onAdShowed reads the mediation show eCPM, stores it as mAdUnit in the form slotId#price with the
 * eCPM divided by 100, and then calls the base handler. The banner and feed wrappers attach
 * listeners before rendering, which send show and click events to AdData and render results to
 * IRenderListener.
 */
package com.sdk.ad.data

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTClientBidding
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.sdk.ad.IRenderListener
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.utils.DebugLog
import com.sdk.ad.utils.FeedAdUtils
import java.math.BigDecimal

open class TTMAdData(adObj: Any, option: BaseAdItem) : AdData(adObj, option) {
    /**
     * check throws IllegalStateException unless adObj is a list, but the cast does not verify the
     * element type.
     */
    fun getFeedlists(): MutableList<TTMFeedAdData> {
        check(adObj is MutableList<*>)
        return adObj as MutableList<TTMFeedAdData>
    }

    fun getBannerView(): MutableList<TTMBannerAdData> {
        check(adObj is MutableList<*>)
        return adObj as MutableList<TTMBannerAdData>
    }

    override fun onAdShowed() {
        // Only full-screen, splash and reward ads give a show eCPM, and any other bidding ad sets
        // null. A banner wrapper's own mEcpm is set only by its own onAdShowed, so it is copied
        // here only after that has run. If adObj matches neither branch, mEcpm keeps its earlier
        // value.
        when (adObj){
            is TTClientBidding ->{
                mEcpm =  when (adObj) {
                    is TTFullScreenVideoAd -> (adObj as TTFullScreenVideoAd).mediationManager.showEcpm
                    is CSJSplashAd -> (adObj as CSJSplashAd).mediationManager.showEcpm
                    is TTRewardVideoAd -> (adObj as TTRewardVideoAd).mediationManager.showEcpm
                    else -> null
                }
            }
            is TTMBannerAdData -> mEcpm = (adObj as TTMBannerAdData).mEcpm
        }
        // For example, slotId "abc" with eCPM 1234 gives "abc#12.34". If the conversion throws,
        // the trace is printed, mAdUnit stays unchanged and the base handler still runs.
        try {
            mEcpm?.let {
                val slotId = it.slotId
                val ecpm = it.ecpm
                mAdUnit = slotId + "#" + BigDecimal.valueOf(ecpm.toDouble()).divide(BigDecimal(100)).toString() + "" //广告id# 价格
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The base handler is called last so that it sees the mEcpm and mAdUnit just set.
        super.onAdShowed()
    }

    /**
     * Each show method throws IllegalStateException if adObj is not the matching ad type.
     */
    fun showInterstitialAd(activity: Activity) {
        check(adObj is TTFullScreenVideoAd)
        (adObj as TTFullScreenVideoAd).showFullScreenVideoAd(activity)
    }

    fun showRewardVideoAd(activity: Activity) {
        check(adObj is TTRewardVideoAd)
        (adObj as TTRewardVideoAd).showRewardVideoAd(activity)
    }

    fun showSplashAd(viewGroup: ViewGroup){
        check(adObj is CSJSplashAd)
        (adObj as CSJSplashAd).showSplashView(viewGroup)
    }

    /**
     * The Activity is kept for the dislike dialog, and the express banner becomes adObj.
     */
    open class TTMBannerAdData(val context: Activity,
                               val banner: TTNativeExpressAd,
                               option: BaseAdItem) : AdData(banner, option) {

        /**
         * This wrapper sets its price the same way as the outer class, but it takes the eCPM from
         * the express banner.
         */
        override fun onAdShowed() {
            if (adObj is TTNativeExpressAd)
                mEcpm = (adObj as TTNativeExpressAd).mediationManager.showEcpm
            try {
                mEcpm?.let {
                    val slotId = it.slotId
                    val ecpm = it.ecpm
                    mAdUnit = slotId + "#" + BigDecimal.valueOf(ecpm.toDouble()).divide(BigDecimal(100)).toString() + "" //广告id# 价格
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onAdShowed()
        }

        fun renderBannerAdView(renderListener: IRenderListener) {
            // The listener is installed before render() so that the render callbacks can reach it.
            banner.expressInteractionListener = object : TTNativeExpressAd.ExpressAdInteractionListener {

                override fun onAdShow(p0: View?, p1: Int) {
                    DebugLog.Logger.logMessage("")
                    onAdShowed()
                }

                override fun onAdClicked(p0: View?, p1: Int) {
                    DebugLog.Logger.logMessage("")
                    onAdClicked()
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    DebugLog.Logger.logMessage("")
                    // If the callback gives no view, the banner's own express view is used
                    // instead.
                    val adView = view ?: banner.expressAdView
                    renderListener.onRenderSuccess(this@TTMBannerAdData, adView, width, height)
                }

                override fun onRenderFail(p0: View?, msg: String?, errorCode: Int) {
                    DebugLog.Logger.logMessage("")
                    // A render failure counts as a show failure before the caller is told, and no
                    // view is passed on.
                    onAdShowFail()
                    renderListener.onRenderFail(this@TTMBannerAdData, null, msg, errorCode)
                }
            }
            banner.render()
        }

        /**
         * The dislike callback is bound to the Activity given at construction.
         */
        fun setDislike(dislikeCallback: DislikeCallback) {
            banner.setDislikeCallback(context, dislikeCallback)
        }
    }

    open class TTMFeedAdData(
            val context: Activity,
            ttfeedAd: TTFeedAd,
            option: BaseAdItem) : AdData(ttfeedAd, option) {
        override fun onAdShowed() {
            if (adObj is TTFeedAd)
                mEcpm = (adObj as TTFeedAd).mediationManager.showEcpm
            try {
                mEcpm?.let {
                    val slotId = it.slotId
                    val ecpm = it.ecpm
                    mAdUnit = slotId + "#" + BigDecimal.valueOf(ecpm.toDouble()).divide(BigDecimal(100)).toString() + "" //广告id# 价格
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onAdShowed()
        }

        fun render(renderListener: IRenderListener) {
            check(adObj is TTFeedAd) { "" }
            // If the mediation manager is null, the safe call yields null, so the ad takes the
            // non-express branch.
            if ((adObj as TTFeedAd).mediationManager?.isExpress  == true) {
                DebugLog.Logger.logMessage("")
                (adObj as TTFeedAd).expressRenderListener = object : MediationExpressRenderListener {
                        override fun onRenderSuccess(adView: View?, width: Float, height: Float,
                                                     isExpress: Boolean) {
                            DebugLog.Logger.logMessage("")
                            // If no view is given, the feed ad's own view is used.
                            val view = adView ?: (adObj as TTFeedAd).adView
                            renderListener.onRenderSuccess(this@TTMFeedAdData,
                                    view, width, height)
                        }

                        override fun onRenderFail(adView: View?, msg: String?,
                                                  errorCode: Int) {
                            DebugLog.Logger.logMessage("")
                            // Unlike the banner wrapper, this path does not call onAdShowFail, and
                            // it passes the failed view through.
                            renderListener.onRenderFail(this@TTMFeedAdData, adView, msg, errorCode)
                        }

                        override fun onAdClick() {
                            DebugLog.Logger.logMessage("")
                            this@TTMFeedAdData.onAdClicked()
                        }

                        override fun onAdShow() {
                            DebugLog.Logger.logMessage("")
                            this@TTMFeedAdData.onAdShowed()
                        }
                    }
                (adObj as TTFeedAd).render()
            } else {
                // Non-express ads are laid out locally and reported with unknown size
                val interactionListener = object : TTNativeAd.AdInteractionListener {
                    override fun onAdShow(p0: TTNativeAd?) {
                        DebugLog.Logger.logMessage("")
                        onAdShowed()
                    }

                    override fun onAdClicked(p0: View?, p1: TTNativeAd?) {
                        DebugLog.Logger.logMessage("")
                        onAdClicked()
                    }

                    // Creative clicks are not forwarded, so only ordinary clicks reach
                    // onAdClicked.
                    override fun onAdCreativeClick(p0: View?, p1: TTNativeAd?) {

                    }
                }
                // The view is built by FeedAdUtils with this listener attached, and success is
                // reported right away with width and height of -1.
                val feedView = FeedAdUtils.getFeedAdFromFeedInfo(adObj as TTFeedAd, context, null, interactionListener)
                renderListener.onRenderSuccess(this@TTMFeedAdData, feedView, -1F,
                        -1F)
            }
        }

        fun setDislike(dislikeCallback: DislikeCallback) {
            // check throws IllegalStateException if adObj is not a feed ad. Otherwise the callback
            // is bound to the stored Activity.
            check(adObj is TTFeedAd)
            (adObj as TTFeedAd).setDislikeCallback(context, dislikeCallback)
        }
    }

    companion object
}
