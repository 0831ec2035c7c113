/*
 * Requests express banner ads only when the slot option's renderType is true; otherwise the caller
 * gets an error and no request is made. Each returned ad is wrapped with the caller's context and
 * the option, and the list is reported as one ad data object.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem
import java.util.ArrayList

class BannerLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // With renderType false, no request is sent, and a null listener means nothing is reported
        // at all.
        if (option.renderType) {
            adNative.loadBannerExpressAd(option.adSlot, Listener(listener, this))
        } else {
            listener?.onError(-5, "目前sdk 不支持自渲染banner类型，请联系运营调整配置")
        }
    }

    private class Listener(private val adListener: AdListener?, private val loader: BannerLoader) :
            TTAdNative.NativeExpressAdListener {

        override fun onError(code: Int, message: String?) {
            adListener?.onError(code, message ?: "")
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            val adData = ads?.mapTo(ArrayList()) {
                TTAdData.TTAdExpressNative(loader.param.context, it, loader.option)
            }?.let {
                TTAdData(it, loader.option)
            }

            adListener?.onAdLoaded(adData)
        }
    }
}
