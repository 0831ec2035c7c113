/*
 * Requests a rewarded video ad for the configured slot and, when one arrives, attaches an
 * interaction listener before passing it to the caller as ad data. The listener forwards show, bar
 * click, close and completion as exposed, clicked, closed and end, and reports a reward only
 * through onRewardArrived; video errors, skips and cache notices are ignored.
 */
package com.sdk.ad.h.splash

import android.os.Bundle
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem

class RewardVideoLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    /**
     * The loader passes itself so that the callback can read its option when wrapping the ad.
     */
    override fun loadAd(listener: AdListener?) {
        adNative.loadRewardVideoAd(option.adSlot, Listener(listener, this))
    }

    private class Listener(private val adListener: AdListener?,
                           private val loader: RewardVideoLoader) : TTAdNative.RewardVideoAdListener {
        /**
         * 请求广告出错
         * @param code
         * @param message
         */
        override fun onError(code: Int, message: String?) {
            // Null messages become empty strings; the code is passed on unchanged.
            adListener?.onError(code, message ?: "")
        }

        /**
         * 激励视频缓存成功
         */
        override fun onRewardVideoCached() {
        }

        /**
         * 激励视频广告加载回调
         * @param ad
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            // A null ad still reaches the caller, as onAdLoaded with null rather than as onError.
            val adData = if (ad != null) {
                // Wired before the caller sees the ad, so every interaction with this ad goes to
                // the same listener that received the load result.
                ad.setRewardAdInteractionListener(InteractionListener(adListener))
                TTAdData(ad, loader.option)
            } else null

            adListener?.onAdLoaded(adData)
        }

        /**
         * 当激励视频广告下载完成时调用
         *
         * @param ad
         */
        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {

        }

        /**
         * 激励广告交互回调
         */
        private class InteractionListener(val adListener: AdListener?)
            : TTRewardVideoAd.RewardAdInteractionListener {
            /**
             * 广告曝光回调，当广告在屏幕上展示时调用
             */
            override fun onAdShow() {
                // Exposure is reported for each show event from the platform, with no check for
                // repeats here.
                adListener?.onAdExposed()
            }

            /**
             * 广告视频栏被点击
             */
            override fun onAdVideoBarClick() {
                // Only the video bar click is forwarded as a click.
                adListener?.onAdClicked()
            }

            /**
             * 广告关闭回调
             */
            override fun onAdClose() {
                adListener?.onAdClosed()
            }

            /**
             * 激励视频广告播放结束时调用
             */
            override fun onVideoComplete() {
                // onAdEnd comes only from completion; a video error or a skip forwards nothing, so
                // neither raises it.
                adListener?.onAdEnd()
            }

            /**
             * 激励广告视频播放失败时调用
             */
            override fun onVideoError() {
            }

            /**
             * 激励视频奖励验证回调
             *
             * @param rewardVerify  获得奖励
             * @param rewardAmount  奖励数量
             * @param rewardName    奖励名称
             * @param error         错误码
             * @param info          附加信息
             */
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int,
                                        rewardName: String?, error: Int, info: String?) {
            }

            /**
             * 激励视频奖励回调
             *
             * @param rewardVerify
             * @param rewardType
             * @param extraInfo
             */
            override fun onRewardArrived(rewardVerify: Boolean, rewardType: Int, extraInfo: Bundle?) {
                // Fires only when rewardVerify is true. Reward type and extra
                // info are not passed on, and onRewardVerify forwards nothing.
                if (rewardVerify) adListener?.onRewardVerified()
            }

            /**
             * 当激励视频跳过时调用
             *
             */
            override fun onSkippedVideo() {
            }
        }
    }
}
