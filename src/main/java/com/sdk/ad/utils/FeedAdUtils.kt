package com.sdk.ad.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd

object FeedAdUtils {
    /**
     * The feed ad's own view in a container (convertView when it is one), registered for clicks.
     */
    fun getFeedAdFromFeedInfo(ad: TTFeedAd, context: Activity, convertView: View?, listener: TTNativeAd.AdInteractionListener?): View {
        val container = convertView as? FrameLayout ?: FrameLayout(context)
        container.removeAllViews()
        ad.adView?.let { container.addView(it) }
        ad.registerViewForInteraction(container, listOf<View>(container), listOf<View>(container), listener)
        return container
    }
}
