/*
 * Looks up the OAID through the HMS identifier client and keeps the last JSON it built, so later
 * callers can skip the lookup.
 */
package com.sdk.statistic

import android.content.Context
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.sdk.statistic.utils.LogUtils
import org.json.JSONObject

/**
 * The device's OAID as {"oaid": "..."}; "" where the identifier service gives none.
 */
object OaidProvider {

    @Volatile
    private var cached: String? = null

    fun getOaidJson(context: Context): String {
        val oaid = try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (info.isLimitAdTrackingEnabled) "" else info.id ?: ""
        } catch (e: Exception) {
            LogUtils.d("oaid unavailable: ${e.message}")
            ""
        }
        // Empty results, from limited tracking or from a failed lookup, are cached too, so
        // getOaidJsonCached does not retry them.
        return JSONObject().put("oaid", oaid).toString().also { cached = it }
    }

    fun getOaidJsonCached(context: Context): String = cached ?: getOaidJson(context)
}
