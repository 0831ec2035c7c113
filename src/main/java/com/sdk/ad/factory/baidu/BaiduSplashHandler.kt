/*
 * Loads a Baidu splash ad for the slot's fbId and maps the splash callbacks onto AdListener. It
 * passes the slot's downloadConfirm value, as a string, in the use_dialog_frame extra. The
 * anonymous listener captures the listener given to load. On onADLoaded it reads the splashAd
 * field and wraps it with the slot in BDAdData.
 */
package com.sdk.ad.factory.baidu

import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.BDAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.BaiduAdItem

/**
 * 百度开屏广告
 */
class BaiduSplashHandler(param: AdSdkParam, option: BaiduAdItem) :
    BaiduBaseHandler(param, option) {
    private var splashAd: SplashAd? = null
    override fun load(listener: AdListener) {
        /**
         * load 广告
         */
        val requestParam = RequestParameters.Builder()
            .addExtra("use_dialog_frame", option.downloadConfirm.toString())  // 设置点击下载类广告前是否弹出二次确认框
            .build()
        // splashAd is assigned before load() runs, and the !! in onADLoaded depends on that order.
        splashAd = SplashAd(param.context, option.fbId, requestParam, object : SplashInteractionListener {
                override fun onAdDismissed() {
                    listener.onAdClosed()
                }

                override fun onAdFailed(reason: String?) {
                    listener.onError(-8, "百度开屏广告加载失败:$reason")
                }

                // Callers are told of exposure when the ad is presented, while the SDK's own
                // onAdExposed below is ignored.
                override fun onAdPresent() {
                    listener.onAdExposed()
                }

                override fun onAdClick() {
                    listener.onAdClicked()
                }

                // Skip is forwarded as its own event, and dismissal maps to onAdClosed.
                override fun onAdSkip() {
                    listener.onAdSkip()
                }

                override fun onLpClosed() {}

                override fun onAdExposed() {}

                override fun onADLoaded() {
                    listener.onAdLoaded(BDAdData(splashAd!!, option))
                }

                override fun onAdCacheSuccess() {}

                override fun onAdCacheFailed() {}
        })
        if (splashAd != null) {
            // 发起广告请求加载
            splashAd!!.load()
        }
    }


}
