/*
 * Requests native express ads for the configured slot, wraps each returned ad with the caller's
 * context and the slot option, and reports the whole list as one ad data object. Unlike the banner
 * loader, it sends the request whatever the render type.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem
import java.util.ArrayList

class NativeExpressLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {
    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        adNative.loadNativeExpressAd(option.adSlot, Listener(listener, this))
    }

    private class Listener(private val adListener: AdListener?,
                           private val loader: NativeExpressLoader) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            adListener?.onError(code, message ?: "")
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // A null list gives the caller null; an empty list gives a TTAdData over an empty
            // list.
            val adData = ads?.mapTo(ArrayList()) {
                TTAdData.TTAdExpressNative(loader.param.context, it, loader.option)
            }?.let {
                TTAdData(it, loader.option)
            }

            adListener?.onAdLoaded(adData)
        }
    }
}
