/*
 * Base for the platform ad loaders: it builds one shared SDK config, starts SDK initialisation on
 * the first load that needs it, and queues loaders until init reports back. Subclasses implement
 * loadAd, which runs at once when the SDK is ready, or later from the success callback with the
 * listener saved by load. The config, init state and queue live in the companion, so all loaders
 * share them.
 */
package com.sdk.ad.h.splash

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.sdk.ad.AdSdkManager
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.AdBaseHandler
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.TtAdItem
import com.sdk.ad.stats.AdStatistics
import com.sdk.ad.utils.AppUtils
import com.sdk.ad.utils.DebugLog
import java.util.LinkedList

abstract class PangleAdLoader(val param: AdSdkParam, val option: TtAdItem) : AdBaseHandler(param.context, param.listener) {
    //初始化状态
    companion object Companion {
        private const val INIT_STATE_NONE = 0
        private const val INIT_STATE_ING = 1
        private const val INIT_STATE_FINISH = 2
        private const val INIT_STATE_FAIL = 3


        private var sdkConfig: TTAdConfig? = null
        /**
         * Goes from NONE to ING when init starts, then to FINISH or FAIL from the callback;
         * nothing here resets it, so after FAIL every queued load errors at once.
         */
        private var initState = INIT_STATE_NONE
        private val pendingRequests: LinkedList<PangleAdLoader> = LinkedList<PangleAdLoader>()

        private var appId = ""
        /**
         * Must be called before the first loader is built, because the config is made only once
         * and uses this id when option tabId is empty.
         */
        fun setAppId(appId: String) {
            this.appId = appId
        }

        /**
         *
         * 处理缓存中的请求
         *
         * */
        fun loadPendingRequests() {
            for (loader in pendingRequests) {
                loader.loadAd(loader.currentListener)
            }
            pendingRequests.clear()
        }
    }

    /**
     * Saved by load so that queued loaders can be served or failed later with the listener from
     * their last load call.
     */
    private var currentListener: AdListener? = null
    val adNative: TTAdNative

    init {
        adNative = TTAdSdk.getAdManager().createAdNative(param.context)

        // Built by the first construction that finds it null; if building throws, it stays null
        // and a later construction tries again.
        if (sdkConfig == null) {
            try {
                val builder = TTAdConfig.Builder()
                if (option.tabId.isNullOrEmpty()) {
                    builder.appId(appId)
                } else {
                    builder.appId(option.tabId)
                }

                builder.customController(Controller())
                builder.appName(AppUtils.getAppName(getContext(), getContext().packageName))
                builder.titleBarTheme(1)
                builder.allowShowNotify(true)
                builder.debug(AdSdkManager.isDebug)
                builder.supportMultiProcess(false)
                sdkConfig = builder.build()
            } catch (e: Exception) {
                DebugLog.logInfo("AdSdk_1.79", "穿山甲sdk初始化失败")

                e.printStackTrace()
            }
        }
    }

    /**
     * Held per instance, but a failure is reported to every queued loader.
     */
    private val initCallback =
            object : TTAdSdk.Callback {
                override fun success() {
                    DebugLog.logInfo("AdSdk_1.79", "初始化穿山甲M聚合sdk 后台配置回调")
                    initState = INIT_STATE_FINISH
                    //处理缓存中的请求,
                    loadPendingRequests()
                }

                override fun fail(code: Int, msg: String?) {
                    DebugLog.logInfo("AdSdk_1.79", "初始化穿山甲M聚合sdk 失败  $msg")
                    //初始化失败
                    initState = INIT_STATE_FAIL
                    //回调失败
                    val loaders = ArrayList(pendingRequests)
                    // Copying and clearing before notifying lets a listener call load again inside
                    // onError without changing the list being iterated; the platform code is
                    // negated when passed on.
                    pendingRequests.clear()
                    for (loader in loaders) loader.currentListener?.onError(-code, "穿山甲聚合sdk 初始化失败 $msg")
                }
            }

    override fun load(listener: AdListener) {
        super.load(listener)
        currentListener = listener
        DebugLog.logInfo(
                "AdSdk_1.79",
                "穿山甲聚合 load 1 当前线程" + Thread.currentThread().name
        )

        // Goes straight to loadAd when the SDK reports init success or the callback has set
        // FINISH; otherwise this loader is queued and the state decides the rest.
        if (!TTAdSdk.isInitSuccess() && initState != INIT_STATE_FINISH) {
            //判断缓存数量， 超过三个则取出第一个（也就是最旧的一个）
            if (pendingRequests.size > 3) {
                // With four already queued, the oldest is dropped, so at most four loaders wait.
                pendingRequests.poll()
            }
            //需要初始化，初始化中，先缓存请求
            pendingRequests.add(this)
            DebugLog.logInfo(
                    "AdSdk_1.79",
                    "穿山甲聚合 缓存一个请求"
            )

            DebugLog.logInfo(
                    "AdSdk_1.79",
                    "穿山甲聚合 load 3 当前线程" + Thread.currentThread().name
            )
            when (initState) {
                INIT_STATE_NONE -> {
                    if (sdkConfig != null) {
                        DebugLog.logInfo(
                                "AdSdk_1.79",
                                "穿山甲聚合 load 4 当前线程" + Thread.currentThread().name
                        )
                        // Set before starting, so loads that arrive before the callback only
                        // queue; with no config, init is not started and the state stays NONE.
                        initState = INIT_STATE_ING
                        TTAdSdk.init(param.context, sdkConfig)
                        TTAdSdk.start(initCallback)
                    }
                }

                INIT_STATE_ING -> {
                    DebugLog.logInfo("AdSdk_1.79", "穿山甲聚合 初始化中，请等待")
                }

                INIT_STATE_FAIL -> {
                    DebugLog.logInfo(
                            "AdSdk_1.79",
                            "穿山甲聚合 load 5 当前线程" +
                                    Thread.currentThread().name
                    )

                    // The fail callback has already run, so the error is raised here instead.
                    currentListener?.onError(-9, "穿山甲聚合sdk 初始化失败")
                }

                INIT_STATE_FINISH -> {}
            }
        } else {
            DebugLog.logInfo(
                    "AdSdk_1.79",
                    "穿山甲聚合 load 2 当前线程" + Thread.currentThread().name
            )
            loadAd(currentListener)
        }
    }

    abstract fun loadAd(listener: AdListener?)

    /**
     * Answers the platform's controller queries: alist with the package permission flag, and
     * getDevOaid with the sub-channel id.
     */
    private class Controller : TTCustomController() {
        override fun alist(): Boolean {
            return AdSdkManager.isPackageAddPermission
        }

        override fun getDevOaid(): String {
            return AdStatistics.getSubChannelId()
        }
    }
}
