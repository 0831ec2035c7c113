/*
 * Opens DebugActivity against a local test server with a saved city, then checks its action grid
 * and its fifteen-day temperature line. The server and the system property are set before the
 * activity is built. The line's adapter fills later, so the test polls for it.
 */
package com.norlaro.calendar.debug

import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.ui.debug.DebugActivity
import com.norlaro.calendar.ui.debug.view.TemperatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

class DebugActivityTest : StatisticsTestBase() {

    @Test
    fun theDebugScreenListsItsActionsAndDrawsTheFifteenDayLine() {
        server = StandInServer(port)
        // The property points the app at the local server's port, and it is set before the
        // activity is built.
        System.setProperty("calendar.server", "127.0.0.1:$port")
        // A place chosen as "longitude,latitude" (Hangzhou)
        SharedPrefsUtils.putString("user_select_city", "120.15,30.28")
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.debug_grid).adapter!!.itemCount)

        val line = activity.findViewById<RecyclerView>(R.id.debug_hour_line)
        // The line's adapter fills after the activity starts, so the count is polled instead of
        // checked once.
        awaitTrue("the 15 days") { line.adapter?.itemCount == 15 }
        // Each day's row: the temperature line piece and the date
        val row = line.adapter!!.createViewHolder(line, 0).itemView
        assertTrue(row.findViewById<android.view.View>(R.id.tv_temp_view) is TemperatureView)
    }
}
