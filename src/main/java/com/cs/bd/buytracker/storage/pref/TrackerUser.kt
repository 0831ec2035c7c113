package com.cs.bd.buytracker.storage.pref

import android.content.Context
import android.content.SharedPreferences

/**
 * The tracker's prefs for the user: info, activation time, retention flags, pending events.
 */
object TrackerUser {
    private lateinit var pref: SharedPreferences

    fun init(context: Context) {
        pref = context.getSharedPreferences("buy_tracker_user", Context.MODE_PRIVATE)
    }

    fun getPref(): SharedPreferences = pref
}
