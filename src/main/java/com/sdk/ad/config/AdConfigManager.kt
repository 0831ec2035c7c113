/*
 * Loads an ad module's configuration from an in-memory cache, then from a stored prefs entry, and
 * otherwise from the network, and turns each module item into an ad option on the AdSdkParam. On a
 * cache hit, loadConfig builds the options and calls onSuccess on the caller's thread. On a miss,
 * the network callback hands a 200 response to a dedicated HandlerThread for saving, parsing and
 * building, then posts onSuccess to the main looper. Every path shares moduleCache and
 * synchronizes on it. Failures reach the listener as codes -8 (network), -6 (non-200 status) and
 * -5 (offline module or unusable data).
 */
package com.sdk.ad.config

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray

import com.sdk.ad.AdSdkParam
import com.sdk.ad.ExtendParam
import com.sdk.ad.http.ConfigNetRequester
import com.sdk.ad.http.HttpRequest
import com.sdk.ad.http.HttpResponse
import com.sdk.ad.net.bean.ModuleDataItemBean
import com.sdk.ad.slot.BaiduAdItem
import com.sdk.ad.slot.GdtAdItem
import com.sdk.ad.slot.KsAdItem
import com.sdk.ad.slot.TtAdItem
import com.sdk.ad.slot.TtmAdItem
import com.sdk.ad.stats.AdStatistics
import com.sdk.ad.utils.AdSpacePrefs
import com.sdk.ad.utils.DebugLog
import com.sdk.ad.utils.ResponseUtils

import org.json.JSONObject

object AdConfigManager {

    /**
     * The thread starts when the object first initializes and is never quit, so every parse after
     * a network response runs on this one looper in post order.
     */
    private val configThread = HandlerThread("ad_config_manager_thread").apply {
        start()
    }
    private val workHandler = Handler(configThread.looper)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A parent bean is keyed by its virtualModuleId and each returned item by its moduleId, so
     * getCachedBean can find either kind.
     */
    private val moduleCache = SparseArray<ModuleDataItemBean>()

    /**
     * onSuccess arrives on the caller's thread for a cache hit and on the main thread after a
     * network load.
     */
    interface ConfigListener {
        fun onSuccess()
        fun onError(code: Int, message: String?)
    }

    /**
     * The cache is always tried first, so the network is contacted only when neither memory nor
     * prefs yields a valid, non-empty item list.
     */
    fun loadConfig(
        context: Context,
        abTestId: Int,
        param: AdSdkParam,
        listener: ConfigListener
    ) {
        val cached = loadFromCache(context, param, param.extendParam)
        DebugLog.logDebug("AdSdk_1.79", "当前使用本地缓存中广告配置")
        if (cached != null) {
            buildAdOptions(cached, param)
            listener.onSuccess()
        } else {
            DebugLog.logDebug("AdSdk_1.79", "去服务器读取广告配置")
            requestFromNetwork(context, abTestId, param, listener)
        }
    }

    fun getCachedBean(moduleId: Int): ModuleDataItemBean? = synchronized(moduleCache) { moduleCache[moduleId] }

    /**
     * A statistics event is uploaded before every network request, and the outcome arrives only
     * through NetResponseCallback.
     */
    private fun requestFromNetwork(
        context: Context,
        abTestId: Int,
        param: AdSdkParam,
        listener: ConfigListener
    ) {
        AdStatistics.uploadStatistic(param.virtualModuleId.toString(), "0", param.virtualModuleId.toString(), "f_ad_config_net", advId = 0, fbId = param.campaign.toString())
        ConfigNetRequester.request(
            context,
            abTestId,
            0,
            param,
            NetResponseCallback(param, listener, context)
        )
    }

