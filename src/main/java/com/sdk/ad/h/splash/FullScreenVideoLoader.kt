/*
 * Requests a single full-screen video ad for the configured slot and, once it arrives, attaches an
 * interaction listener before handing it to the caller. That listener maps the ad's show, bar
 * click, close and completion events onto the caller's exposed, clicked, closed and end callbacks,
 * while both cache callbacks and skips are ignored.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem

class FullScreenVideoLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {
    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        adNative.loadFullScreenVideoAd(option.adSlot, Listener(listener, this))
    }

    private class Listener(private val adListener: AdListener?,
                           private val loader: FullScreenVideoLoader) : TTAdNative.FullScreenVideoAdListener {

        /**
         * 请求广告出错
         * @param code 错误码
         * @param message 错误信息
         */
        override fun onError(code: Int, message: String?) {
            adListener?.onError(code, message ?: "")
        }

        /**
         * 全屏视频缓存完成
         */
        override fun onFullScreenVideoCached() {
        }

        /**
         * 全屏视频广告加载回调
         * @param ad 全屏视频广告
         */
        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            // A null ad produces null adData, so the caller is still told through onAdLoaded
            // rather than onError.
            val adData = if (ad != null) {
                // Attached before onAdLoaded, so the events are wired before the caller receives
                // the ad; the same caller listener gets both the load result and the interaction
                // callbacks.
                ad.setFullScreenVideoAdInteractionListener(InteractionListener(adListener))
                TTAdData(ad, loader.option)
            } else null

            adListener?.onAdLoaded(adData)
        }

        /**
         * 视频资源已加载到本地
         * @param ad
         */
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {

        }

        /**
         * 全屏广告交互回调
         */
        private class InteractionListener(private val adListener: AdListener?)
            : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            /**
             * 当广告打开时调用
             */
            override fun onAdShow() {
                adListener?.onAdExposed()
            }

            /**
             * 广告点击回调，当视频广告栏被点击时调用。
             */
            override fun onAdVideoBarClick() {
                adListener?.onAdClicked()
            }

            /**
             * 广告关闭回调
             */
            override fun onAdClose() {
                adListener?.onAdClosed()
            }

            /**
             * 当全屏视频播放完成时调用
             */
            override fun onVideoComplete() {
                // onAdEnd is raised only here; onSkippedVideo below forwards nothing, so a skipped
                // video never triggers it.
                adListener?.onAdEnd()
            }

            /**
             * 当跳过广告时调用
             */
            override fun onSkippedVideo() {
            }
        }
    }
}
