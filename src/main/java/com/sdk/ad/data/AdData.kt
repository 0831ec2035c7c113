/*
 * Wraps one loaded ad object, or a list of them, together with its slot configuration, and turns
 * ad lifecycle callbacks into statistics uploads and calls on one registered AdEventListener. The
 * show, click and close handlers upload events built from option and mAdUnit. The other handlers
 * only forward to the listener. onAdShowed sets the shared start stamp, so it must run before
 * onAdClosed for the close to report a nonzero display time. Platform subclasses add show methods
 * that check adObj's runtime type and cast it to the concrete SDK type.
 */
package com.sdk.ad.data

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.sdk.ad.AdSdkManager
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.stats.AdStatistics
import com.sdk.ad.utils.AppUtils
import com.sdk.ad.utils.DebugLog
import java.io.Serializable

/**
 * adObj is untyped. Subclasses and setEventListener check its runtime type, including the List
 * case, before using it.
 */
open class AdData internal constructor(
    internal val adObj: Any,
    internal val option: BaseAdItem,
) : Serializable {

    interface AdEventListener {
        // 广告点击关闭
        fun onAdClosed2(adData: AdData)

        // 广告展示给用户
        fun onAdShowed2(adData: AdData)

        // 广告被点击
        fun onAdClicked2(adData: AdData)

        // 广告展示失败
        fun onAdShowFail2(adData: AdData)

        // 广告倒计时
        fun onAdTick2(adData: AdData, millisUntilFinished: Int)

        // 广告时间结束
        fun onAdTimeOver2(adData: AdData)

        // 广告点击跳过
        fun onAdSkip2(adData: AdData)

        // 激励视频播放完毕
        fun onVideoPlayFinish2(adData: AdData)

        // 激励视频奖励已经发放
        fun onEarnedReward2(adData: AdData)
    }

    /**
     * Assigned only through setEventListener. Every handler calls it with a null-safe call, so
     * when no listener is registered the event is dropped after any statistics upload.
     */
    var mEventListener: AdEventListener? = null
        private set

    private var startShowTime: Long = 0
    /**
     * Ad unit tag sent with the click and show uploads. It stays "1" unless it is reassigned
     * inside the module.
     */
    internal var mAdUnit = "1"
    /**
     * Assigned from outside this class. While it is null, ecpm reads "-1" and onAdShowed skips the
     * revenue upload.
     */
    internal var mEcpm: MediationAdEcpmInfo? = null

    val ecpm: String
        get() = mEcpm?.ecpm ?: "-1"

    val adSource: Int
        get() {
            return option.adType.adSource
        }

    val adStyle: Int
        get() {
            return option.adType.adStyle
        }

    val adId: String
        get() = (option?.fbId ?: "")

    val virtualModuleId: Int
        get() = option?.loadCount ?: 0

    val isExpressAd: Boolean
        get() = option.renderType

    // 广告被点击
    fun onAdClicked() {
        AdStatistics.uploadStatistic(
            option.advPos, AdStatistics.getSourceTypeCode(option), option.moduleId.toString(),
            "f_ad_c", advId = AdStatistics.getAdSourceCode(option), fbId = option.fbId,
            mAdUnit = mAdUnit
        )
        // Besides the f_ad_c upload, the click is also passed to AppUtils.recordAdClick before the
        // listener hears of it.
        AppUtils.recordAdClick()
        mEventListener?.onAdClicked2(this)
    }

    // 广告点击关闭
    fun onAdClosed() {
        // Milliseconds since onAdShowed (0 if it was never shown), uploaded as the f_ad_time value.
        val time = if (startShowTime > 0) System.currentTimeMillis() - startShowTime else 0L
        // A close produces two uploads: f_ad_q, then f_ad_time carrying the measured duration as
        // its value, for example "4200" for a display of 4.2 seconds.
        AdStatistics.uploadStatistic(
            option.advPos, AdStatistics.getSourceTypeCode(option), option.moduleId.toString(),
            "f_ad_q", advId = AdStatistics.getAdSourceCode(option), fbId = option.fbId
        )
        AdStatistics.uploadStatistic(
            option.advPos, AdStatistics.getSourceTypeCode(option), option.moduleId.toString(),
            "f_ad_time", "$time", AdStatistics.getAdSourceCode(option), fbId = option.fbId
        )
        mEventListener?.onAdClosed2(this)
    }

    // 广告展示
    open fun onAdShowed() {
        // The close handler measures display time from this stamp. If the ad is closed without
        // being shown, the stamp is still 0 and the duration is reported as 0.
        startShowTime = System.currentTimeMillis()
        AdStatistics.uploadStatistic(
            option.advPos, AdStatistics.getSourceTypeCode(option), option.moduleId.toString(),
            "f_ad_d", advId = AdStatistics.getAdSourceCode(option), fbId = option.fbId,
            mAdUnit = mAdUnit
        )
        // 上传ecpm
        DebugLog.logDebug("AdSdk_1.79", "当前ad ecpm: $mEcpm # $mAdUnit")
        mEcpm?.ecpm?.let {
            // Revenue is ecpm multiplied by 0.00001 with a ":CNY" suffix, so an ecpm of "1500"
            // gives roughly 0.015 followed by ":CNY". Any ecpm of 200000 or more is reported as
            // "0.0:CNY". The string must parse as a float, or toFloat throws.
            val revenue = if (it.toFloat() < 200000f) ((it.toFloat() * 0.00001f).toString() + ":CNY")
            else "0.0:CNY"
            AdStatistics.uploadStatisticByKey(
                eventLogKey = AdSdkManager.builderKeyOrEmpty,
                place = AdStatistics.getSourceTypeCode(option),
                moduleId = option.moduleId.toString(),
                event = "f_ad_revenue", eventObj = revenue,
                advId = AdStatistics.getAdSourceCode(option), fbId = option.fbId,
                mAdUnit = mAdUnit
            )
        }
        mEventListener?.onAdShowed2(this)
    }

    // 广告展示失败
    fun onAdShowFail() {
        mEventListener?.onAdShowFail2(this)
    }

    // 广告倒计时调用
    fun onAdTick(millisUntilFinished: Int) {
        mEventListener?.onAdTick2(this, millisUntilFinished)
    }

    // 广告时间结束调用
    fun onAdTimeOver() {
        mEventListener?.onAdTimeOver2(this)
    }

    // 广告点击跳过
    fun onAdSkip() {
        mEventListener?.onAdSkip2(this)
    }

    // 激励视频播放完毕
    fun onVideoPlayFinish() {
        mEventListener?.onVideoPlayFinish2(this)
    }

    // 激励视频奖励已经发放
    fun onEarnedReward() {
        mEventListener?.onEarnedReward2(this)
    }

    /**
     * When adObj is a List, any AdData elements inside it also get this listener, so events raised
     * by those nested items reach the same caller. Elements of other types are ignored.
     */
    fun setEventListener(listener: AdEventListener) {
        mEventListener = listener
        if (adObj is List<*>) {
            adObj.forEach { ad ->
                if (ad is AdData) ad.mEventListener = listener
            }
        }
    }

    /**
     * Bridges the TT dislike dialog to one abstract hook: choosing an option calls dislike(),
     * while cancel and show are only logged.
     */
    abstract class DislikeCallback : TTAdDislike.DislikeInteractionCallback, Serializable {

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            DebugLog.logDebug("AdSdk_1.79", "DislikeCallback onSelected($position, $value, $enforce)")
            dislike()
        }

        /**
         * 用户选择了不喜欢的选项后回调
         */
        abstract fun dislike()

        override fun onCancel() {
            DebugLog.logDebug("AdSdk_1.79", "DislikeCallback onCancel")
        }

        override fun onShow() {
            DebugLog.logDebug("AdSdk_1.79", "DislikeCallback onShow")
        }
    }
}
