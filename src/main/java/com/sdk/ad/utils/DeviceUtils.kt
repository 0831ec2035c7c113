/*
 * Returns the device's ANDROID_ID setting, or an empty string when none is set.
 */
package com.sdk.ad.utils

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
