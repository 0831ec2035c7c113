/*
 * Requests feed ads for the configured slot and turns the platform's result list into the SDK's
 * own ad data, passing errors straight through with a null message replaced by an empty string.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem
import java.util.ArrayList

class FeedLoader(param: AdSdkParam, option: TtAdItem) : PangleAdLoader(param, option) {
    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        adNative.loadFeedAd(option.adSlot, Listener(listener, this))
    }

    private class Listener(private val adListener: AdListener?,
                           private val loader: FeedLoader) : TTAdNative.FeedAdListener {
        override fun onError(code: Int, message: String?) {
            adListener?.onError(code, message ?: "")
        }

        override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
            // A null list yields null adData, so onAdLoaded receives null; an empty list still
            // produces a TTAdData holding an empty list.
            val adData = ads?.mapTo(ArrayList()) {
                TTAdData.TTFeed(loader.param.context, it, loader.option)
            }?.let {
                TTAdData(it, loader.option)
            }

            adListener?.onAdLoaded(adData)
        }
    }
}
