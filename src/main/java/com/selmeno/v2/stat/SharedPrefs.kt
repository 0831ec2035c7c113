package com.selmeno.v2.stat

import android.content.Context
import com.selmeno.v2.TTKPreferences

/**
 * The SDK's flags, kept in the TTKPreferences store that every process of the app shares.
 */
object SharedPrefs {
    private const val NAME = "ttk_sdk"

    fun prefs(context: Context) = TTKPreferences(context, NAME, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defValue)

    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
