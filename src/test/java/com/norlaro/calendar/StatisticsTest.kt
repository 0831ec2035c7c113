/*
 * Follows records from tracking to upload: the base data goes out right after consent, activity
 * lifecycle and tracked events are stored in the statistics provider, and the upload alarm sends
 * them to the local server, after which they are gone from the store.
 */
package com.norlaro.calendar

import android.app.Activity
import com.norlaro.calendar.libs.EventTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

class StatisticsTest : StatisticsTestBase() {

    @Test
    fun recordedEventsAreStoredThenUploaded() {
        server = StandInServer(port)
        consentAndGoOnline()
        // The base data goes out at once; activity starts and stops are stored for the next one.
        awaitReceived("active_count")
        Robolectric.buildActivity(Activity::class.java).setup().stop()
        settle()
        // One start then one stop of the activity, stored as "1" and "0" in the _on_start column.
        assertEquals(listOf("1", "0"), storedRecords("activity_lifecycle", "_on_start"))
        EventTracker.track("weather_tab_show")
        settle()
        assertTrue(storedRecords().any { it.contains("weather_tab_show") })

        fireUploadAlarm()
        val received = awaitReceived("weather_tab_show")
        assertTrue(received.any { it.contains("start_show") })
        settle()
        // Uploaded records are deleted from the store, so the event is not sent twice.
        assertTrue(storedRecords().none { it.contains("weather_tab_show") })
    }
}
