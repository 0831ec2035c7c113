/*
 * Loads ads per position through AdProvider and keeps at most one pending or loaded Ad per
 * position in an in-memory cache. showAd tries the cache first. If the cache has nothing usable,
 * requestLoad starts a load and publishes the result as an Event on a shared LiveData. showAd then
 * registers an observer that acts on the result for its own position and unregisters itself.
 * forceLoadAd bypasses both the cache and the LiveData.
 */
package com.norlaro.calendar.libs.adcontroller

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.norlaro.calendar.base.setValueSafe
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.ab.AdTask
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.libs.adcontroller.position.AdProvider
import com.norlaro.calendar.libs.ads.event.AdLoadEvent
import com.norlaro.calendar.libs.ads.event.Event
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.log.logError
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn

class AdController {

    /**
     * One stream of load results for all positions; each observer that showAd registers filters it
     * by position.
     */
    private val adLoadEvents = MutableLiveData<Event<AdLoadEvent>>()

    /**
     * Keyed by AdPosition. An entry is created when a cached load starts, so it also marks loads
     * in flight. The entry is removed when takeCachedAd hands the ad out or finds it outdated or
     * shown.
     */
    private val adCache = ArrayMap<Any, Ad>()

    init {
        AdProvider.newInstance()
    }

    private fun requestLoad(adPosition: AdPosition, dottingName: String) {
        // Starts a load only when nothing is loading or waiting for this position, so repeated
        // showAd calls during a load do not send a second request.
        val cacheState = cacheState(adPosition)
        if (cacheState == CACHE_STATE_UNUSE) {
            loadAd(adPosition, true,
                onLoaded = {
                    adLoadEvents.setValueSafe(Event(AdLoadEvent.OnAdLoadSuccess(adPosition)))
                },
                onFailed = { loadFailCode ->
                    adLoadEvents.setValueSafe(Event(AdLoadEvent.OnAdLoadFail(adPosition, loadFailCode)))
                }, dottingName = dottingName)
        }
    }

    /**
     * LOADING while isloading is true, USING when the ad holds content not yet shown, and UNUSE
     * otherwise, including no entry, empty content or an ad already shown. isloading must hold a
     * value, since it is read with !!.
     */
    private fun cacheState(adPosition: AdPosition): Int {
        val cacheAd = adCache[adPosition]
        if (cacheAd != null) {
            logInfo(TAG, "checkCacheStats ${cacheAd.isloading.value!!}")
            if (cacheAd.isloading.value!!) return CACHE_STATE_LOADING
            if (cacheAd.getAd() != null && cacheAd.isShown.not()) return CACHE_STATE_USING
        }

        return CACHE_STATE_UNUSE
    }

    private fun loadAd(adPosition: AdPosition,
                       cache: Boolean,
                       onLoaded: ((ad: Ad) -> Unit)?,
                       onFailed: ((errorCode: Int) -> Unit)?, dottingName: String = "") {
        EventTracker.trackStep("innerloadAd")
        logWarn(TAG, "加载 ${adPosition.moduleId} 线上广告 $this")
        val ad = Ad(adPosition.moduleId)
        // Stored before the request is sent, so cacheState reports LOADING for the whole request.
        if (cache) {
            adCache[adPosition] = ad
        }

        ad.isloading.setValueSafe(true)
        val start = System.currentTimeMillis()
        AdProvider.newInstance().requestAd(adPosition, ad, object : AdProvider.AdRequestCallback<Ad> {
            override fun onAdReady(ad: Ad?) {
                reportAdFill(1, adPosition.moduleId, System.currentTimeMillis() - start, "", dottingName)
                // Clears isloading on the ad passed to the callback, while the failure path clears
                // it on the ad created above.
                ad!!.isloading.setValueSafe(false)
                logInfo(TAG, "加载线上 ${adPosition.moduleId} ${this@AdController} 广告完成 adLoaded$ad")
                onLoaded?.invoke(ad)
            }

            override fun onAdFailed(adPositionFailed: AdPosition?, errorCode: Int) {

                ad.isloading.setValueSafe(false)
                // A failure with no position reports no fill event, but onFailed still runs.
                adPositionFailed?.let {
                    reportAdFill(0, it.moduleId, System.currentTimeMillis() - start, errorCode.toString(), dottingName)
                }
                logWarn(TAG, "加载线上 ${adPositionFailed?.moduleId} 失败 广告完成 adLoadError $errorCode isloading = ${ad.isloading.value}")
                onFailed?.invoke(errorCode)
            }


        }, dottingName)

    }

    private fun reportAdFill(state: Int, code: Int, time: Long, msg: String, dottingName: String) { //todo 这里需要判断是否上线
        logError(TAG, "广告填充:$code ")
        val adConfig = AbManager.getTask(AdTask::class.java).getCurrentConfig()
        // Fill is tracked only for these four ids, and only when the current config enables the
        // matching ad type. state is 1 for filled and 0 for failed, and the label is the code with
        // dottingName appended; for example, dottingName "_home" makes it the code followed by
        // "_home".
        if ((code == AdTask.AD_ID_496 && adConfig.isInfoList()) ||
                (code == AdTask.AD_ID_443 && adConfig.isOpenAd()) ||
                (code == AdTask.AD_ID_504 && adConfig.isInsertScreen()) ||
                (code == AdTask.AD_ID_499 && adConfig.isSecondOpen())
        ) {
            EventTracker.trackFill("ad_filled", "$state", "${code}$dottingName", duration = "$time", remark = msg)
        }
    }

