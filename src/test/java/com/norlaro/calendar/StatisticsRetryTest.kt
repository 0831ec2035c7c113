/*
 * Shows that statistics records survive a failed upload: an event tracked while nothing listens on
 * the port stays in the local store. Once the server is started on the same port, the next upload
 * alarm delivers it exactly once.
 */
package com.norlaro.calendar

import com.norlaro.calendar.libs.EventTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer

class StatisticsRetryTest : StatisticsTestBase() {

    @Test
    fun recordsStayQueuedWhileTheServerIsDownAndGoOnTheNextTry() {
        consentAndGoOnline()
        EventTracker.track("calendar_tab_show")
        fireUploadAlarm()
        settle()
        assertTrue(storedRecords().any { it.contains("calendar_tab_show") })

        server = StandInServer(port)
        fireUploadAlarm()
        val received = awaitReceived("calendar_tab_show")
        assertEquals(1, received.count { it.contains("calendar_tab_show") })
    }
}
