/*
 * Reports a load's result: the ad data, or the request with a failure code and message.
 */
package com.sdk.ad

import com.sdk.ad.data.AdData

interface ILoadAdDataListener {
    fun onAdLoadSuccess(adData: AdData?)

    fun onAdLoadFail(param: AdSdkParam, failCode: Int, msg: String)
}
