/*
 * Requests native ads for the configured slot and wraps each one with the slot option only; unlike
 * the express and feed wrappers, no context is passed. Errors are forwarded with null messages
 * replaced by an empty string.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem
import java.util.ArrayList

class NativeLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {
    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        adNative.loadNativeAd(option.adSlot, Listener(listener, this))
    }

    private class Listener(private val adListener: AdListener?,
                           private val loader: NativeLoader) : TTAdNative.NativeAdListener {
        override fun onError(code: Int, message: String?) {
            adListener?.onError(code, message ?: "")
        }

        override fun onNativeAdLoad(ads: MutableList<TTNativeAd>?) {
            // Null from the platform becomes null adData; an empty list becomes a TTAdData over an
            // empty list.
            val adData = ads?.mapTo(ArrayList()) {
                TTAdData.TTAdNative(it, loader.option)
            }?.let {
                TTAdData(it, loader.option)
            }

            adListener?.onAdLoaded(adData)
        }
    }
}
