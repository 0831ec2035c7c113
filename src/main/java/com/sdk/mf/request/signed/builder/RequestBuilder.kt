/*
 * Builds the config URL and its query string from the client builder's settings and from device
 * data, and creates the signed request that sends them. The query string is rebuilt on every call,
 * so the URL and the signature header each read the current country, version and Android id on
 * their own.
 */
package com.sdk.mf.request.signed.builder

import com.sdk.mf.MfClient
import com.sdk.mf.MfLog
import com.sdk.mf.device.AppInfoUtil
import com.sdk.mf.device.RegionUtil
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.sdk.mf.request.RequestConfig
import com.sdk.statistic.StatisticsManager
import java.net.URLEncoder

class RequestBuilder(private val param: MfClient.Builder) {

    val appId: String
        get() = param.config?.appId!!
    private val aidOrFallback: String
        get() {
            // A null or empty Android id is replaced by a fixed marker, so aid is never empty.
            val aid = StatisticsManager.instance.getAndroidId2()
            return if (aid != null && !aid.isEmpty()) {
                aid
            } else {
                "UNABLE-TO-RETRIEVE"
            }
        }

    fun buildRequest(listener: Response.Listener<String>, errorListener: Response.ErrorListener): StringRequest {
        return SignedRequestWithHeaders(this, listener, errorListener)
    }

    fun buildQueryString(): String {
        val iso2CountryName = RegionUtil.getCountryCode(param.context)
        val cversion  = AppInfoUtil.getVersionCode(param.context)
        val queryString = StringBuilder()
        // Only sid, local, utm_source and aid are URL-encoded; the rest go in raw. A null config
        // value therefore appends the text "null". The URL and the signature both call this
        // method, so any reordering changes both together.
        queryString.append("gzip=").append("0")
                   .append("&sid=").append(URLEncoder.encode(param.sidList))
                   .append("&cid=").append(param.config?.secret)
                   .append("&cversion=").append(cversion)
                   .append("&local=").append(URLEncoder.encode(iso2CountryName))
                   .append("&utm_source=").append(URLEncoder.encode(param.utmSource))
                   .append("&entrance=").append(param.entrance)
                   .append("&cdays=").append(param.sourceType)
                   .append("&isupgrade=").append(param.upgrade)
                   .append("&aid=").append(URLEncoder.encode(aidOrFallback))
                   .append("&sdk_stat=").append(0)
                   .append("&pkgname=").append(param.context.packageName)
                   .append("&user_from=").append(param.channel)//渠道号
                   .append("&prodkey=").append(param.config?.channel)
                   .append("&channel_nums=").append(param.pollInterval)
        return queryString.toString()
    }

    fun buildUrl(): String {

        // The URL is the config's appKey, then configPath, then "?" and the query string; a null
        // config makes the URL start with "null".
        val url:String = param.config?.appKey+ RequestConfig.configPath +"?" + buildQueryString()

        MfLog.log(msg = "[GetRequestBuild::getRequestUrlString] ${param.config?.appKey}${RequestConfig.configPath}")
        return url
    }

}
