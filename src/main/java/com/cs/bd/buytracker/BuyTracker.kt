/*
 * Fetches this device's attribution from the server, caches it in the tracker prefs, and keeps a
 * queue of events there as one JSON array that is posted to the server one event at a time. init
 * must run first, because start, setActivated and the storage calls read the prefs and the setting
 * it stores. Network work runs on one background thread, so fetches and posts run one after
 * another, and results reach listeners on the main thread. Each read-modify-write of the queue
 * happens under the object's lock.
 */
package com.cs.bd.buytracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.cs.bd.buytracker.data.http.model.vrf.Event
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.buytracker.storage.TrackerStorage
import com.cs.bd.buytracker.storage.pref.TrackerUser
import com.google.gson.Gson
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.network.ApiConfig
import com.sdk.statistic.StatisticsManager
import com.sdk.statistic.bean.PromotionDataBean
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * The buy tracker: asks the attribution server who claims this device, keeps the answer, and
 * posts the user's events (retention days among them) to the server, keeping those not yet sent.
 */
object BuyTracker : TrackerStorage {
    private const val TAG = "BuyTracker"
    private const val KEY_USER_INFO = "user_info"
    private const val KEY_EVENTS = "pending_events"
    private const val KEY_ACTIVATED_TIME = "user_activated_time"

    /**
     * A single worker thread orders the work: the start-up fetch finishes before its post of
     * leftover events, and the posts queued by saveEvent wait behind it.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var app: Context
    private lateinit var setting: TrackerSetting
    private var callback: UserInfoCallback? = null
    private var initialized = false

    fun init(app: Context, setting: TrackerSetting) {
        this.app = app
        this.setting = setting
        TrackerUser.init(app)
        UserTracker.init(app, this)
        initialized = true
    }

    fun isInitialized(): Boolean = initialized

    fun setUserInfoCallback(callback: UserInfoCallback) {
        this.callback = callback
    }

    /**
     * Asks the server, then tells the callback; an unanswered request tells nothing. Events left
     * from earlier starts are posted, and an activated user's retention days checked.
     */
    fun start() {
        // The fetch and the post of leftover events both run on the worker. A failed fetch is only
        // logged, so the callback hears nothing, but pending events are still tried.
        io.execute {
            try {
                val info = requestUserInfo()
                mainHandler.post { callback?.onUserInfo(info) }
            } catch (e: Exception) {
                logInfo(TAG, "user info request failed: $e")
            }
            postEvents()
        }
        // This runs on the calling thread right after the work is queued; only a user with a
        // stored activation time has retention days to check.
        if (TrackerUser.getPref().contains(KEY_ACTIVATED_TIME)) {
            UserTracker.checkRetentionEvents(app, setting.inPartner)
        }
    }

    fun update(listener: UpdateListener) {
        io.execute {
            try {
                val info = requestUserInfo()
                mainHandler.post { listener.onUpdated(info) }
            } catch (e: Exception) {
                mainHandler.post { listener.onFailed(-1, e.toString()) }
            }
        }
    }

    /**
     * The first activation keeps its time; the retention days count from it.
     */
    fun setActivated(activated: Boolean) {
        // Returns early for false or for an already stored time, so only the first activation
        // saves a time and runs the setting's hook and the retention check.
        if (!activated || TrackerUser.getPref().contains(KEY_ACTIVATED_TIME)) return
        TrackerUser.getPref().edit().putLong(KEY_ACTIVATED_TIME, System.currentTimeMillis()).apply()
        setting.onActivated()
        UserTracker.checkRetentionEvents(app, setting.inPartner)
    }

    /**
     * Falls back to a UserInfo with default values (buyStatus -1) when no answer has been cached
     * yet.
     */
    override fun getUserInfo(): UserInfo =
        TrackerUser.getPref().getString(KEY_USER_INFO, null)?.let { Gson().fromJson(it, UserInfo::class.java) }
            ?: UserInfo()

    override fun saveEvent(event: Event) {
        synchronized(this) {
            // The append happens under the lock, so two concurrent saves cannot read the same old
            // array and drop each other's event.
            val events = JSONArray(TrackerUser.getPref().getString(KEY_EVENTS, "[]")).put(event.toJson())
            TrackerUser.getPref().edit().putString(KEY_EVENTS, events.toString()).apply()
        }
        // Posting goes to the worker thread, so this method returns without touching the network.
        io.execute { postEvents() }
    }

    /**
     * Reports the user to the statistics as the promotion record (protocol 45).
     */
    fun uploadUserStatistics(context: Context, info: UserInfo, fromCache: Boolean) {
        logInfo(TAG, "45 statistics of $info, from cache: $fromCache")
        StatisticsManager.instance.sendBean(PromotionDataBean().apply {
            aFAgency = info.getSource()
            aFDetails = info.toJson()
            ga = "utm_source=${info.getChannel()}&utm_campaign=${info.getCampaign()}"
            advertId = StatisticsManager.instance.getOaidWithContext(context)
        })
    }

    private fun host() = "http://" + ApiConfig.host("tracking.example")

    private fun deviceId() =
        Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    private fun requestUserInfo(): UserInfo {
        // Each value is URL-encoded, and a missing access key is sent as an empty value.
        val query = listOf(
            "ttk_id" to deviceId(), "pkg" to setting.packageName, "cid" to setting.cid.toString(),
            "pid" to setting.productId.toString(), "accesskey" to (setting.auth?.accessKey ?: "")
        ).joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val connection = URL(host() + "/attribution?" + query).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        // The connection is closed even when reading or parsing throws; any exception propagates
        // to start or update.
        val answer = try {
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
        // A missing userInfo object gives empty strings and userFrom 0, and a missing status gives
        // 0, meaning nobody claims the user.
        val user = answer.optJSONObject("userInfo") ?: JSONObject()
        val info = UserInfo(
            user.optString("channel"), user.optString("campaign"), user.optString("source"),
            answer.optInt("status", 0), user.optInt("userFrom")
        )
        // Caching the answer here lets getUserInfo return it later without a request.
        TrackerUser.getPref().edit().putString(KEY_USER_INFO, info.toJson()).apply()
        return info
    }

    /**
     * Posts the pending events in order; the first that fails stays, with those after it.
     */
    private fun postEvents() {
        while (true) {
            // Only the head of the queue is read under the lock; the post itself runs outside it,
            // so saveEvent is not held up by the network.
            val event = synchronized(this) {
                JSONArray(TrackerUser.getPref().getString(KEY_EVENTS, "[]")).optJSONObject(0)
            } ?: return
            try {
                val connection = URL(host() + "/vrf/event").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                val code = try {
                    // The device id is put on the copy parsed from the queue, so the stored entry
                    // stays without it.
                    connection.outputStream.use { it.write(event.put("device", deviceId()).toString().toByteArray()) }
                    connection.responseCode
                } finally {
                    connection.disconnect()
                }
                // Any status other than 200 ends the loop and leaves the event at the head, to be
                // tried again by the next start or saveEvent.
                if (code != 200) return
            } catch (e: Exception) {
                logInfo(TAG, "event post failed: $e")
                return
            }
            // The queue is re-read before the head is removed, so events saved while the post ran
            // are kept. Index 0 is still the posted event, because the shown code only appends
            // elsewhere.
            synchronized(this) {
                val events = JSONArray(TrackerUser.getPref().getString(KEY_EVENTS, "[]"))
                events.remove(0)
                TrackerUser.getPref().edit().putString(KEY_EVENTS, events.toString()).apply()
            }
        }
    }
}
