/*
 * Loads express banner ads for a TtmAdItem once the shared start logic in AdLoader lets the
 * request through. loadAd builds a slot from the item's code id, image size and orientation.
 * BannerListener wraps each returned ad in a TTMBannerAdData and hands one TTMAdData to the
 * caller's listener.
 */
package com.sdk.ad.h.express

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTMAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtmAdItem

class BannerLoader(param: AdSdkParam, option: TtmAdItem) : AdLoader(param, option) {

    override fun load(listener: AdListener) {
            super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        val adSlot = AdSlot.Builder()
            .setCodeId(option.fbId)
            .setImageAcceptedSize(option.imageAdSize.width, option.imageAdSize.height)
            .setOrientation(option.orientation)
            .build()
        // The listener is given this loader so it can reach the loader's context and item when
        // results arrive.
        adNative.loadBannerExpressAd(adSlot, BannerListener(listener, this))
    }

    class BannerListener(private val listener: AdListener?, private val loader: BannerLoader) :
        TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            // Every SDK error is reported as -8, dropping the SDK's own code, and a null message
            // becomes the text "null".
            listener?.onError(-8, message.toString())
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // A null ad list still produces onAdLoaded, with an empty TTMAdData.
            val extras = ArrayList<TTMAdData.TTMBannerAdData>()
            ads?.let {
                for (ad in it) {
                    val ttmBannerAdData =
                        TTMAdData.TTMBannerAdData(loader.param.context, ad, loader.option)
                    extras.add(ttmBannerAdData)
                }
            }
            val data = TTMAdData(extras, loader.option)
            listener?.onAdLoaded(data)
        }

    }


}
