package com.norlaro.calendar.libs

import android.app.Application
import android.net.Uri
import com.norlaro.calendar.application.AppLifecycleManager
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.buychannel.BuySdkHelper
import com.norlaro.calendar.libs.subscribe.AccountMgr
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.network.ApiConfig
import com.norlaro.calendar.ui.calendar.data.SchemeRepository
import com.sdk.ad.AdSdkBuilder
import com.sdk.ad.AdSdkInitParam
import com.sdk.ad.AdSdkManager
import com.sdk.statistic.StatisticsManager

/**
 * The app's start sequence. MainApplication calls these steps in order: the core before consent,
 * the rest once the user has agreed to the privacy policy.
 */
object AppInitializer {

    private const val TAG = "AppInitializer"
    private const val STATISTIC_HOST = "statistic.example"
    private const val STATISTIC_PRODUCT_ID = "calendar"
    private const val STATISTIC_PRODUCT_KEY = "YOUR_STATISTIC_KEY"
    /** The ad SDK's install channel for this build (it must be > 0) and the Pangle app id. */
    private const val AD_CHANNEL = "1"
    private const val AD_TT_APPID = "5430115"

    fun onAttachBaseContext(app: Application) {
        logInfo(TAG, "attachBaseContext ${app.packageName}")
    }

    fun initCore(app: Application) {
        FirstRunUtils.recordTodayStart(app)
        BuySdkHelper.initBuySdkCore(app)
    }

    fun initEarly() {
    }

    fun initMainProcessEarly() {
        AppLifecycleManager.register()
    }

    fun initMainProcess(app: Application) {
    }

    fun onCreateFinished() {
        logInfo(TAG, "onCreate finished")
    }

    fun onPrivacyConsent(app: Application) {
    }

    fun initThirdParty(app: Application) {
        StatisticsManager.initBasicInfo(
            app, app.packageName, "", arrayOf(ApiConfig.host(STATISTIC_HOST)),
            STATISTIC_PRODUCT_ID, STATISTIC_PRODUCT_KEY, false
        )
        StatisticsManager.init(app, null, null)
        StatisticsManager.instance.sendBaseData()
        // The ad SDK reports through the statistics, so it starts after them.
        AdSdkManager.initialize(object : AdSdkBuilder {
            override val builderKey: String = STATISTIC_PRODUCT_ID

            override fun applyInitParam(adBuilderParam: AdSdkInitParam) {
                adBuilderParam.cid = STATISTIC_PRODUCT_ID
                adBuilderParam.channel = AD_CHANNEL
                adBuilderParam.dataChannel = BuyTrackProxy.getChannel()
                adBuilderParam.ttAppid = AD_TT_APPID
            }
        }, app)
        // Each attribution result (re)starts the A/B configuration for that user.
        BuyTrackProxy.init(app) { channel ->
            AbManager.init(BuyTrackProxy.getTrackStatus(), channel, app)
        }
        BuySdkHelper.createTracker()
    }

    fun handleLaunchUri(app: Application, uri: Uri?) {
        BuyTrackProxy.handleDeeplink(app, uri)
    }

    fun initServices(app: Application) {
        // A local VIP still valid is kept; otherwise the subscription server is asked for a paid order.
        AccountMgr.validSubscription()
    }

    fun initDeferredTasks() {
        // Seeds the rest/working-day marks from the bundled sheet on the first run.
        SchemeRepository.init()
        // Seeds the famous people's birthdays on the first run.
        BirthdayRepository.init()
    }

    fun initPreload() {
    }

    fun initListeners() {
    }
}
