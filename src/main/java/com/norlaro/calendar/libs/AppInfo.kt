package com.norlaro.calendar.libs

import android.os.Build
import com.norlaro.calendar.application.MainApplication

/**
 * The installed package's own version, as the package manager reports it.
 */
object AppInfo {

    @JvmStatic
    fun getVersionCode(): Int {
        val context = MainApplication.appContext
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
        else @Suppress("DEPRECATION") info.versionCode
    }
}
