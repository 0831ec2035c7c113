/*
 * Defers every ad request until the GDT SDK has started once for the process. load stores the
 * listener and checks a shared init state: on -1 it queues the loader and starts the SDK, on 1 it
 * only queues, and on 0 it calls the subclass's loadAd at once. SdkStartListener sets the state to
 * 0 and replays the queue through loadCachedAds, or resets it to -1 on failure. The app id, the
 * state and the queue live in the companion object, so every loader shares them.
 */
package com.sdk.ad.h.rewardvideo

import com.qq.e.comm.managers.GDTAdSdk
import com.sdk.ad.AdSdkParam
import com.sdk.ad.factory.AdBaseHandler
import com.sdk.ad.factory.AdListener
import com.sdk.ad.slot.GdtAdItem
import com.sdk.ad.utils.DebugLog
import java.util.LinkedList

abstract class AbstractAdLoader(val param2: AdSdkParam, val option2: GdtAdItem) : AdBaseHandler(
    param2.context, param2.listener
) {

    companion object {
        /**
         * Used as the SDK id only when option2.tabId is null or empty, so setAppId must run before
         * the first load that lacks a tabId.
         */
        private var mAppId = ""
        private var initState = -1 // 初始化为-1，0完成，1初始化中
        /**
         * Loaders waiting for startup, oldest first. load trims the queue before adding, so it
         * never holds more than four; a fifth request drops the oldest without any listener
         * callback.
         */
        private val pendingLoaders = LinkedList<AbstractAdLoader>()
        private fun getListener(loader: AbstractAdLoader): AdListener? = loader.listener2
        fun setAppId(appId: String) {
            mAppId = appId
        }
        fun setInitState(state: Int) {
            initState=state
        }
        /**
         * Called from onStartSuccess. Each queued loader runs loadAd with the listener it saved in
         * load, then the queue is emptied.
         */
        fun loadCachedAds(){
            for (loader in pendingLoaders) {
                DebugLog.logInfo( "AdSdk_1.79" ,"广点通sdk cache loadAd")
                loader.loadAd(getListener(loader))

            }
            pendingLoaders.clear()
        }
    }

    /**
     * Saved so that a loadAd deferred until startup still reaches the caller's listener.
     */
    private var listener2: AdListener? = null

    override fun load(listener: AdListener) {
        listener2 = listener
        try {
            if (pendingLoaders.size > 3) {
                pendingLoaders.poll()
            }
            when (initState) {
                -1 -> { // 第1次初始化
                    pendingLoaders.add(this)
                    val adId = if (option2.tabId.isNullOrEmpty()) mAppId else option2.tabId
                    GDTAdSdk.initWithoutStart(param2.context, adId)
                    GDTAdSdk.start(SdkStartListener())
                    DebugLog.logInfo("AdSdk_1.79", "广点通sdk 初始化中 inited=$initState")
                    // Setting 1 here makes later loads queue instead of starting the SDK again.
                    initState = 1
                }
                0 -> { // 初始完成
                    DebugLog.logInfo("AdSdk_1.79", "广点通sdk 初始完成 inited=$initState")
                    loadAd(listener2)
                }
                1 -> { // 初始化中 缓存到列表中，等待初始化成功后加载缓存
                    pendingLoaders.add(this)
                    DebugLog.logDebug("AdSdk_1.79", "广点通sdk 初始化中 请等待inited=$initState")
                }
            }
        } catch (e: Throwable) {
            // Startup exceptions are only logged; the listener gets no error.
            DebugLog.logInfo("AdSdk_1.79","广点通sdk 初始化失败")
            e.printStackTrace()
        }
    }

    abstract fun loadAd( listener: AdListener?)

    class SdkStartListener : GDTAdSdk.OnStartListener {
        override fun onStartFailed(e: Exception?) {
            DebugLog.logInfo("AdSdk_1.79","广点通sdk 初始化失败$e")
            // Resetting to -1 makes the next load run startup again. Loaders already queued stay
            // queued and load only after a later success.
            setInitState(-1)
        }
        override fun onStartSuccess() {
            DebugLog.logInfo("AdSdk_1.79","广点通sdk 初始化成功")
            setInitState(0)
            loadCachedAds()
        }
    }
}
