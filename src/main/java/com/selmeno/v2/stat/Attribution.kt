/*
 * attribute either hands a launch link to IntentTracker or goes to askServerOrCache, and a failed
 * link also falls back to askServerOrCache. The server request runs on its own thread, and each of
 * its outcomes is posted to the main looper. A cache hit goes straight to the listener. A fresh
 * result goes through deliver, which stores it as JSON under ttk_info, tells the listener and then
 * reports it through BuyUserNotifier. cachedInfo reads back the same fields that store writes, so
 * the two must change together.
 */
package com.selmeno.v2.stat

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.selmeno.v2.TTKInfo
import com.selmeno.v2.TTKLog
import com.selmeno.v2.TTKManager
import com.selmeno.v2.Tracker
import com.selmeno.v2.UserFrom
import com.selmeno.v2.tracker.intent.ActivationListener
import com.selmeno.v2.tracker.intent.IntentTracker
import com.selmeno.v2.tracker.util.getLanguage
import com.selmeno.v2.tracker.util.getPackageName
import com.selmeno.v2.tracker.util.getTtkId
import com.selmeno.v2.tracker.util.getVersionCode
import com.selmeno.v2.tracker.util.parseResponse
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Finds where the user came from. A launch link that carries a channel decides it; otherwise the
 * result stored by an earlier start; otherwise the attribution server, asked with the device's
 * id; a user nobody claims is organic. A new result is stored and reported (the 45 statistics).
 */
object Attribution {
    /**
     * Holds the JSON written by store and read by cachedInfo.
     */
    private const val KEY_INFO = "ttk_info"
    /**
     * Moves listener calls and deliver from the worker thread onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun attribute(context: Context, uri: Uri?, listener: CampaignListener) {
        // carriesChannel is false for a null uri, so the uri!! below cannot throw.
        if (uri.carriesChannel()) {
            IntentTracker().onPreRecognize(context, uri!!, object : ActivationListener {
                override fun onSuccess(info: TTKInfo) = deliver(context, info, listener)
                // A link the tracker cannot recognise is treated as if no link had come.
                override fun onFailure(msg: String, code: Int) = askServerOrCache(context, listener)
            })
        } else {
            askServerOrCache(context, listener)
        }
    }

    /**
     * On a return to the foreground: a launch link with a channel re-attributes the user.
     */
    fun attributeIfNeeded(context: Context, uri: Uri?) {
        if (!uri.carriesChannel()) return
        // Unlike attribute, a failure here is only logged and the stored attribution stays as it
        // is.
        IntentTracker().onTodayAttribution(context, uri!!, object : ActivationListener {
            override fun onSuccess(info: TTKInfo) = deliver(context, info, TTKManager.CampaignCallback())
            override fun onFailure(msg: String, code: Int) {
                TTKLog.logInfo("today attribution failed: $msg")
            }
        })
    }

    /**
     * The result an earlier start stored, or null.
     */
    fun cachedInfo(context: Context): TTKInfo? {
        // No stored JSON means no earlier result.
        val json = SharedPrefs.prefs(context).getString(KEY_INFO, null) ?: return null
        return try {
            val o = JSONObject(json)
            // tracker is the one required field: a missing key or an unknown enum name throws, and
            // the catch turns that into null. The other fields fall back to opt defaults, with
            // userFrom falling back to Organic's value, 1.
            TTKInfo(Tracker.valueOf(o.getString("tracker"))).apply {
                isCache = true
                accountId = o.optString("accountId")
                aid = o.optString("aid")
                aidName = o.optString("aidName")
                userFrom = o.optInt("userFrom", UserFrom.Organic.value)
                channel = o.optString("channel")
                campaign = o.optString("campaign")
                // ad105UseCampaign is not stored, so it is rebuilt from campaign.
                ad105UseCampaign = campaign
                originData = o.optString("originData")
                isDeeplink = o.optBoolean("isDeeplink")
                isActivated = o.optBoolean("isActivated")
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * getQueryParameter throws on opaque URIs such as mailto:, so isHierarchical is checked first.
     * An empty "?channel=" counts as having no channel.
     */
    private fun Uri?.carriesChannel(): Boolean =
        this != null && isHierarchical && !getQueryParameter("channel").isNullOrEmpty()

    private fun askServerOrCache(context: Context, listener: CampaignListener) {
        val cached = cachedInfo(context)
        // A cached result bypasses deliver, so it is neither stored again nor reported to the
        // statistics again.
        if (cached != null) {
            mainHandler.post { listener.onInfoReceived(cached) }
            return
        }
        Thread({
            try {
                // A null parse result becomes an UNKNOW info. That info is stored, so later starts
                // find it in the cache and do not ask the server again.
                val info = requestServer(context) ?: TTKInfo(Tracker.UNKNOW)
                mainHandler.post { deliver(context, info, listener) }
            } catch (e: Exception) {
                // Unanswered: organic for now, and asked again on the next start.
                TTKLog.logInfo("attribution request failed: $e")
                // keep=false leaves ttk_info unwritten, yet the fallback still reaches the
                // listener and the statistics report.
                mainHandler.post { deliver(context, TTKInfo(Tracker.UNKNOW), listener, false) }
            }
        }, "ttk-attribution").start()
    }

    private fun requestServer(context: Context): TTKInfo? {
        val param = TTKManager.initParam
        // Every value is URL-encoded. A missing init param sends empty keys, as in
        // "prodkey=&accesskey=".
        val query = listOf(
            "ttk_id" to getTtkId(context), "pkg" to getPackageName(context),
            "version" to getVersionCode(context).toString(), "lang" to getLanguage(context),
            "prodkey" to (param?.prodKey ?: ""), "accesskey" to (param?.accessKey ?: "")
        ).joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val connection = URL(TTKManager.getHostUrl() + "/attribution?" + query).openConnection() as HttpURLConnection
        // Allows 10 seconds to connect and 10 to read. A timeout throws, and the caller's catch
        // handles it like an unanswered request.
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        if (TTKManager.userAgent.isNotEmpty()) connection.setRequestProperty("User-Agent", TTKManager.userAgent)
        try {
            // inputStream throws on HTTP statuses of 400 and above, so error replies also end in
            // the caller's catch rather than in parseResponse.
            return parseResponse(connection.inputStream.bufferedReader().use { it.readText() }, Tracker.UNKNOW)
        } finally {
            connection.disconnect()
        }
    }

    private fun deliver(context: Context, info: TTKInfo, listener: CampaignListener, keep: Boolean = true) {
        // The report to BuyUserNotifier happens whether or not the result is kept.
        if (keep) store(context, info)
        listener.onInfoReceived(info)
        BuyUserNotifier.notifyUser(context, info, null, null)
    }

    private fun store(context: Context, info: TTKInfo) {
        // Writes exactly the fields cachedInfo reads; isCache and ad105UseCampaign are left out.
        val json = JSONObject()
            .put("tracker", info.tracker.name).put("accountId", info.accountId).put("aid", info.aid)
            .put("aidName", info.aidName).put("userFrom", info.userFrom).put("channel", info.channel)
            .put("campaign", info.campaign).put("originData", info.originData)
            .put("isDeeplink", info.isDeeplink).put("isActivated", info.isActivated)
        SharedPrefs.prefs(context).edit().putString(KEY_INFO, json.toString()).apply()
    }
}
