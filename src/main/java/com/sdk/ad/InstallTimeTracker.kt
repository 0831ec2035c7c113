/*
 * Stores an install time and the latest server time in the private sp_install preferences, and
 * works out days since install from them. requestServerTime fetches the server clock. Its response
 * writes install_time only while none is stored and moves server_time forward. getDaysSinceInstall
 * reads both values back. Every write uses commit, which blocks until the preference file is
 * written.
 */
package com.sdk.ad

import android.content.Context
import android.content.SharedPreferences
import com.sdk.ad.http.HttpRequest
import com.sdk.ad.http.HttpResponse
import com.sdk.ad.http.ServerTimeRequester
import com.sdk.ad.utils.DebugLog
import org.json.JSONObject

object InstallTimeTracker {
    private fun saveInstallTime(context: Context, installTime: Long) {
        context.getSharedPreferences("sp_install", Context.MODE_PRIVATE).edit()
                .putLong("install_time", installTime).commit()
    }

    /**
     * Returns 0 when nothing is stored or the context is null. Callers treat 0 as "install time
     * unknown".
     */
    fun getInstallTime(context: Context?): Long {
        val sp: SharedPreferences? = context?.getSharedPreferences("sp_install", Context.MODE_PRIVATE)
        return sp?.getLong("install_time", 0) ?: 0
    }

    fun requestServerTime(context: Context, cdaysHost: String, cid: String) {
        ServerTimeRequester.request(context, cid, cdaysHost,
                object : HttpRequest.HttpRequestCallback {
                    override fun onException(e: Exception) {
                        DebugLog.logDebug("AdSdk_1.79", "onException : $e")
                    }

                    override fun onRequestFinished(response: HttpResponse) {
                        DebugLog.logDebug("AdSdk_1.79", " onRequestFinished response : ${response.body}")
                        try {
                            val r = JSONObject(response.body)
                            // optLong returns 0 when currentTime is missing. An install time of 0
                            // leaves the value unset, so a later response can still record it.
                            val serverTime = r.optLong("currentTime")
                            val ti = getInstallTime(context)
                            // The install time is written only once, on the first response that
                            // carries a non-zero time. After that it is never overwritten.
                            if (ti == 0L) {
                                // 以服务器时间作为安装时间
                                saveInstallTime(context, serverTime)
                            }
                            saveServerTime(context, serverTime)
                        } catch (e: Exception) {
                            DebugLog.logDebug("AdSdk_1.79", "onException : $e")
                        }
                    }
                })
    }

    /**
     * A time earlier than the current reading is dropped. When nothing is stored yet, the reading
     * is the device clock, so the first server time is kept only if it is not behind the device
     * clock.
     */
    fun saveServerTime(context: Context, serverTime: Long) {
        val st = getServerTime(context)
        if (serverTime < st) return
        val sp = context.getSharedPreferences("sp_install", Context.MODE_PRIVATE)
        sp.edit().putLong("server_time", serverTime).commit()
    }

    /**
     * Falls back to the device clock when nothing is stored or the context is null.
     */
    fun getServerTime(context: Context?): Long {
        val sp: SharedPreferences? = context?.getSharedPreferences("sp_install", Context.MODE_PRIVATE)
        return sp?.getLong("server_time", System.currentTimeMillis()) ?: System.currentTimeMillis()
    }

    /**
     * 基于现在的服务器时间看看是安装了几天了
     */
    fun getDaysSinceInstall(context: Context): Int {
        // Uses whole days. For an install at time T: server time T+3h gives 0 days, which returns
        // 1; T+36h gives 1; T+50h gives 2. A missing install time also returns 1.
        val installTime = getInstallTime(context)
        val serverTime = getServerTime(context)
        if (installTime == 0L || serverTime == 0L) {
            return 1
        }
        val days = (serverTime - installTime) / (24 * 60 * 60 * 1000)
        if (days == 0L) {
            return 1
        }
        return days.toInt()
    }
}
