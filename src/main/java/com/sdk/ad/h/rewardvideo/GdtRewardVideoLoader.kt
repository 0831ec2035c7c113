/*
 * Loads a rewarded video through the library's RewardVideoAD and forwards its callbacks to the
 * caller's AdListener. loadAd builds a new RewardVideoAD, stores it in rewardVideoAd and starts
 * its load. When onADLoad fires, the callback reads that field and wraps it in GDTAdData, so the
 * field must be assigned before loadAD runs. The listener is nullable; a null listener simply
 * drops every event.
 */
package com.sdk.ad.h.rewardvideo

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.sdk.ad.AdSdkParam
import com.sdk.ad.data.GDTAdData
import com.sdk.ad.download.DownloadConfirm
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem

/**
 *类描述: 优量汇激励视频广告
 */
class GdtRewardVideoLoader internal constructor(param: AdSdkParam, option: GdtAdItem) : AbstractAdLoader(param, option) {

    /**
     * Holds the most recent ad; each createAd call replaces it.
     */
    private var rewardVideoAd: RewardVideoAD? = null

    override fun load(listener: AdListener) {
        super.load(listener)
    }

    override fun loadAd(listener: AdListener?) {
        createAd(listener)
    }

    private fun createAd(listener: AdListener?) {
        rewardVideoAd = RewardVideoAD(
            param2.context,
            option2.fbId,
            object : RewardVideoADListener {
                override fun onADClick() {
                    listener?.onAdClicked()
                }

                override fun onADClose() {
                    listener?.onAdClosed()
                }

                override fun onReward(map: MutableMap<String, Any>?) {
                    listener?.onRewardVerified()
                }

                override fun onError(error: AdError?) {
                    // A null error becomes code -8 with an empty message.
                    listener?.onError(error?.errorCode ?: -8,
                        error?.errorMsg ?: ""
                    )
                }

                // Ignored; exposure is reported from onADShow instead.
                override fun onADExpose() {
                }

                override fun onADShow() {
                    listener?.onAdExposed()
                }

                // Reads the field rather than a captured value, so it wraps whichever ad the field
                // holds when loading completes.
                override fun onADLoad() {
                    val ad =
                        if (rewardVideoAd != null) {
                            // The download-confirm listener is attached only when the slot's
                            // downloadConfirm flag is set.
                            if (option2.downloadConfirm) {
                                rewardVideoAd?.setDownloadConfirmListener(DownloadConfirm)
                            }
                            GDTAdData(rewardVideoAd!!, option2)
                        } else null
                    listener?.onAdLoaded(ad)
                }

                override fun onVideoCached() {
                }

                // The caller's onAdEnd fires on video completion. The reward itself is reported
                // separately through onReward.
                override fun onVideoComplete() {
                    listener?.onAdEnd()
                }

            }
        )
        // Called after the assignment, so the field is set before any load callback can read it.
        rewardVideoAd?.loadAD()
    }

}
