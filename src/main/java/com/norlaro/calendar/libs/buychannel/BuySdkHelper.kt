/*
 * Tracks the paid-acquisition attribution that the BuyTracker SDK reports for this install, and
 * answers channel, source and natural-versus-paid questions from it. createTracker registers the
 * core process and initializes the SDK. The SDK's user-info callback saves the info as JSON in
 * shared preferences, keeps it in memory, emits it on buyInfoFlow, reports statistics and may
 * activate the user. waitForBuyInfo lets a coroutine take the saved JSON, or wait for that
 * emission under a timeout; after a timeout, natural-user checks switch to BuyTrackProxy.
 * startBuyInfoUpdate asks the SDK for fresh info and publishes true, then a final value, on
 * buyInfoUpdatingFlow.
 */
package com.norlaro.calendar.libs.buychannel

import android.app.Application
import android.text.TextUtils
import com.cs.bd.buytracker.BuyTracker
import com.cs.bd.buytracker.TrackerSetting
import com.cs.bd.buytracker.UpdateListener
import com.cs.bd.buytracker.UserInfoCallback
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.Event
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.norlaro.calendar.log.AppLog as AppLogger
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.common.util.ScopeHolder
import com.sdk.statistic.StatisticsManager
import com.norlaro.calendar.libs.statistic.core.Keys104.SplashPage
import com.norlaro.calendar.libs.statistic.core.StatisticReporter
import com.google.gson.Gson
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@Suppress("MemberVisibilityCanBePrivate", "unused")
object BuySdkHelper {

    /**
     * Captured when the object is first accessed, because a Kotlin object initializes lazily; the
     * callback measures its elapsed seconds from this moment.
     */
    private val startTime = Calendar.getInstance().timeInMillis

    private val prefs = SharedPrefsUtils.getPrefs()

    /**
     * Written by the SDK callback, by a successful update or by loadBuyInfoCache, and read by the
     * getters below, which treat null as no attribution yet.
     */
    private var buyUserInfo: UserInfo? = null

    // 买量信息请求是否已超时
    private var timedOut = false

    private val productId: Int = 235

    @JvmStatic
    val cachedBuyUserInfo: UserInfo?
        get() = buyUserInfo

    private fun setBuyUserInfo(userInfo: UserInfo?) {
        buyUserInfo = userInfo
    }

    /**
     * A channel that is null, empty or the literal "undefined" comes back as "", so callers only
     * need to test for emptiness.
     */
    @JvmStatic
    fun getChannel(): String =
        cachedBuyUserInfo?.getChannel()?.takeUnless { it.isEmptyOrUndefined() }.orEmpty()

    @JvmStatic
    fun getSource(): String = cachedBuyUserInfo?.getSource().orEmpty()

    /**
     * Returns -1 when no info is held; isInvalidBuyStatus also counts -1 as invalid.
     */
    @JvmStatic
    fun getBuyStatus(): Int = buyUserInfo?.getBuyStatus() ?: -1

    @JvmStatic
    val isNaturalUser: Boolean
        get() {
            // Once waitForBuyInfo has timed out, this getter answers from BuyTrackProxy instead of
            // the SDK info, even if that info arrives afterwards, because nothing in this object
            // clears timedOut.
            if (timedOut) return !BuyTrackProxy.isBuyUser
            // With no info yet, the user counts as natural, so the paid-only checks below return
            // false.
            return cachedBuyUserInfo?.isNatural() ?: true
        }

    @JvmStatic
    val isBuyUser: Boolean
        get() = !isNaturalUser