    /**
     * 强制加载广告，不写入缓存
     */
    fun forceLoadAd(adPosition: AdPosition, listener: AdListener<Ad>) {
        logInfo(TAG, "强制加载 forceLoadAd ${adPosition.moduleId} 广告 $this")
        // The provider's error code is dropped, so every failure reaches the listener as -999.
        loadAd(adPosition, false, { ad ->

            listener.onAdLoaded(ad)
        }, {
            listener.onAdLoadFail(adPosition, -999, "加载广告失败了")
        })
    }

    /**
     * 取出缓存广告
     */
    fun takeCachedAd(adPosition: AdPosition): Ad? {
        // Returns null but keeps the entry while the ad has no content or is still loading. Drops
        // the entry and returns null when the ad is outdated or shown. Otherwise it removes the
        // entry and returns the ad, so each loaded ad is handed out once.
        val ad = adCache[adPosition]
        if (ad != null) {
            if (ad.getAd() == null) {
                return null
            }
            if (ad.isloading.value!!) {
                return null
            }
            if (ad.isOutDate() || ad.isShown) {
                adCache.remove(adPosition)
                return null
            }
        }
        adCache.remove(adPosition)
        return ad
    }

    /**
     * 显示广告
     * 命中缓存直接返回，否则加载并注册观察者等待结果
     */
    fun showAd(adPosition: AdPosition, listener: AdListener<Ad>?, dottingName: String = "") {
        logInfo(TAG, "尝试显示 $adPosition 广告 $this")
        // If the cached ad is outdated, takeCachedAd removes it and returns null, so the check
        // below sees UNUSE and starts a fresh load.
        val takeCachedAd = if (cacheState(adPosition) == CACHE_STATE_USING) {
            logInfo(TAG, "尝试显示 $adPosition 广告  命中缓存 $this")
            takeCachedAd(adPosition)
        } else null
        if (takeCachedAd != null) {
            logInfo(TAG, "尝试显示 $adPosition 广告  缓存可用 $this")
            listener?.onAdLoaded(takeCachedAd)
        } else {
            if (cacheState(adPosition) == CACHE_STATE_UNUSE) {
                logInfo(TAG, "尝试显示 $adPosition 广告 没有命中加载及已经加载好的缓存 去尝试加载 $this")
                requestLoad(adPosition, dottingName)
            } else if (cacheState(adPosition) == CACHE_STATE_LOADING) {
                logInfo(TAG, "尝试显示 $adPosition 广告  命中处于加载中的缓存, 注册观察者后 耐心等待 $this")
            }
            logInfo(TAG, "注册 $adPosition 观察者 $this")
            // lateinit lets the lambda refer to its own observer so it can unregister itself.
            lateinit var observer: Observer<Event<AdLoadEvent>>
            observer = Observer<Event<AdLoadEvent>> { event ->
                logInfo(TAG, "观察者 $adPosition 响应 $this")
                // Another position's result is left for its own observer.
                if (event.peekContent().adPosition != adPosition) return@Observer
                event.contentIfNotHandled?.let { adLoadEvent ->
                    adLoadEvents.removeObserver(observer)
                    when (adLoadEvent) {
                        is AdLoadEvent.OnAdLoadSuccess -> {
                            val cacheAd = takeCachedAd(adLoadEvent.adPosition)
                            if (cacheAd?.getAd() != null) {
                                logInfo(TAG, "观察者 $adPosition" +
                                        "响应 onAdLoaded moduleid=${adLoadEvent.adPosition} 加载成功 $this")
                                logError(TAG, "广告展示${adPosition.moduleId}")
                                EventTracker.trackEvent("ad_show", "", "${adPosition.moduleId}$dottingName")
                                listener?.onAdLoaded(cacheAd)
                            } else {
                                logInfo(TAG, "观察者 $adPosition 响应 onAdError  moduleid=${adLoadEvent.adPosition} 加载失败, ad 为空1 $this")
                                listener?.onAdLoadFail(adLoadEvent.adPosition, 1, "返回的中广告数据 是 null")
                            }
                        }
                        else -> {
                            val adLoadFail = adLoadEvent as? AdLoadEvent.OnAdLoadFail
                            logInfo(TAG, "观察者 ${adLoadEvent.adPosition} 响应 onAdError moduleid=${adLoadEvent.adPosition} 加载失败 错误码=${adLoadFail?.loadFailCode} $this")

                            // Any failure reaches the listener as -1; the provider's code appears
                            // only in the log above.
                            listener?.onAdLoadFail(adLoadEvent.adPosition, -1, "返回的广告数据失败")
                        }
                    }
                }
            }
            adLoadEvents.observeForever(observer)
        }
    }

    companion object {
        private const val CACHE_STATE_USING = 2
        private const val CACHE_STATE_UNUSE = 1
        private const val CACHE_STATE_LOADING = 0
        private const val TAG = "AdController"

        /** The one controller the screens share, so they share its ad cache. */
        val instance: AdController = create()

        /**
         * Returns a new controller with its own empty cache, separate from instance.
         */
        fun create(): AdController {
            return AdController()
        }
    }

}
