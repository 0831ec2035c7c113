/*
 * Shared base for Baidu loaders. It initializes the Baidu ad SDK on the first successful
 * construction of any subclass and exposes the parameters and slot to subclasses.
 */
package com.sdk.ad.factory.baidu

import com.baidu.mobads.sdk.api.BDAdConfig
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.AdBaseHandler
import com.sdk.ad.slot.BaiduAdItem
import com.sdk.ad.utils.DebugLog

abstract class BaiduBaseHandler(
    val param: AdSdkParam,
    val option: BaiduAdItem,
) :
    AdBaseHandler(param.context, param.listener) {

    /**
     * app sid 初始化
     */
    companion object {
        var appsid: String = ""
        /**
         * The flag is shared by all subclasses and set only after init succeeds, so a failed
         * attempt is retried by the next handler that is built.
         */
        private var initialized: Boolean = false
    }

    init {
        /**
         * 初始化百度广告sdk
         */
        if (!initialized) {
            try {
                // The slot's tabId wins, and appsid is used only when tabId is null.
                val realAppsid = option.tabId ?: appsid
                val builder = BDAdConfig.Builder()
                builder.setAppsid(realAppsid)
                builder.putExtraParam("pk_change_rc", "false")
                builder.putExtraParam("mi_market_rc", "false")
                builder.build(param.context).init()
                initialized = true
            } catch (e: Exception) {
                DebugLog.logInfo("AdSdk_1.79", "初始化百度sdk 失败")
                e.printStackTrace()
            }
        }
    }
}
