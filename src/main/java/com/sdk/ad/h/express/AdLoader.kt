/*
 * Queues ad requests until the ad SDK has started, then runs them through each subclass's loadAd.
 * The first instance builds one shared TTAdConfig in its init block. The first load while status
 * is 0 calls TTAdSdk.init and TTAdSdk.start with initCallback, which replays every queued loader
 * on success and sends an error to each one on failure. The status, config and queue live in the
 * companion object, so all loaders of every subclass share them.
 */
package com.sdk.ad.h.express

import android.text.TextUtils
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.qq.e.comm.managers.status.SDKStatus
import com.sdk.ad.AdSdkManager
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.AdBaseHandler
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtmAdItem
import com.sdk.ad.utils.AppUtils
import com.sdk.ad.utils.DebugLog
import com.sdk.ad.utils.DeviceUtils
import org.json.JSONObject
import java.util.LinkedList

abstract class AdLoader(val param: AdSdkParam, val option: TtmAdItem) :
    AdBaseHandler(param.context, param.listener) {

    /**
     * Created when the loader is constructed, which can be before the SDK has been initialized;
     * subclasses send their requests through it.
     */
    val adNative = TTAdSdk.getAdManager().createAdNative(param.context)
    /**
     * Kept so a queued request can later be replayed or failed with the listener that was passed
     * to load.
     */
    private var listener4: AdListener? = null

    private val initCallback = object : TTAdSdk.Callback {
        override fun fail(code: Int, msg: String?) {
            DebugLog.logInfo("AdSdk_1.79", "" + msg)
            // Status 3 marks a failed start, so later loads reach the 3 branch and get an
            // immediate error instead of starting the SDK again.
            sInitStatus = 3
            // Every queued request is told, not only the one that started init.
            val loaders = ArrayList(pendingRequests)
            pendingRequests.clear()
            // The SDK's code is reported with its sign flipped, so a code of 5 reaches listeners
            // as -5.
            for (loader in loaders) loader.listener4?.onError(-code, "" + msg)
        }

        override fun success() {
            DebugLog.logInfo("AdSdk_1.79", "")
            // Status 2 is set before the replay, so any later load passes the check in load and
            // goes straight to loadAd.
            sInitStatus = 2
            loadPendingRequests()
        }

    }


    override fun load(listener: AdListener) {
        super.load(listener)
        this.listener4 = listener
        DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 load 1 当前线程" + Thread.currentThread().name)
        // A request is loaded at once if either the SDK reports success or the shared status is 2;
        // otherwise it is queued.
        if (!TTAdSdk.isInitSuccess() && sInitStatus != 2) {
            // 队列最多保留少量待加载请求
            if (pendingRequests.size > 3) {
                pendingRequests.poll()
            }
            pendingRequests.add(this)
            DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 缓存一个请求")
            DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 load 3 当前线程" + Thread.currentThread().name)
            // 0 means not started, 1 means started and waiting for initCallback, and 3 means
            // failed; the outer check keeps 2 from reaching here.
            when (sInitStatus) {
                0 -> {
                    // If building the config failed, adConfig is null and nothing starts, so the
                    // request waits in the queue.
                    if (adConfig != null) {
                        DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 load 4 当前线程" + Thread.currentThread().name)
                        // Set to 1 before init, so loads that arrive while the start is pending
                        // only join the queue and do not start the SDK a second time.
                        sInitStatus = 1
                        TTAdSdk.init(param.context, adConfig!!)
                        TTAdSdk.start(initCallback)
                    }
                }
                1 -> {
                    DebugLog.logInfo("AdSdk_1.79", "")
                }
                // The request was already queued above, and here its listener is also told -9 with
                // an empty message.
                3 -> {
                    DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 load 5 当前线程" + Thread.currentThread().name)
                    this.listener4?.onError(
                        -9, ""
                    )
                }
            }
        } else {
            DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 load 2 当前线程" + Thread.currentThread().name)
            loadAd(this.listener4)
        }
    }

    abstract fun loadAd(listener: AdListener?)

    companion object {
        // Built once by the first loader whose init block succeeds and then reused by every later
        // loader, so item settings such as tabId and downloadConfirm come only from that first
        // item.
        private var adConfig: TTAdConfig? = null

        private var sInitStatus = 0

        // Shared FIFO of loaders waiting for the SDK start; load fills it and initCallback drains
        // it.
        private val pendingRequests = LinkedList<AdLoader>()

        // Used as the app id only when the first config is built and that item's tabId is null or
        // empty, so it must be set before that loader is constructed.
        var appId: String = ""

        // Calls loadAd on each queued loader in insertion order with the listener it gave to load,
        // then empties the queue.
        fun loadPendingRequests() {
            // 检查队列中是否有待加载的请求
            if (pendingRequests.isNotEmpty()) {
                for (loader in pendingRequests) {
                    loader.loadAd(loader.listener4)
                }
                pendingRequests.clear()
            }
        }

    }

    init {
        // A failed build leaves adConfig null, so the next loader that is constructed tries again.
        if (adConfig == null) {
            try {
                val csjBuilder = TTAdConfig.Builder()
                csjBuilder.debug(AdSdkManager.isDebug)
                if (option.tabId.isNullOrEmpty()) {
                    csjBuilder.appId(appId)
                } else {
                    csjBuilder.appId(option.tabId!!)
                }

                csjBuilder.appName(AppUtils.getAppName(getContext(), getContext().packageName))
                // 设置标题栏的主题
                csjBuilder.titleBarTheme(1)
                csjBuilder.allowShowNotify(true)
                // Direct download network types are set only when the item does not ask for
                // download confirmation.
                if (!option.downloadConfirm) {
                    csjBuilder.directDownloadNetworkType(2, 3, 5, 1, 4)
                }
                csjBuilder.supportMultiProcess(false)
                csjBuilder.useMediation(true)
                // A missing or unparsable ttmLocalConfig gives null, and then no custom local
                // config is passed to mediation.
                var amJsonConfig: JSONObject? = try {
                    if (!AdSdkManager.ttmLocalConfig.isNullOrEmpty()) {
                        val json = AdSdkManager.ttmLocalConfig!!
                        JSONObject(json)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
                val mediationConfig = MediationConfig.Builder()
                    .apply {
                        setPublisherDid(DeviceUtils.getDeviceId(getContext()))
                        setOpensdkVer(SDKStatus.getSDKVersion())
                        // The WeChat flags are set only when a wx app id is configured.
                        if (!TextUtils.isEmpty(AdSdkManager.wxAppid)) {
                            setWxInstalled(true)
                            setWxAppId(AdSdkManager.wxAppid)
                        }
                        amJsonConfig?.let {
                            setCustomLocalConfig(it)
                        }
                    }.build()

                csjBuilder.customController(PrivacyController())
                csjBuilder.setMediationConfig(mediationConfig)
                adConfig = csjBuilder.build()
            } catch (e: Exception) {
                DebugLog.logInfo("AdSdk_1.79", "")
            }
        }
    }

    /**
     * Answers the SDK's alist query with AdSdkManager.isPackageAddPermission, read again on each
     * call.
     */
    class PrivacyController : TTCustomController() {
        override fun alist(): Boolean {
            return AdSdkManager.isPackageAddPermission
        }
    }
}