    /**
     * Returns null when the module is flagged offline, "datas" is missing, nothing parses, or any
     * exception is thrown. The raw data is saved before parsing, so a stored copy exists even when
     * parseBean fails.
     */
    private fun parseFromResponse(
        context: Context,
        extendParam: ExtendParam?,
        param: AdSdkParam,
        response: HttpResponse
    ): List<ModuleDataItemBean>? {
        try {
            val body = ResponseUtils.decodeBody(response.body)
            val root = JSONObject(body)
            val mflag = root.optJSONObject("mflag")
            if (!ConfigNetRequester.isModuleOnline(param.virtualModuleId, mflag)) {
                DebugLog.logError("AdSdk_1.79", "Module ${param.virtualModuleId} is offline.")
                return null
            }
            val data = root.getJSONObject("datas")
            ModuleDataItemBean.saveDatas(context, param, data)
            val parsed = ModuleDataItemBean.parseBean(param.virtualModuleId, data, extendParam)
            // A parent with children yields its child list, and a parent without children yields a
            // list of itself. For example, 3 children give 3 items, and 0 children give [parent].
            // A non-null empty child list is the bean's own, so the parent is added into it, and
            // later cache hits read it directly.
            val list = parsed?.let {
                synchronized(moduleCache) { moduleCache.put(it.virtualModuleId, it) }
                // 没有子模块时，模块本身作为唯一的广告项
                val children = it.childModuleDataItemList ?: ArrayList()
                if (children.isEmpty()) {
                    children.add(it)
                }
                children
            }

            if (list != null && list.isNotEmpty()) {
                synchronized(moduleCache) { list.forEach { moduleCache.put(it.moduleId, it) } }
                return list
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * If the memory entry has expired, the stored prefs entry is removed and null is returned at
     * once, which sends loadConfig to the network rather than the prefs path.
     */
    private fun loadFromCache(context: Context, param: AdSdkParam, extendParam: ExtendParam?): List<ModuleDataItemBean>? {
        getCachedBean(param.virtualModuleId)?.let { bean ->
            if (ModuleDataItemBean.isCacheValid(bean.saveDataTime)) {
                val list = bean.childModuleDataItemList ?: ArrayList()
                if (list.isEmpty()) {
                    list.add(bean)
                }
                return list
            } else {
                AdSpacePrefs.remove(context, ModuleDataItemBean.getStorageKey(param))
                return null
            }
        }

        // The parent enters moduleCache before the validity check, so an expired stored copy still
        // lands in memory. The next call then takes the memory branch and its expiry handling.
        val cachedConfig = AdSpacePrefs.getConfig(context, ModuleDataItemBean.getStorageKey(param), true)
        if (!TextUtils.isEmpty(cachedConfig)) {
            try {
                val bean = ModuleDataItemBean.parseBean(param.virtualModuleId, JSONObject(cachedConfig), extendParam)
                val list = bean?.let {
                    synchronized(moduleCache) { moduleCache.put(it.virtualModuleId, it) }
                    val children = it.childModuleDataItemList ?: ArrayList()
                    if (children.isEmpty()) {
                        children.add(it)
                    }
                    children
                }
                // A bean with no saveDataTime counts as expired.
                val isValid = bean?.saveDataTime?.let { ModuleDataItemBean.isCacheValid(it) } ?: false
                if (list != null && list.isNotEmpty() && isValid) {
                    synchronized(moduleCache) { list.forEach { moduleCache.put(it.moduleId, it) } }
                    return list
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Each bean adds at most one option, and an advDataSource outside 62, 63, 64, 69 and 70 adds
     * nothing. A positive adCount overrides every bean's fbAdvCount; for example, adCount 3 sets
     * it to 3, while 0 keeps the bean's own value.
     */
    fun buildAdOptions(
        itemBeanList: List<ModuleDataItemBean>,
        param: AdSdkParam
    ) {
        itemBeanList.forEach { bean ->
            param.extendParam?.let {
                if (it.adCount > 0) {
                    bean.fbAdvCount = it.adCount
                }
            }
            when (bean.advDataSource) {
                62 -> param.addAdOption(GdtAdItem.create(bean, param.gdtConfig))
                63 -> param.addAdOption(BaiduAdItem.create(bean, null))
                64 ->
                    param.addAdOption(TtAdItem.create(param.context, bean, param.ttConfig))
                69 -> param.addAdOption(KsAdItem.create(bean, param.ksConfig))
                70 -> {
                    param.addAdOption(TtmAdItem.create(bean, param.ttmConfig))
                }
            }
        }
    }

    private class NetResponseCallback(
        private val param: AdSdkParam,
        private val listener: ConfigListener,
        private val context: Context
    ) : HttpRequest.Callback {

        /**
         * Network failures report code -8 with a null message.
         */
        override fun onNetworkError(e: Exception) {
            AdStatistics.uploadStatistic(param.virtualModuleId.toString(), "0", param.virtualModuleId.toString(), "f_ad_config_net_response_error", advId = 0, fbId = param.campaign.toString())
            // 网络请求失败
            listener.onError(-8, null)
        }

        override fun onResponse(response: HttpResponse) {
            AdStatistics.uploadStatistic(param.virtualModuleId.toString(), "0", param.virtualModuleId.toString(), "f_ad_config_net_response", advId = 0, fbId = param.campaign.toString())
            // Only status 200 proceeds; for example, 304 reports -6 with "Http request status
            // code: 304".
            if (response.statusCode == 200) {
                DebugLog.logWarning("AdSdk_1.79", response.body!!)
                // Parsing and saving are moved onto the config thread.
                workHandler.post {
                    dispatchConfig(context, param, response, listener)
                }
            } else {
                // HTTP 状态码异常
                listener.onError(
                    -6,
                    "Http request status code: ${response.statusCode}"
                )
            }
        }

        private fun dispatchConfig(
            context: Context,
            param: AdSdkParam,
            response: HttpResponse,
            listener: ConfigListener
        ) {
            // A null result reports -5 directly on the config thread, not on the main thread.
            val list = AdConfigManager.parseFromResponse(context, param.extendParam, param, response)
            if (list != null) {
                buildAdOptions(list, param)
                // Options are added before onSuccess is posted, so the listener sees a populated
                // param.
                mainHandler.post {
                    notifySuccess(listener)
                }
            } else {
                // 配置解析失败
                listener.onError(-5, "Response json -- " + response + ".content")
            }
        }

        private fun notifySuccess(listener: ConfigListener) {
            listener.onSuccess()
        }
    }

}
