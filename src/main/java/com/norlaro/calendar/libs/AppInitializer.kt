package com.norlaro.calendar.libs

import android.app.Application
import android.net.Uri
import com.norlaro.calendar.application.AppLifecycleManager
import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.libs.ab.AbManager
import com.norlaro.calendar.libs.buychannel.BuySdkHelper
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.network.ApiConfig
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
        // Each attribution result (re)starts the A/B configuration for that user.
        BuyTrackProxy.init(app) { channel ->
            AbManager.init(BuyTrackProxy.getTrackStatus(), channel, app)
        }
        BuySdkHelper.createTracker()
    }

    fun handleLaunchUri(app: Application, uri: Uri) {
        BuyTrackProxy.handleDeeplink(app, uri)
    }

    fun initServices(app: Application) {
    }

    fun initDeferredTasks() {
    }

    fun initPreload() {
    }

    fun initListeners() {
    }
}
