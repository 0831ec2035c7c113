package com.sdk.statistic.utils

import android.content.Context
import android.provider.Settings
import com.norlaro.calendar.common.util.SystemUtils

/**
 * Network state and the identifiers the statistics carry.
 */
object NetworkUtils {

    fun isNetworkConnected(context: Context): Boolean = SystemUtils.isNetworkConnected(context)

    fun saveUserId(context: Context, id: String) {
        context.getSharedPreferences("statistic_sp", Context.MODE_PRIVATE).edit()
            .putString("user_id", id).apply()
    }

    /**
     * "" where the device has no ANDROID_ID.
     */
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
