/*
 * Looks up app labels and keeps a daily ad click counter in AdSpacePrefs.
 */
package com.sdk.ad.utils

import android.content.Context

object AppUtils {
    private const val KEY_CLICK_COUNT = "ad_click_count"
    private const val KEY_CLICK_DAY = "ad_click_day"

    /**
     * Any failure gives an empty string, including a null context, a null package name or an
     * unknown package.
     */
    fun getAppName(context: Context?, packageName: String?): String {
        return try {
            val pm = context!!.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(packageName!!, 0)).toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Clicks are counted per day: the count starts again on a new day.
     */
    fun prepareAdLoad() {
        // Counts whole days since the epoch in UTC. For example, 1,700,000,000,000 ms / 86,400,000
        // gives day 19675, so the count resets at UTC midnight, not at local midnight.
        val today = System.currentTimeMillis() / (24 * 60 * 60 * 1000)
        if (AdSpacePrefs.getLong(KEY_CLICK_DAY, -1) != today) {
            AdSpacePrefs.putLong2(KEY_CLICK_DAY, today)
            AdSpacePrefs.putLong2(KEY_CLICK_COUNT, 0)
        }
    }

    fun getAdClickCount(): Int = AdSpacePrefs.getLong(KEY_CLICK_COUNT, 0).toInt()

    fun recordAdClick() {
        AdSpacePrefs.putLong2(KEY_CLICK_COUNT, getAdClickCount() + 1L)
    }
}
