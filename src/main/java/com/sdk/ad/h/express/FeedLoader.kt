/*
 * Loads feed ads for a TtmAdItem after AdLoader's SDK start gate lets the request through. The
 * slot carries the item's code id, image size, requested ad count and orientation. FeedListener
 * turns the returned TTFeedAd list into TTMFeedAdData entries inside one TTMAdData.
 */
package com.sdk.ad.h.express

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.TTMAdData
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtmAdItem

class FeedLoader(param: AdSdkParam, option: TtmAdItem) : AdLoader(param, option) {

    override fun load(listener: AdListener) {
        // 依赖于sdk初始化
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        val adSlot = AdSlot.Builder()
            .setCodeId(option.fbId)// 广告代码位
            .setImageAcceptedSize(option.imageAdSize.width, option.imageAdSize.height)// 广告图片的宽高
            .setAdCount(option.adCount)
            .setOrientation(option.orientation)
            .build()
        // The listener holds this loader so it can build each entry with the loader's context and
        // item.
        adNative.loadFeedAd(adSlot, FeedListener(listener, this))
    }


    class FeedListener(private val listener: AdListener?, private val loader: FeedLoader) :
        TTAdNative.FeedAdListener {
        override fun onError(code: Int, message: String?) {
            // Unlike the banner path, the SDK's error code is passed through unchanged; a null
            // message becomes "null".
            listener?.onError(code, message.toString())
        }

        override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
            // With a null list the listener still gets onAdLoaded, carrying no entries.
            val extras = ArrayList<TTMAdData.TTMFeedAdData>()
            ads?.let {
                for (ad in ads) {
                    val ttmFeedAdData = TTMAdData.TTMFeedAdData(loader.param.context,ad, loader.option)
                    extras.add(ttmFeedAdData)
                }
            }
            val data = TTMAdData(extras,loader.option)
            listener?.onAdLoaded(data)
        }

    }
}
