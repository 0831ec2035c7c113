/*
 * Requests option2.adCount GDT native express ad views of size option2.adSize and reports them to
 * the AdListener. Unlike the banner and interstitial loaders, it needs no Activity check. The
 * whole list of views is wrapped in a single GDTAdData, so one onAdLoaded call covers every ad
 * returned. Exposure, click and close from any view reach the same listener, without saying which
 * view they came from.
 */
package com.sdk.ad.h.rewardvideo

import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

class NativeExpressAdLoader(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param,option) {

    private var nativeExpressAd:NativeExpressAD?=null

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        // The context comes from getContext() of the base handler, not from param2.context.
        nativeExpressAd=NativeExpressAD(getContext(),option2.adSize,option2.fbId,
            object :NativeExpressAD.NativeExpressADListener{
                override fun onRenderFail(view: NativeExpressADView?) {
                }

                override fun onADExposure(view: NativeExpressADView?) {
                    listener?.onAdExposed()
                }

                override fun onADClicked(view: NativeExpressADView?) {
                    listener?.onAdClicked()
                }

                override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
                    // The download-confirm hook is set on each view before the list is wrapped.
                    // With a null list, nothing is set and onAdLoaded receives null.
                    list?.forEach {
                        if(option2.downloadConfirm) it.setDownloadConfirmListener(DownloadConfirm)
                    }
                    val gdtAdData= list?.let { GDTAdData(it, option2) }
                    listener?.onAdLoaded(gdtAdData)
                }

                override fun onRenderSuccess(view: NativeExpressADView?) {
                }

                override fun onADLeftApplication(view: NativeExpressADView?) {
                }

                override fun onADClosed(view: NativeExpressADView?) {
                    listener?.onAdClosed()
                }

                override fun onNoAD(error: AdError?) {
                    listener?.onError(error?.errorCode ?: -8, error?.errorMsg ?: "")
                }

            })
        // The video option is applied only when one is configured, and it must be set before
        // loadAD to take effect on this request.
        option2.videoOption?.let { nativeExpressAd?.setVideoOption(it) }
        // adCount is the number of ads asked for in one request.
        nativeExpressAd?.loadAD(option2.adCount)
    }
}
