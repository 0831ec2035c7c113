/*
 * Picks the ad loader for one ad slot in two steps: first by the slot's adType.adSource, then by
 * adType.adStyle. It casts the slot to the item subclass that the chosen loaders take and hands
 * them the SDK parameters. Callers get back an AdHandler and start it through load, and the
 * factory keeps no state between calls. A source and style pair with no case returns null rather
 * than throwing, so callers must check the result. Some branches first require the context to be
 * an Activity.
 */
package com.sdk.ad.factory

import android.app.Activity
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.baidu.BaiduInterstitialHandler
import com.sdk.ad.factory.baidu.BaiduRewardVideoHandler
import com.sdk.ad.factory.baidu.BaiduSplashHandler
import com.sdk.ad.h.splash.BannerLoader
import com.sdk.ad.h.splash.FeedLoader
import com.sdk.ad.h.splash.FullScreenVideoLoader
import com.sdk.ad.h.splash.NativeExpressLoader
import com.sdk.ad.h.splash.NativeLoader
import com.sdk.ad.h.splash.RewardVideoLoader
import com.sdk.ad.h.splash.SplashLoader
import com.sdk.ad.h.express.BannerLoader as ExpressBannerLoader
import com.sdk.ad.h.express.FullScreenLoader as ExpressFeedLoader
import com.sdk.ad.h.express.FeedLoader as ExpressNativeLoader
import com.sdk.ad.h.express.RewardVideoLoader as ExpressRewardVideoLoader
import com.sdk.ad.h.express.SplashLoader as ExpressSplashLoader
import com.sdk.ad.h.rewardvideo.BannerAdLoader
import com.sdk.ad.h.rewardvideo.FullScreenInterstitialLoader
import com.sdk.ad.h.rewardvideo.GdtRewardVideoLoader
import com.sdk.ad.h.rewardvideo.InterstitialAdLoader
import com.sdk.ad.h.rewardvideo.NativeExpressAdLoader
import com.sdk.ad.h.rewardvideo.NativeUnifiedAdLoader
import com.sdk.ad.h.rewardvideo.SplashAdLoader
import com.sdk.ad.h.kuaishou.KuaishouFeedLoader
import com.sdk.ad.h.kuaishou.KuaishouFullScreenLoader
import com.sdk.ad.h.kuaishou.KuaishouRewardLoader
import com.sdk.ad.h.kuaishou.KuaishouSplashLoader
import com.sdk.ad.slot.BaiduAdItem
import com.sdk.ad.slot.BaseAdItem
import com.sdk.ad.slot.GdtAdItem
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.slot.TtAdItem
import com.sdk.ad.slot.TtmAdItem

/**
 * 广告加载工厂
 */
object AdFactory {

    /**
     *  create ad  handler
     */
    fun create(param: AdSdkParam, adOption: BaseAdItem): AdHandler? {
        // Stays null unless a branch below matches. For example, source 69 with style 2 has no
        // case, so it returns null.
        var handler: AdHandler? = null
        // 先按平台编号，再按广告形式编号选择加载器
        when (adOption.adType.adSource) {
            // Every style here casts to TtAdItem, so a slot with this source but another item
            // subclass throws ClassCastException.
            64 -> {
                when (adOption.adType.adStyle) {
                    1 -> handler = BannerLoader(param, adOption as TtAdItem)
                    // Styles 2 and 7 both build the same full-screen video loader.
                    2, 7 -> handler =
                        FullScreenVideoLoader(param, adOption as TtAdItem)
                    3 -> handler =
                        NativeExpressLoader(param, adOption as TtAdItem)
                    4 -> handler =
                        RewardVideoLoader(param, adOption as TtAdItem)
                    6 -> handler = FeedLoader(param, adOption as TtAdItem)
                    8 -> handler = SplashLoader(param, adOption as TtAdItem)
                    10 -> handler =
                        NativeLoader(param, adOption as TtAdItem)
                }
            }
            // These loaders are imported from the express package under aliases. ExpressFeedLoader
            // is the imported FullScreenLoader and ExpressNativeLoader is the imported FeedLoader,
            // so style 12 builds FullScreenLoader and style 10 builds FeedLoader.
            70 -> {
                when (adOption.adType.adStyle) {
                    1 -> {
                        // check throws IllegalStateException when the context is not an Activity.
                        // Banner, reward video and splash for this source therefore fail before
                        // any loader is built, while styles 10 and 12 accept any context.
                        check(param.context is Activity)
                        handler = ExpressBannerLoader(param, adOption as TtmAdItem)
                    }
                    4 -> {
                        check(param.context is Activity)
                        handler = ExpressRewardVideoLoader(param, adOption as TtmAdItem)
                    }
                    8 -> {
                        check(param.context is Activity)
                        handler = ExpressSplashLoader(param, adOption as TtmAdItem)
                    }
                    10 -> handler =
                        ExpressNativeLoader(param, adOption as TtmAdItem)
                    12 -> handler =
                        ExpressFeedLoader(param, adOption as TtmAdItem)
                }
            }
            // Banner, interstitial and splash styles require an Activity context, while styles 3,
            // 4, 6 and 7 do not. Every style casts to GdtAdItem.
            62 -> {
                when (adOption.adType.adStyle) {
                    1 -> {
                        check(param.context is Activity)
                        handler = BannerAdLoader(param, adOption as GdtAdItem)
                    }
                    2 -> {
                        check(param.context is Activity)
                        handler = InterstitialAdLoader(param, adOption as GdtAdItem)
                    }
                    3 -> {
                        handler = NativeExpressAdLoader(param, adOption as GdtAdItem)
                    }
                    4 -> {
                        handler = GdtRewardVideoLoader(param, adOption as GdtAdItem)
                    }
                    6 -> {
                        handler = NativeUnifiedAdLoader(param, adOption as GdtAdItem)
                    }
                    7 -> {
                        handler = FullScreenInterstitialLoader(param, adOption as GdtAdItem)
                    }
                    8 -> {
                        check(param.context is Activity)
                        handler = SplashAdLoader(param, adOption as GdtAdItem)
                    }
                }
            }
            // Only styles 4, 7, 8 and 10 are handled, and none of them checks for an Activity.
            69 -> {
                when (adOption.adType.adStyle) {
                    4 -> handler =
                        KuaishouRewardLoader(param, adOption as KsAdItem)
                    10 -> handler =
                        KuaishouFeedLoader(param, adOption as KsAdItem)
                    7 -> handler =
                        KuaishouFullScreenLoader(param, adOption as KsAdItem)
                    8 -> handler =
                        KuaishouSplashLoader(param, adOption as KsAdItem)
                }
            }
            // These handlers run the one-time Baidu SDK setup in their base constructor, so
            // building one here can initialize that SDK as a side effect.
            63 -> {
                when (adOption.adType.adStyle) {
                    2 -> handler =
                        BaiduInterstitialHandler(param, adOption as BaiduAdItem)
                    4 -> handler =
                        BaiduRewardVideoHandler(param, adOption as BaiduAdItem)
                    8 -> handler = BaiduSplashHandler(param, adOption as BaiduAdItem)
                }
            }
        }
        return handler
    }
}
