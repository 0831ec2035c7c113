/*
 * Requests a GDT unified banner for the slot option2.fbId and passes its events to the AdListener.
 * loadAd builds the UnifiedBannerView, applies option2.bannerRefresh and starts the load. When the
 * banner arrives, the view, with the download-confirm hook if option2.downloadConfirm is set, is
 * wrapped in GDTAdData and handed to onAdLoaded. Exposure, click and close map to the matching
 * listener calls.
 */
package com.sdk.ad.h.rewardvideo

import android.app.Activity
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

class BannerAdLoader(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param, option) {

    private var bannerView: UnifiedBannerView? = null

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // With a context that is not an Activity, no banner is created and the listener never
        // hears back.
        if (param2 .context is Activity) {
            bannerView = UnifiedBannerView(param2.context, option2.fbId, object : UnifiedBannerADListener {
                override fun onADExposure() {
                    listener?.onAdExposed()
                }

                override fun onADClosed() {
                    listener?.onAdClosed()
                }

                override fun onADLeftApplication() {
                }

                override fun onADClicked() {
                    listener?.onAdClicked()
                }

                override fun onADReceive() {
                    // The field is read inside the callback. If it is null, onAdLoaded receives
                    // null.
                    val gdtAdData = bannerView?.let {
                        if (option2.downloadConfirm) it.setDownloadConfirmListener(DownloadConfirm)
                        GDTAdData(it, option2)
                    }
                    listener?.onAdLoaded(gdtAdData)
                }

                override fun onNoAD(error: AdError?) {
                    // When the SDK passes no error, the failure is reported as code -8 with a
                    // fixed message.
                    listener?.onError(error?.errorCode ?: -8, error?.errorMsg ?: "gtd banner 2.0 加载error")
                }

            })
            bannerView?.setRefresh(option2.bannerRefresh)
            bannerView?.loadAD()
        }
    }


}
