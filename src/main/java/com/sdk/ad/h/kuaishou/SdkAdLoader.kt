/*
 * Base class of the loaders in this package. The first instance constructed initializes KsAdSDK
 * once per process, using a companion-level flag. Every instance then fetches the SDK's load
 * manager. setAppId must run before the first loader is created if that loader's tabId is empty,
 * because initialization reads appId only once.
 */
package com.sdk.ad.h.kuaishou

import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.SdkConfig
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.AdBaseHandler
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.utils.AppUtils
import com.sdk.ad.utils.DebugLog

abstract class SdkAdLoader(
    val param: AdSdkParam,
    val option: KsAdItem
): AdBaseHandler(param.context, param.listener) {

    companion object {

        /**
         * Shared by all loaders; used only when the first loader's tabId is null or empty.
         */
        private var appId: String = ""

        fun setAppId(appId: String) {
            this.appId = appId
        }

        /**
         * Set to true before the init attempt, so a failed init is never retried by later loaders.
         */
        private var initialized = false
    }

    /**
     * Subclasses can only read this field; it is null if the SDK returns no manager, and each load
     * method turns that into an error.
     */
    protected var loadManager: KsLoadManager? = null
        private set

    init {
        if (!initialized) {
            initialized = true
            try {
                //初始化
                KsAdSDK.init(
                    getContext(), SdkConfig.Builder()
                        .appId(if (option.tabId.isNullOrEmpty()) appId else option.tabId)
                        .appName(AppUtils.getAppName(getContext(), getContext().packageName))
                        .showNotification(true)
                        .build()
                )
            } catch (e: Exception) {
                DebugLog.logInfo("AdSdk_1.79", "快手sdk初始化失败")
                e.printStackTrace()
            }
        }

        // Runs for every instance, including after a failed init, so each loader takes whatever
        // manager the SDK returns at that moment.
        loadManager = KsAdSDK.getLoadManager()
    }

}
