package com.sdk.ad.utils

import android.content.Context
import com.sdk.ad.AdSdkManager

object AdSpacePrefs {

    @JvmStatic
    fun putLong2(key: String, value: Long) {
        AdSdkManager.appContext?.getSharedPreferences("SP_AD_SPACE", Context.MODE_PRIVATE)?.edit()
            ?.putLong(key, value)?.commit()
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        return AdSdkManager.appContext?.getSharedPreferences("SP_AD_SPACE", Context.MODE_PRIVATE)
            ?.getLong(key, defaultValue) ?: defaultValue
    }

}
