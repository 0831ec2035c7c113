/*
 * Fetches a GDT splash ad without showing it and reports it through the AdListener. When the ad
 * loads, the SplashAD is wrapped in GDTAdData and handed to onAdLoaded. Countdown ticks are turned
 * into whole seconds for onAdProgress.
 */
package com.sdk.ad.h.rewardvideo

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

class SplashAdLoader(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param, option) {
    private var splashAd:SplashAD?=null
    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd( listener: AdListener?) {
        // The 5000 passed last is the SDK's fetch delay in milliseconds.
        splashAd=SplashAD(param2.context,option2.fbId,object :SplashADListener{
            override fun onADLoaded(expireTime: Long) {
                val gdtAdData= splashAd?.let {
                    if(option2.downloadConfirm) it.setDownloadConfirmListener(DownloadConfirm)
                    GDTAdData(it,option2)
                }
                listener?.onAdLoaded(gdtAdData)
            }

            override fun onADExposure() {
                listener?.onAdExposed()
            }

            override fun onADDismissed() {
                listener?.onAdClosed()
            }

            override fun onADClicked() {
                listener?.onAdClicked()
            }

            override fun onNoAD(error: AdError?) {
                listener?.onError(error?.errorCode ?: -8, error?.errorMsg ?: "")
            }

            override fun onADPresent() {//开屏广告
            }

            // Integer division truncates the value: 2600 ms reports 2, and 900 ms reports 0, which
            // also fires onAdStart.
            override fun onADTick(millisUntilFinished: Long) {
                val seconds=(millisUntilFinished/1000).toInt()
                listener?.onAdProgress(seconds )
                if(seconds==0){
                    listener?.onAdStart()
                }
            }

        },5000)
        // fetchAdOnly loads the ad without displaying it, so onADLoaded is where the ad becomes
        // available.
        splashAd?.fetchAdOnly()
    }


}
