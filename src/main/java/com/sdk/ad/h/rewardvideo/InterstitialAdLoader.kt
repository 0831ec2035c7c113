/*
 * Loads a GDT unified interstitial in its regular form and passes its events to the AdListener.
 * loadAd builds a UnifiedInterstitialAD for option2.fbId and starts it with loadAD. When the ad is
 * received, it is wrapped in GDTAdData and handed to onAdLoaded, with the download-confirm hook
 * set first if option2.downloadConfirm is true. Exposure, click and close are forwarded, and the
 * other SDK callbacks are empty.
 */
package com.sdk.ad.h.rewardvideo

import android.app.Activity
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

class InterstitialAdLoader(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param,option) {
    private var interstitialAd:UnifiedInterstitialAD?=null

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // With a context that is not an Activity, nothing loads and the listener is never called.
        if (param2 .context is Activity) {
            interstitialAd=UnifiedInterstitialAD(param2.context, option2.fbId,
                object : UnifiedInterstitialADListener {
                    override fun onRenderSuccess() {
                    }

                    override fun onVideoCached() {
                    }

                    override fun onADExposure() {
                        listener?.onAdExposed()
                    }

                    override fun onADReceive() {
                        // The ad object comes from the field at callback time. If the field is
                        // null, onAdLoaded gets null.
                        val gdtAdData=interstitialAd?.let {
                            if (option2.downloadConfirm) it.setDownloadConfirmListener(DownloadConfirm)
                            GDTAdData(it,option2)
                        }
                        listener?.onAdLoaded(gdtAdData)
                    }

                    override fun onADLeftApplication() {
                    }

                    override fun onADOpened() {
                    }

                    override fun onADClicked() {
                        listener?.onAdClicked()
                    }

                    override fun onADClosed() {
                        listener?.onAdClosed()
                    }

                    override fun onNoAD(error: AdError?) {
                        // A missing SDK error maps to code -8 and an empty message.
                        listener?.onError(error?.errorCode ?: -8, error?.errorMsg ?: "")
                    }

                    override fun onRenderFail() {

                    }

                })
            // loadAD, not loadFullScreenAD, is the only difference from
            // FullScreenInterstitialLoader.
            interstitialAd?.loadAD()
        }

    }
}