    fun isAdChannel(): Boolean {
        if (isNaturalUser) return false
        val channel = getChannel()
        // When there is no usable channel, the answer falls back to the source check.
        if (channel.isEmptyOrUndefined()) {
            return isBaiduSource()
        }

        try {
            val lowerCase = channel.lowercase(Locale.getDefault()).trim { it <= ' ' }
            // For example, "Baidu_AD_01" lowercases and splits into baidu, ad and 01, and matches
            // on the ad token. "adx_1" splits into adx and 1, so it does not match: a substring of
            // ad is not enough, only a whole token.
            val split = lowerCase.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (str in split) {
                if (TextUtils.equals(str, "ad")) {
                    return true
                }
            }

        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Matches case-insensitively as a substring, so both "Baidu_Search" and "mybaidu" count; a
     * natural user or a null or empty source gives false.
     */
    fun isBaiduSource(): Boolean {
        if (isNaturalUser) return false
        val source = cachedBuyUserInfo?.getSource()
        var isBaiduSource = false
        if (source.isNullOrEmpty()) return isBaiduSource
        try {
            isBaiduSource = source.lowercase(Locale.getDefault()).contains("baidu")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isBaiduSource
    }

    /**
     * replay 1 means a waiter that subscribes after the callback still receives the info. The
     * extra slot plus DROP_OLDEST means tryEmit in the callback never fails, and the newest value
     * wins.
     */
    private val buyInfoFlow = MutableSharedFlow<UserInfo>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * waitForBuyInfo sets this to true as it begins the lookup; other code can read or clear it
     * through the two accessors.
     */
    private var buyInfoRequested = false

    fun isBuyInfoRequested(): Boolean = buyInfoRequested

    fun setBuyInfoRequested(value: Boolean) {
        buyInfoRequested = value
    }

    @Suppress("unused")
    object BuySdkActions {
        private val tracker = BuyTracker

        fun initSdk() {
            val app = MainApplication.appContext

            val setting = TrackerSetting.builder(
                1101,
                app.packageName,
                {},
            )
            setting.setProductId(productId)
            setting.setInPartner(false)

            val auth = TrackerSetting.auth("YOUR_BUY_SDK_ACCESS_KEY", "YOUR_BUY_SDK_ACCESS_SECRET")
            setting.setAuth(auth)
            AppLogger.info("BuyChannelHelper", "[Init] 初始化买量SDK 开始初始化")
            // The order is init, then registering the callback, then start, so the callback is in
            // place before the SDK is started.
            tracker.init(app, setting.build())
            tracker.setUserInfoCallback(object : UserInfoCallback {
                override fun onUserInfo(userInfo: UserInfo) {
                    AppLogger.info("BuyChannelHelper", "[Init] 买量SDK 回调 $userInfo")
                    val endTime = Calendar.getInstance().timeInMillis
                    // For example, a callback 2,350 ms after startTime gives 2.35f seconds.
                    val seconds = (endTime - startTime) / 1000f
                    // Saved first so that a later launch can get the info straight from
                    // loadBuyInfoCache.
                    persistBuyInfo(userInfo)
                    // Must run before activateForChannel, because isAdChannel reads
                    // cachedBuyUserInfo rather than the parameter.
                    setBuyUserInfo(userInfo)
                    // Wakes any waitForBuyInfo caller that is suspended in getBuyUserInfoFromSdk.
                    buyInfoFlow.tryEmit(userInfo)
                    reportBackStatistic(seconds, userInfo.isNatural(), true)
                    reportCamDistribution(userInfo.isNatural())
                    activateForChannel(userInfo.getChannel())
                    StatisticsManager.channel = userInfo.getChannel()
                }

                override fun onAuditInfo(audit: AuditInfo) {
                    // no-op
                }
            })
            tracker.start()
        }

        fun registerListener(listener: UpdateListener) {
            tracker.update(listener)
        }

        fun uploadEvent(
            eventCode: String, attribute1: String, attribute2: String, attribute3: String
        ) {
            AppLogger.info(
                "BuyChannelHelper",
                "[Event] 上传事件: Event[$eventCode], attribute1=$attribute1}, attribute2=$attribute2}, attribute3=$attribute3}"
            )
            val builder = Event.Builder(eventCode)
            // The three attributes are stored in the order they are passed.
            builder.setAttributes(arrayOf(attribute1, attribute2, attribute3))
            tracker.saveEvent(builder.build())
        }

        fun isSdkInitialized() = tracker.isInitialized()

        fun startUpdate(hot: Boolean) {
            AppLogger.info("BuyChannelHelper", "[买量更新] 开始更新: 热启动[$hot]")
            registerListener(object : UpdateListener {
                override fun onUpdated(userInfo: UserInfo?) {
                    // Null info, or a status of -1, 0 or 8, leaves the held and saved info as they
                    // were; on either path the updated flow still gets a value, so the waiter
                    // ends.
                    if (userInfo != null && !userInfo.getBuyStatus().isInvalidBuyStatus()) {
                        persistBuyInfo(userInfo)
                        setBuyUserInfo(userInfo)
                        AppLogger.info("BuyChannelHelper", "[买量更新] 买量用户: 上传45统计")
                        BuyTracker.uploadUserStatistics(
                            MainApplication.appContext, userInfo, false
                        )
                    }
                    AppLogger.info("BuyChannelHelper", "[买量更新] 更新成功")
                    // Both this path and onFailed emit false, which waitForBuyInfoUpdate returns
                    // and startBuyInfoUpdate publishes as the final state.
                    buyInfoUpdatedFlow.tryEmit(false)
                }

                override fun onFailed(
                    code: Int, msg: String
                ) {
                    AppLogger.error("BuyChannelHelper", "[买量更新] 更新失败: Status[$code] Msg[$msg]")
                    buyInfoUpdatedFlow.tryEmit(false)
                }
            })
        }

        fun reportBackStatistic(
            seconds: Float, isAdministratorUser: Boolean, isSuccess: Boolean
        ) {
            // Sends the seconds as text, e.g. 2.35f as "2.35". The next two flags are "1" for true
            // and "2" for false; the callback fills isAdministratorUser from isNatural().
            StatisticReporter.report(
                SplashPage.af_back.name,
                seconds.toString(),
                if (isAdministratorUser) "1" else "2",
                if (isSuccess) "1" else "2",
            )
        }

        private fun activateForChannel(channel: String) {
            // The decision comes from cachedBuyUserInfo through isAdChannel, so a paid user with
            // an empty channel and a Baidu source is also activated.
            if (!isAdChannel()) {
                AppLogger.error("BuyChannelHelper", "[Init] 禁止激活逻辑: 自然用户或非广告用户")
                return
            }
            AppLogger.info("BuyChannelHelper", "[Init] 启动激活逻辑: 广告用户或百度用户")
            activateUser()
        }

        private fun reportCamDistribution(isAdministrator: Boolean) {
            StatisticReporter.report(
                SplashPage.cam_distribution.name, if (isAdministrator) "1" else "2"
            )
        }

        fun activateUser() {
            AppLogger.info("BuyChannelHelper", "[Activate] 激活用户")
            tracker.setActivated(true)
        }
    }

    fun resetUpdating() {
        // Publishes false as a final state, so observers can leave the updating state without
        // waiting for the 6000 ms wait to end.
        buyInfoUpdatingFlow.tryEmit(false)
    }

    /**
     * Returns the saved info if preferences hold any; otherwise it suspends until the SDK callback
     * emits. It returns null on timeout or on any other error.
     */
    suspend fun waitForBuyInfo(timeoutMillis: Long): UserInfo? {
        try {
            AppLogger.info("BuyChannelHelper", "[买量] withTimeout 1")
            return withTimeout(timeoutMillis) {
                AppLogger.info("BuyChannelHelper", "[买量] withTimeout 2")
                setBuyInfoRequested(true)
                getBuyUserInfo()
            }
        } catch (e: TimeoutCancellationException) {
            // For example, a 3000 ms timeout reports "3.0" seconds, with "2" as the success flag.
            BuySdkActions.reportBackStatistic(timeoutMillis / 1000f, isAdministratorUser = true, isSuccess = false)
            AppLogger.info("BuyChannelHelper", "[买量] TimeoutCancellationException")
            // Sets timedOut, so from now on isNaturalUser answers from BuyTrackProxy.
            timedOut = true
            return null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return null
        }
    }

    // ========== 买量更新观察 ========== start

    // 买量更新监听回调后发送, 用于结束等待
    private val buyInfoUpdatedFlow = MutableSharedFlow<Boolean>(
        replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // 供广告统计观察买量更新状态: true 表示更新中, 之后发送的值表示更新已结束
    val buyInfoUpdatingFlow = MutableSharedFlow<Boolean>(
        replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * This returns false on timeout or error. buyInfoUpdatedFlow replays its last value, so a
     * result that arrives before the wait subscribes still ends it.
     */
    private suspend fun waitForBuyInfoUpdate(timeoutMillis: Long): Boolean {
        return try {
            AppLogger.info("BuyChannelHelper", "[买量更新] waitForBuyInfoUpdate 1")
            // If no update result is emitted, the 6000 ms that startBuyInfoUpdate passes in limits
            // how long buyInfoUpdatingFlow stays true.
            withTimeout(timeoutMillis) {
                AppLogger.info("BuyChannelHelper", "[买量更新] waitForBuyInfoUpdate 2")
                buyInfoUpdatedFlow.first()
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.info("BuyChannelHelper", "[买量更新] TimeoutCancellationException")
            false
        } catch (e: Exception) {
            AppLogger.info("BuyChannelHelper", "[买量更新] Exception")
            false
        }
    }

    // ========== 买量更新观察 ========== end

    private suspend fun getBuyUserInfo(): UserInfo {
        AppLogger.info("BuyChannelHelper", "[买量] getBuyUserInfo")
        // Info saved by an earlier callback or update is returned at once; only when the
        // preference is empty does the call wait on the SDK.
        return loadBuyInfoCache() ?: run {
            AppLogger.info("BuyChannelHelper", "[买量] 等待加载, 缓存为空")
            getBuyUserInfoFromSdk()
        }
    }

    private suspend fun getBuyUserInfoFromSdk(): UserInfo {
        AppLogger.info("BuyChannelHelper", "[买量] getBuyUserInfoFromBuySdk")
        // Suspends until buyInfoFlow holds a value; because of replay, a value emitted earlier is
        // returned immediately.
        return buyInfoFlow.first()
    }

    private fun loadBuyInfoCache(): UserInfo? {
        val cache = prefs.getString("key_buy_channel_info", "")!!
        if (cache.isEmpty()) return null
        AppLogger.info("BuyChannelHelper", "[买量] 尝试加载缓存")
        var userInfo: UserInfo? = null
        try {
            // A parse failure is logged and leaves userInfo null.
            userInfo = Gson().fromJson(cache, UserInfo::class.java)
        } catch (e: Exception) {
            AppLogger.error("BuyChannelHelper", "[买量] 缓存加载错误: ${e.message}")
        }
        // The result, null included, replaces the in-memory info, so the getters reflect whatever
        // the cache produced.
        buyUserInfo = userInfo
        return userInfo
    }

    private fun persistBuyInfo(userInfo: UserInfo) {
        // commit writes synchronously, so the JSON is stored before the callback goes on to emit
        // and report.
        prefs.edit()
            .putString("key_buy_channel_info", userInfo.toJson())
            .commit()
    }

    fun startBuyInfoUpdate(hot: Boolean) {
        // 先给广告统计那边观察者一个我在更新的状态
        AppLogger.info("BuyChannelHelper", "[买量更新] 先给广告统计那边观察者一个我在更新的状态")
        // Emitted before the update starts, so observers see the in-progress state before any
        // result.
        buyInfoUpdatingFlow.tryEmit(true)

        AppLogger.info("BuyChannelHelper", "[买量更新] 触发更新")
        // Clears the result replayed from an earlier run; without this, the new wait would end at
        // once on the old value.
        buyInfoUpdatedFlow.resetReplayCache()
        BuySdkActions.startUpdate(hot)
        // The wait runs on ScopeHolder's scope, so startBuyInfoUpdate returns without suspending.
        ScopeHolder.getScope().launch {
            // 拦截买量更新最终状态给广告统计那边观察者
            val isSuccess = waitForBuyInfoUpdate(6000L)
            AppLogger.info("BuyChannelHelper", "[买量更新] 给广告统计那边观察者一个我在最终的状态 $isSuccess")
            buyInfoUpdatingFlow.tryEmit(isSuccess)
        }
    }

    fun initBuySdkCore(app: Application) {
        BuySdkCoreProcess.enable()
    }

    fun createTracker() {
        BuySdkCoreProcess.register()
        // Runs after registration and builds the settings, installs the callback and starts the
        // SDK.
        BuySdkActions.initSdk()
    }

    fun Int.isInvalidBuyStatus(): Boolean {
        // The -1 that getBuyStatus returns when no info is held falls in this set.
        return this == -1 || this == 0 || this == 8
    }

    fun String?.isEmptyOrUndefined(): Boolean {
        // Treats the literal text "undefined" the same as a missing value.
        return isNullOrEmpty() || this == "undefined"
    }

    enum class ChannelEnum(val value: String) {
        nokp("nokp")
    }
}
