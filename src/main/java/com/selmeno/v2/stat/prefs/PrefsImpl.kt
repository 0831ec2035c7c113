package com.selmeno.v2.stat.prefs

import android.content.SharedPreferences

/**
 * The SharedPreferences side of the SDK's preference store.
 */
interface PrefsImpl : SharedPreferences {
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>
}
