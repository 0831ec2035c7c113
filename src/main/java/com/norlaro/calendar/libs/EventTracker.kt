/*
 * Every public tracking method builds a StatisticsEvent from its arguments and hands it to send.
 * send logs the operation code and, once the statistics SDK is initialized, passes the event's
 * fields to StatisticReporter in a fixed order. Many methods differ only in which fields they
 * fill, so the same event name sent through different methods still produces records with the same
 * field layout.
 */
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

    /** Java callers reach the tracker as EventTracker.EventTracker. */
    @JvmField
    val EventTracker = this

    /**
     * JvmOverloads gives Java callers versions taking one, two or three arguments, with the
     * missing ones empty.
     */
    @JvmOverloads
    fun trackEvent(name: String, value: String = "", entrance: String = "") {
        send(StatisticsEvent(operationCode = name, statisticObj = value, entrance = entrance))
    }

    /**
     * Fills the six named fields; position, mk1, mk2 and orderType keep StatisticsEvent's
     * defaults.
     */
    fun trackEvent(name: String, entrance: String, obj: String, tab: String, associatedObj: String, result: String) {
        send(StatisticsEvent(operationCode = name, entrance = entrance, statisticObj = obj, tab = tab, associatedObj = associatedObj, result = result))
    }

    fun trackSimpleEvent(name: String, entrance: String, obj: String) {
        send(StatisticsEvent(operationCode = name, entrance = entrance, statisticObj = obj))
    }

    fun trackStep(name: String) {
        send(StatisticsEvent(operationCode = name))
    }

    /**
     * The duration and remark travel in the generic mk1 and mk2 fields.
     */
    fun trackFill(name: String, result: String, obj: String, duration: String, remark: String) {
        send(StatisticsEvent(operationCode = name, result = result, statisticObj = obj, mk1 = duration, mk2 = remark))
    }

    fun trackEventValue(name: String, value: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = value))
    }

    fun trackEventWithLabel(name: String, value: String, entrance: String = "") {
        send(StatisticsEvent(operationCode = name, statisticObj = value, entrance = entrance))
    }

    fun logEventWithValue(name: String, value: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = value))
    }

    fun logEvent(name: String, statistic_obj: String = "", entrance: String = "", tab: String = "") {
        send(StatisticsEvent(operationCode = name, statisticObj = statistic_obj, entrance = entrance, tab = tab))
    }

    fun logProductEvent(name: String, productid: String, entrance: String, tab: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = productid, entrance = entrance, tab = tab))
    }

    /**
     * One pay step of a product: the order shown (no result), paid or failed (with the result).
     */
    fun logPayEvent(
        obj: String, productid: String, entrance: String, orderType: String, tab: String,
        resultCode: String = "", tran_id: String = "", remark: String, remark2: String
    ) {
        // The operation code is always pay_order, so the caller's name for the pay step goes in
        // statisticObj, the product id in associatedObj and the transaction id in position.
        send(StatisticsEvent(
            operationCode = "pay_order", statisticObj = obj, associatedObj = productid, entrance = entrance,
            orderType = orderType, tab = tab, result = resultCode, position = tran_id, mk1 = remark, mk2 = remark2
        ))
    }

    fun trackShow(name: String) {
        send(StatisticsEvent(operationCode = name))
    }

    fun trackClick(name: String, obj: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = obj))
    }

    fun trackShowWithParams(name: String, obj: String, entrance: String) {
        send(StatisticsEvent(operationCode = name, statisticObj = obj, entrance = entrance))
    }

    /**
     * The device's ANDROID_ID, or "NOANDROID" where the device has none.
     */
    @JvmStatic
    fun getDeviceId(): String = SystemUtils.getAndroidId()

    private fun send(event: StatisticsEvent) {
        logInfo(TAG, event.operationCode)
        // Events sent before the statistics start are only logged and are not queued for later.
        if (!StatisticsManager.initialized) return
        // This argument order is the order StatisticReporter joins with "||" after the code:
        // object, entrance, tab, position, associated object, result, mk1, mk2, order type.
        StatisticReporter.report(
            event.operationCode, event.statisticObj, event.entrance, event.tab, event.position,
            event.associatedObj, event.result, event.mk1, event.mk2, event.orderType
        )
    }
}
