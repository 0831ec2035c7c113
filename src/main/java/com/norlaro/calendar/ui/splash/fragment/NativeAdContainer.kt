/*
 * Loads a feed ad for one ad position and, once it renders, places its view into a ViewGroup that
 * the caller supplies. loadFlowAd builds the position and wraps the activity, the target group and
 * this container in a FlowAdLoadCallback, then hands both to AdController. When the ad loads, the
 * callback keeps only ads of style 10 whose payload is TTMAdData and asks this container to render
 * each express feed item. Each successful render calls disslike on the resulting InfoFlowAd and
 * swaps its view into the group. Load and render failures only log or do nothing, so the group
 * keeps what it already showed.
 */
package com.norlaro.calendar.ui.splash.fragment

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.adcontroller.AdViewUtils
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.ui.weatherday.vm.InfoFlowAd
import com.sdk.ad.IRenderListener
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData

class NativeAdContainer : FrameLayout {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
    }

    /**
     * Renders every express item in the list and skips the others. Each success calls
     * renderSuccess, so a list with several express items can replace the group's content several
     * times, and the last render to finish stays on screen. Render failures are ignored.
     */
    private fun loadFlowAdTTM(
        ttmFeedAdDataList: List<TTMAdData.TTMFeedAdData>,
        renderSuccess: (InfoFlowAd) -> Unit
    ) {
        logInfo("NativeAdContainer", "showTTAdData2")
        ttmFeedAdDataList.forEach {
            if (it.isExpressAd) {
                it.render(object : IRenderListener {
                    override fun onRenderSuccess(adData: AdData, view: View?, width: Float, height: Float) {
                        renderSuccess(InfoFlowAd(adData, view, width, height))
                    }

                    override fun onRenderFail(adData: AdData, view: View?, msg: String?, code: Int) {
                    }
                })
            }
        }
    }

    private var isVisible = false

    /**
     * Listener passed to AdController. It holds the activity for the dislike call and the group
     * that receives the ad view. It also holds the container so it can use that container's
     * private renderer, which a nested class is allowed to call.
     */
    internal class FlowAdLoadCallback(
        private val activity: Activity,
        private val group: ViewGroup,
        private val container: NativeAdContainer
    ) : AdListener.DefaultAdListener() {

        override fun onAdLoadFail(adPosition: AdPosition?, code: Int, msg: String?) {
            logInfo("NativeAdContainer", "onAdErrorMsg:$msg")
        }

        override fun onAdLoaded(ad: Ad?) {
            logInfo("NativeAdContainer", "onAdLoaded")
            handleLoadedAd(ad)
        }

        private fun handleLoadedAd(ad: Ad?) {
            // Null ads and ads of any other style are dropped without a log; for style 10 the
            // payload in mAdObj is taken to be an AdData.
            if (ad != null && ad.getStyle() == 10) {
                val adData = ad.mAdObj as AdData
                renderAdData(adData) { adInfo ->
                    adInfo.disslike(activity)
                    replaceContainerView(group, adInfo.view)
                }
            }
        }

        private fun renderAdData(adData: AdData, renderSuccess: (InfoFlowAd) -> Unit) {
            // Only TTMAdData payloads reach the renderer; any other AdData produces no view.
            if (adData is TTMAdData) {
                container.loadFlowAdTTM(adData.getFeedlists(), renderSuccess)
            }
        }

        private fun replaceContainerView(
            containerContainer: ViewGroup, adView: View?
        ) {
            // A render that yields no view leaves the group untouched.
            if (adView != null) {
                // A View can have only one parent, and addView throws IllegalStateException if it
                // still has one, so the view is detached first.
                AdViewUtils.removeFromParent(adView)
                adView.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Clearing first keeps only the newest ad view in the group; setting VISIBLE shows
                // groups that start hidden.
                containerContainer.removeAllViews()
                containerContainer.addView(adView)
                containerContainer.visibility = View.VISIBLE
            }
        }

    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        logInfo("NativeAdContainer", "isVisibility $isVisible")
    }

    /**
     * Returns at once; the group receives the ad view later through the callback, and dotting goes
     * to showAd unchanged.
     */
    fun loadFlowAd(activity: Activity, container: ViewGroup, dotting: String) {
        val adPosition = AdPositions.createAdPosition526(activity)
        val callback: AdListener<Ad> = FlowAdLoadCallback(activity, container, this)
        AdController.instance.showAd(adPosition, callback,dotting)
    }
}
