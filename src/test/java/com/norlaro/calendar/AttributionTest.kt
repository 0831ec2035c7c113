/*
 * Checks that a launch deep link outranks an install click: both name a channel, and after consent
 * BuyTrackProxy reports the link's channel, campaign and buy-user state. The result is then read
 * back from the TTK preferences provider to show that the link's channel was stored.
 */
package com.norlaro.calendar

import android.net.Uri
import android.provider.Settings
import com.norlaro.calendar.libs.BuyTrackProxy
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer

class AttributionTest : StatisticsTestBase() {

    @Test
    fun theLaunchLinkDecidesTheChannelOverTheInstallClickAndIsStored() {
        server = StandInServer(port)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val click = URL("http://127.0.0.1:$port/click?ttk_id=device-1&channel=baidu_feed&campaign=c1&user_from=2")
            .openConnection() as HttpURLConnection
        click.requestMethod = "POST"
        assertEquals(200, click.responseCode)

        // The link's channel and campaign differ from the click's, so each assertion below shows
        // which source won.
        consentAndGoOnline(Uri.parse("calendar://open?channel=toutiao&userFrom=2&campaignName=spring"))
        awaitTrue("the attribution") { BuyTrackProxy.initialized }

        assertEquals("toutiao", BuyTrackProxy.getChannel())
        assertEquals("spring", BuyTrackProxy.getCampaign())
        assertTrue(BuyTrackProxy.isBuyUser)
        assertTrue(BuyTrackProxy.isDeeplinkLaunch())
        // What was stored, read back through the TTKPreferences provider.
        val stored = storedRecords("ttk_sdk", "value", "com.norlaro.calendar.ttk.prefs").joinToString()
        assertTrue(stored, stored.contains("\"channel\":\"toutiao\""))
    }
}
