package com.sdk.ad

import com.sdk.ad.net.bean.ModuleDataItemBean

/**
 * Asked before any ad source is loaded; false stops the load with -4.
 */
interface ILoadAdInterceptor {
    fun isLoadAd(bean: ModuleDataItemBean?): Boolean
}
