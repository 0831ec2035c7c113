/*
 * Follows a paid install through BuySdkHelper: an ad-channel click is posted to the local server
 * for this device. After consent the helper caches and stores the buy-channel info, marks the user
 * as not natural and schedules a next-day retention alarm. Firing that alarm posts the
 * day2Retention event to the server.
 */
package com.norlaro.calendar

import android.app.AlarmManager
import android.content.Context
import android.provider.Settings
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.buychannel.BuySdkHelper
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

class BuyChannelTest : StatisticsTestBase() {

    @Test
    fun aClickedAdChannelIsStoredActivatedAndItsNextDayRetentionPosted() {
        server = StandInServer(port)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        val click = URL("http://127.0.0.1:$port/click?ttk_id=device-7&channel=AD_feed_x&campaign=c7&source=kuaishou&user_from=2")
            .openConnection() as HttpURLConnection
        click.requestMethod = "POST"
        assertEquals(200, click.responseCode)

        consentAndGoOnline()
        // The lookup runs after consent, off the test thread, so the test polls until the cached
        // info appears.
        awaitTrue("the buy-channel info") { BuySdkHelper.cachedBuyUserInfo != null }

        assertFalse(BuySdkHelper.isNaturalUser)
        assertTrue(BuySdkHelper.isAdChannel())
        assertEquals("AD_feed_x", BuySdkHelper.getChannel())
        assertTrue(SharedPrefsUtils.getPrefs().getString("key_buy_channel_info", "")!!.contains("AD_feed_x"))
        // The ad-channel user is activated today: the day-2 retention waits for tomorrow's alarm.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // single() also asserts there is exactly one alarm whose intent action ends with
        // RETENTION_EVENT_1.
        val retention = alarms.single { shadowOf(it.operation).savedIntent.action!!.endsWith("RETENTION_EVENT_1") }
        // Sending the PendingIntent plays the part of tomorrow's alarm going off without moving
        // the clock.
        retention.operation!!.send()
        awaitReceived("day2Retention")
    }
}
