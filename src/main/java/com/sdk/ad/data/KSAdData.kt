/*
 * Kuaishou variant of AdData that turns adObj into feed views or a splash view, or starts
 * full-screen and reward video playback. Each method throws IllegalStateException when adObj has a
 * type it does not expect. The two video methods build a default play config, and their Boolean
 * result reports whether playback was started.
 */
package com.sdk.ad.data

import android.app.Activity
import android.view.View
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.utils.DebugLog

open class KSAdData(adObj: Any, option: BaseAdItem) : AdData(adObj, option) {

    /**
     * 取出列表中指定位置的 KsFeedAd 的视图
     */
    fun getFeedAdItemView(context: Activity, index: Int): View? =
        when (adObj) {
            is MutableList<*> -> {
                // All elements must be KsFeedAd before indexing. An index outside the list throws
                // IndexOutOfBoundsException.
                adObj.forEach {
                    if (it !is KsFeedAd) throw IllegalStateException("adObj must be MutableList<KsFeedAd>")
                }
                val ad = adObj[index] as KsFeedAd
                ad.getFeedView(context)
            }
            else -> throw IllegalStateException("Check failed.")
        }

    /**
     * 取出列表中全部 KsFeedAd 的视图
     */
    fun getFeedAdViewItems(context: Activity): MutableList<View> {
        return when (adObj) {
            is MutableList<*> -> {
                val lists: MutableList<View> = ArrayList()
                // Unlike getFeedAdItemView, this method skips elements that are not KsFeedAd and
                // also skips null feed views. For example, a list of three ads where one view is
                // null yields two views.
                adObj.forEach {
                    if (it is KsFeedAd) {
                        val v = it.getFeedView(context)
                        if (null != v) lists.add(v)
                    }
                }
                return lists
            }
            else -> throw IllegalStateException("adObj must be MutableList<KsFeedAd>")
        }
    }

    /**
     * Only a View adObj is returned; any other type throws rather than producing null.
     */
    val splashView: View?
        get() = when (adObj) {
            is View -> adObj
            else -> throw IllegalStateException("Check failed.")
        }

    /**
     * @return true 成功弹出广告  false 广告未能播放
     */
    fun showFullScreenVideoAd(activity: Activity): Boolean =
        when (adObj) {
            is KsFullScreenVideoAd -> {
                val playConfig = KsVideoPlayConfig.Builder()
                    .build()
                // isAdEnable must be true before playback starts. Otherwise false is returned and
                // nothing is shown.
                if (adObj?.isAdEnable == true) {
                    adObj.showFullScreenVideoAd(activity, playConfig)
                    true
                } else {
                    DebugLog.logDebug("AdSdk_1.79", "显示快手全屏广告错误，广告对象是null 或者 adEnable=false")
                    false
                }

            }
            else -> throw IllegalStateException("Check failed.")
        }

    /**
     * @return true 成功弹出广告  false 广告未能播放
     */
    fun showRewardVideoAd(activity: Activity): Boolean =
        when (adObj) {
            is KsRewardVideoAd -> {
                val playConfig = KsVideoPlayConfig.Builder()
                    .build()
                if (adObj?.isAdEnable == true) {
                    adObj.showRewardVideoAd(activity, playConfig)
                    true
                } else {
                    DebugLog.logDebug("AdSdk_1.79", "显示快手激励视频广告错误，广告对象是null 或者 adEnable=false")
                    false
                }
            }
            else -> throw IllegalStateException("Check failed.")
        }
}
