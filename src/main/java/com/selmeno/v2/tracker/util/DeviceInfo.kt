/*
 * Top-level helpers, exposed to Java under the DeviceInfo class name, that read identifiers and
 * settings of the device and the app. Each one falls back to a fixed default, an empty string or
 * null instead of throwing. Only the process name is kept between calls, in a file-level variable.
 */
@file:JvmName("DeviceInfo")

package com.selmeno.v2.tracker.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.selmeno.v2.TTKLog
import com.selmeno.v2.stat.StatisticsHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * Uses the key from StatisticsHelper, or a fixed constant when that key is empty; the context
 * argument is not read.
 */
fun getTtkId(context: Context?): String {
    val uuID = StatisticsHelper.getStatisticsKey()
    return if (TextUtils.isEmpty(uuID)) "A92SE9N29DN90B230VB23" else uuID
}

fun getVersionCode(context: Context): Int {
    return getVersionCodeOf(context, context.packageName)
}

/**
 * Returns -1 when either argument is null, when the package is not installed, or when any other
 * exception occurs.
 */
fun getVersionCodeOf(context: Context?, packageName: String?): Int {

    var versionCode = -1
    try {
        context?.let { ctx ->
            packageName?.let { name ->
                var packageInfo = ctx.packageManager.getPackageInfo(name, PackageManager.GET_SHARED_LIBRARY_FILES)
                versionCode = packageInfo.versionCode
            }
        }

    } catch (e: PackageManager.NameNotFoundException) {
        TTKLog.logDebug("Error :" + packageName + " is not exist.")
    } catch (e: Exception) {
    }

    return versionCode
}

fun getSimCountry(context: Context): String? {
    var countryCode: String? = null

    try {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        countryCode = tm?.simCountryIso?.lowercase() ?: ""
    } catch (e: Throwable) {
        countryCode = ""
    }

    // A missing SIM value and a thrown exception both end here, so a device with no SIM and the
    // locale country "CN" yields "cn".
    if (countryCode == null || countryCode == "") {
        countryCode = Locale.getDefault().country.lowercase()
    }

    return countryCode
}

//当前进程名
private var cachedProcessName = ""
/**
 * An empty result is not kept, so a failed lookup is tried again on the next call.
 */
fun getProcessName(context: Context): String {
    if (TextUtils.isEmpty(cachedProcessName)) {
        cachedProcessName = readProcessName(context)
    }
    return cachedProcessName
}

private fun readProcessName(context: Context): String {
    var processName = ""
    val pid = android.os.Process.myPid()
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (process in manager.runningAppProcesses ?: emptyList()) {
        if (process.pid == pid) {
            processName = process.processName
            return processName
        }
    }
    // Fallback for when the process list has no entry for this pid: runs ps for the pid and takes
    // the last whitespace-separated column of the second output line as the name.
    var reader: BufferedReader? = null
    var process: Process? = null
    try {
        process = Runtime.getRuntime().exec("ps $pid")
        reader = BufferedReader(InputStreamReader(process.inputStream))
        // 首行是表头
        reader.readLine()
        reader.readLine()?.let {
            val columns = it.split(Regex("\\s+")).toTypedArray()
            processName = columns[columns.size - 1]
        }
    } catch (t: Throwable) {
        t.printStackTrace()
        processName = ""
    } finally {
        try {
            reader?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        process?.destroy()
    }
    return processName
}

@SuppressLint("MissingPermission")
fun getImei(context: Context): String? {
    var ret: String? = null
    try {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Any exception, including a missing permission, leaves the result null.
        ret = tm.deviceId
    } catch (e: Exception) {
    }

    return ret
}


fun getLanguage(context: Context):String{
    val lang = context.resources.configuration.locale.language
    return if(lang.isNullOrEmpty()) "zh" else lang.lowercase()
}

/**
 * 同步获取oaid
 */
fun getOaid(context: Context): String {
    // Returns the StatisticsHelper channel-or-default value, or an empty string when that is null.
    var oaid = StatisticsHelper.getChannelOrDefault(context) ?: ""
    TTKLog.logInfo("Sync oaid : $oaid")
    return oaid
}

fun getPackageName(context: Context): String {
    return context.packageName
}
