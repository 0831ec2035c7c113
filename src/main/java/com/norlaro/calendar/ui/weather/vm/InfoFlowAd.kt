/*
 * Bundles an ad's data with its rendered view and size; for feed ads it can register a dislike
 * that empties the view's parent container.
 */
package com.norlaro.calendar.ui.weather.vm

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData

data class InfoFlowAd constructor(
        val adData: AdData?,
        val view: View?, val w: Float, val h: Float
) {

    /**
     * 绑定不喜欢的监听
     */
    fun bindDislike(activity: Activity) {
        // Only TTM feed ad data gets a dislike callback; other ad types get none.
        if (adData is TTMAdData.TTMFeedAdData) {
            adData.setDislike(object : AdData.DislikeCallback {
                override fun dislike() {
                    if (view != null) {
                        // Clearing the parent removes every child of that container, not just this
                        // ad view.
                        val calendarView = view.parent as ViewGroup
                        calendarView.removeAllViews()
                    }
                }
            })
        }
    }
}
