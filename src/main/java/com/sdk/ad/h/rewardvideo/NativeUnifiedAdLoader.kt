/*
 * Requests option2.adCount GDT native unified ads for option2.fbId and returns them as one
 * GDTAdData wrapping the whole list. The download-confirm hook is applied to each item first when
 * option2.downloadConfirm is set. Only load results are reported here.
 */
package com.sdk.ad.h.rewardvideo

import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

class NativeUnifiedAdLoader(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param,option) {

    private var nativeUnifiedAd:NativeUnifiedAD?=null

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        nativeUnifiedAd= NativeUnifiedAD(param2.context,option2.fbId,
        object :NativeADUnifiedListener{
            // A null list skips the hook and calls onAdLoaded with null.
            override fun onADLoaded(data: MutableList<NativeUnifiedADData>?) {
                data?.forEach {
                    if (option2.downloadConfirm) it.setDownloadConfirmListener(DownloadConfirm)
                }
                val gdtAdData=data?.let { GDTAdData(it,option2) }
                listener?.onAdLoaded(gdtAdData)
            }

            override fun onNoAD(error: AdError?) {
                // A null error is reported as code -8 with an empty message.
                listener?.onError(error?.errorCode ?: -8, error?.errorMsg ?: "")
            }

        })
        nativeUnifiedAd?.loadData(option2.adCount)
    }
}
