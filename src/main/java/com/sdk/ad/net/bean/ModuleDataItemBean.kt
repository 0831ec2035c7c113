package com.sdk.ad.net.bean

import android.content.Context
import com.sdk.ad.AdSdkParam
import com.sdk.ad.ExtendParam
import com.sdk.ad.utils.AdSpacePrefs
import org.json.JSONObject

/**
 * One module of the ad config: the ad source and style it loads, the third-party ids, and its
 * child modules (tried in order) when it is a virtual module.
 */
class ModuleDataItemBean(val moduleId: Int, val virtualModuleId: Int) {
    var advDataSource = 0
    var onlineAdvType = 0
    var fbTabId: String? = null
    var render_type = true
    var fbAdvPos = 0
    var fbIds: List<String>? = null
    var fbAdvCount = 1
    var url: String? = null
    var saveDataTime: Long? = null
    var childModuleDataItemList: MutableList<ModuleDataItemBean>? = null
    var adClickCount = 0

    companion object {
        /** A stored config is used for an hour. */
        private const val CACHE_TIME = 60 * 60 * 1000L

        fun getStorageKey(param: AdSdkParam): String = "ad_module_config_" + param.virtualModuleId

        /**
         * Stores the module data with the time it was saved.
         */
        fun saveDatas(context: Context, param: AdSdkParam, data: JSONObject) {
            data.put("saveDataTime", System.currentTimeMillis())
            AdSpacePrefs.saveConfig(context, getStorageKey(param), data.toString())
        }

        fun isCacheValid(saveDataTime: Long?): Boolean {
            return saveDataTime != null && System.currentTimeMillis() - saveDataTime in 0 until CACHE_TIME
        }

        /**
         * The extend param's positive ad count stands for the config's.
         */
        fun parseBean(virtualModuleId: Int, data: JSONObject, extendParam: ExtendParam?): ModuleDataItemBean? {
            if (!data.has("moduleId")) return null
            return ModuleDataItemBean(data.getInt("moduleId"), virtualModuleId).apply {
                advDataSource = data.optInt("advDataSource")
                onlineAdvType = data.optInt("onlineAdvType")
                fbTabId = data.optString("fbTabId").ifEmpty { null }
                render_type = data.optInt("renderType", 1) == 1
                fbAdvPos = data.optInt("fbAdvPos")
                fbIds = data.optJSONArray("fbIds")?.let { ids -> List(ids.length()) { ids.getString(it) } }
                fbAdvCount = extendParam?.adCount?.takeIf { it > 0 } ?: data.optInt("fbAdvCount", 1)
                url = data.optString("url").ifEmpty { null }
                if (data.has("saveDataTime")) saveDataTime = data.getLong("saveDataTime")
                childModuleDataItemList = data.optJSONArray("childModules")?.let { children ->
                    MutableList(children.length()) { parseBean(virtualModuleId, children.getJSONObject(it), extendParam)!! }
                }
            }
        }
    }
}
