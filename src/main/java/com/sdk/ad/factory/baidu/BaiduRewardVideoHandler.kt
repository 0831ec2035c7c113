/*
 * Loads a Baidu reward video for the slot's fbId and forwards its events to AdListener. Success is
 * reported only after the video material downloads, not when the SDK calls onAdLoaded, so callers
 * receive BDAdData once the video is cached. A download failure reports -8. Skip and
 * play-completion callbacks are not forwarded.
 */
package com.sdk.ad.factory.baidu

import com.baidu.mobads.sdk.api.RewardVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.BDAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.BaiduAdItem
import com.sdk.ad.utils.DebugLog

/**
 * 百度激励视频广告
 */
class BaiduRewardVideoHandler(param: AdSdkParam, option: BaiduAdItem) :
    BaiduBaseHandler(param, option) {
    private var rewardVideoAd: RewardVideoAd? = null

    override fun load(listener: AdListener) {
        /**
         * load 广告
         */
        rewardVideoAd = RewardVideoAd(
            param.context, option.fbId,
            BaiduRewardVideoListener(listener, this), true
        )
        if (rewardVideoAd != null) {
            rewardVideoAd!!.load()
        } else {
            listener.onError(-8, "百度激励视频 创建mRewardVideoAd 是null")
        }
    }

    class BaiduRewardVideoListener(
        private val listener: AdListener,
        private val handler: BaiduRewardVideoHandler,
    ) : RewardVideoAd.RewardVideoAdListener {
        override fun onAdSkip(playScale: Float) {}

        override fun playCompletion() {}

        override fun onAdShow() {
            listener.onAdExposed()
        }

        override fun onAdClick() {
            listener.onAdClicked()
        }

        override fun onAdClose(playScale: Float) {
            listener.onAdClosed()
        }

        override fun onAdFailed(reason: String?) {
            listener.onError(-8, "百度激励视频 广告内容填充为空 $reason")
        }

        override fun onAdLoaded() {
            DebugLog.logDebug("AdSdk_1.79", "百度激励视频loadsuccess")
        }

        override fun onVideoDownloadSuccess() {           //视频素材加载完成
            // rewardVideoAd was assigned in load before the request began, which this !! depends
            // on.
            listener.onAdLoaded(BDAdData(handler.rewardVideoAd!!, handler.option))
        }

        override fun onVideoDownloadFailed() {
            listener.onError(-8, "百度激励视频 广告内容缓存失败")
        }

        /**
         * Only a verified reward reaches onRewardVerified, and false is dropped without any event.
         */
        override fun onRewardVerify(verified: Boolean) {
            if (verified) listener.onRewardVerified()
        }

    }
}
