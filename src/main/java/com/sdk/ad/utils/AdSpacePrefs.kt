/*
 * Reads and writes values in the private SharedPreferences file SP_AD_SPACE. The long accessors
 * reach it through AdSdkManager.appContext: while that is null, a write is skipped and a read
 * returns the default. The text accessors use a Context from the caller. Writes use commit, so
 * they finish on the calling thread.
 */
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

    fun saveConfig(context: Context, key: String, config: String) {
        context.getSharedPreferences("SP_AD_SPACE", Context.MODE_PRIVATE).edit().putString(key, config).commit()
    }

    /**
     * With emptyAsNull an empty stored text reads as null.
     */
    fun getConfig(context: Context, key: String, emptyAsNull: Boolean): String? {
        val config = context.getSharedPreferences("SP_AD_SPACE", Context.MODE_PRIVATE).getString(key, null)
        // A missing key gives null whatever emptyAsNull is.
        return if (emptyAsNull && config.isNullOrEmpty()) null else config
    }

    fun remove(context: Context, key: String) {
        context.getSharedPreferences("SP_AD_SPACE", Context.MODE_PRIVATE).edit().remove(key).commit()
    }
}
