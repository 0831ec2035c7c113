package com.norlaro.calendar.ui.weatherday.vm

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sdk.ad.data.AdData
import com.sdk.ad.data.TTMAdData
import java.io.Serializable

/**
 * Holds a feed ad with its rendered view and size. disslike registers a dislike handler only for
 * TTMFeedAdData; when the user dislikes the ad, the handler empties the view's parent.
 */
data class  InfoFlowAd(
    val adData: AdData?,
    val view:View?=null,
    val w:Float=0f,
    val h:Float=0f,
) : Serializable {
    fun disslike(activity: Activity){
        // Other AdData types get no callback; the smart cast works because adData is a val.
        if (adData is TTMAdData.TTMFeedAdData){
            adData.setDislike(object : AdData.DislikeCallback(){
                override fun dislike() {
                    view?.let {
                        (it.parent as ViewGroup).removeAllViews()
                    }
                }

            })
        }
    }
}
