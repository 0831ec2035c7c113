/*
 * Thin helpers for the statistics SDK. Log calls pass straight to the app's logInfo, logDebug and
 * logError functions. Time text is formatted and parsed in a fixed GMT+08:00 zone with one
 * pattern, so getBeiJinTime output always parses back through parseTime. Byte arrays are
 * gzip-compressed in memory, and alarms go through AlarmManager.set.
 */
package com.sdk.statistic.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.log.logDebug
import com.norlaro.calendar.log.logError
import com.norlaro.calendar.log.logInfo
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream

/**
 * Logging, Beijing-time stamps, gzip and alarms for the statistics SDK.
 */
object LogUtils {
    private const val TAG = "StatisticsSDK"
    private const val TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    /**
     * Written only by setDebug and read only by isDebug; none of the log functions here check it.
     */
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug(): Boolean = debug

    fun i(tag: String, msg: String?) = logInfo(tag, msg)

    fun d(msg: String?) = logDebug(msg)

    fun log(msg: String?) = logInfo(TAG, msg)

    fun e(e: Throwable) = logError(TAG, e.stackTraceToString())

    fun getCurProcessName(context: Context) = SystemUtils.getProcessNameSafely(context)

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe; Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private fun beijingFormat() = SimpleDateFormat(TIME_PATTERN, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT+08:00")
    }

    /**
     * Now, as Beijing wall-clock time "yyyy-MM-dd HH:mm:ss".
     */
    fun getBeiJinTime(): String = beijingFormat().format(System.currentTimeMillis())

    /**
     * The millis of a getBeiJinTime text; 0 for anything else.
     */
    fun parseTime(time: String?): Long {
        if (time.isNullOrEmpty()) return 0
        return try {
            // A text that does not match the pattern, such as one without seconds, throws
            // ParseException and yields 0.
            beijingFormat().parse(time)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    fun currentTimestamp(): Long = System.currentTimeMillis()

    /**
     * Gives lowercase hex without leading zeros, so 255 gives "ff".
     */
    fun encodeTimestamp(timestamp: Long): String = java.lang.Long.toHexString(timestamp)

    fun gzip(source: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the gzip stream before toByteArray runs, and closing writes the gzip trailer
        // that the result needs.
        GZIPOutputStream(out).use { it.write(source) }
        return out.toByteArray()
    }

    fun setAlarm(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) {
        alarmManager.set(type, triggerAtMillis, operation)
    }
}
