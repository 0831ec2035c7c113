package com.sdk.ad.factory

import com.sdk.ad.data.AdData

/**
 * 广告展示状态的回调
 */
interface AdListener {
    /**
     * error
     */
    fun onError(error: Int, message: String)

    /*
     *ad loaded
     */
    fun onAdLoaded(data: AdData?)

    /**
     *  ad exposed
     */
    fun onAdExposed()

    /**
     *  ad clicked
     */
    fun onAdClicked()

    /**
     *  ad skip
     */
    fun onAdSkip()

    /**
     *  ad closed
     */
    fun onAdClosed()

    /**
     *  on ad start play
     */
    fun onAdStart()

    /**
     *  on ad progress update.
     */
    fun onAdProgress(progress: Int)

    /**
     *  ad end play
     */
    fun onAdEnd()

    /**
     *  reward video on reward verify
     */
    fun onRewardVerified()

}
