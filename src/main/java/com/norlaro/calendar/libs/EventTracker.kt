package com.norlaro.calendar.libs

import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.libs.statistic.core.StatisticReporter
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.statistics.StatisticsEvent
import com.sdk.statistic.StatisticsManager

/**
 * The one tracker behind every event name the app records. Events go to the statistics as 104
 * operation records; before the user has agreed to the privacy policy the statistics are not
 * started and events are only logged.
 */
object EventTracker {

    private const val TAG = "EventTracker"

    fun track(name: String) {
        send(StatisticsEvent(operationCode = name))
    }

    fun trackEvent(name: String, value: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = value))
    }

    fun logEvent(name: String) {
        send(StatisticsEvent(operationCode = name))
    }

    fun logEventWithValue(name: String, value: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = value))
    }

    /**
     * The device's ANDROID_ID, or "NOANDROID" where the device has none.
     */
    @JvmStatic
    fun getDeviceId(): String = SystemUtils.getAndroidId()

    private fun send(event: StatisticsEvent) {
        logInfo(TAG, event.operationCode)
        if (!StatisticsManager.initialized) return
        StatisticReporter.report(
            event.operationCode, event.statisticObj, event.entrance, event.tab, event.position,
            event.associatedObj, event.result, event.mk1, event.mk2, event.orderType
        )
    }
}
