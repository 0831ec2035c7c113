/*
 * Checks attribution when the app starts without a launch link: an install click posted to the
 * local server for this device's ANDROID_ID is what BuyTrackProxy picks up after consent. The
 * click's channel becomes getChannel, and because isBaiduChannel matches it, isAdEnabled is false.
 */
package com.norlaro.calendar

import android.provider.Settings
import com.norlaro.calendar.libs.BuyTrackProxy
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer

class AttributionServerTest : StatisticsTestBase() {

    @Test
    fun withoutALinkTheInstallClickDecidesAndABaiduChannelTurnsAdsOff() {
        server = StandInServer(port)
        // The click is keyed by ttk_id, so the device id must equal it before the app looks the
        // click up.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-2")
        val click = URL("http://127.0.0.1:$port/click?ttk_id=device-2&channel=baidu_feed&campaign=c1&user_from=2")
            .openConnection() as HttpURLConnection
        click.requestMethod = "POST"
        assertEquals(200, click.responseCode)

        consentAndGoOnline()
        awaitTrue("the attribution") { BuyTrackProxy.initialized }

        assertEquals("baidu_feed", BuyTrackProxy.getChannel())
        assertTrue(BuyTrackProxy.isBaiduChannel())
        assertFalse(BuyTrackProxy.isAdEnabled())
        assertFalse(BuyTrackProxy.isDeeplinkLaunch())
    }
}
