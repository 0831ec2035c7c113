/*
 * Hosts WeatherLifeFragment in a bare FragmentActivity after consent, with the city preset in
 * shared preferences, and checks the views it fills from the local server's forecast. The fragment
 * loads asynchronously, so the test polls until the checked texts and both lists have content,
 * then checks row counts and text formats, and that the list grows after a click.
 */
package com.norlaro.calendar

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.ui.weather.fragment.WeatherLifeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

/** The weather tab for the chosen city, from the stand-in forecast host. */
class WeatherLifeTest : StatisticsTestBase() {

    @Test
    fun theTabShowsTheCitysAirAlertsIndicesSunAndBothLists() {
        server = StandInServer(port)
        consentAndGoOnline()
        // Set before the fragment is added, so its first load is for this city.
        SharedPrefsUtils.putString("user_select_city", "杭州市")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, WeatherLifeFragment.newInstance()).commitNow()
        val root = activity.findViewById<View>(android.R.id.content)!!
        fun text(id: Int) = root.findViewById<TextView>(id)!!.text.toString()
        fun rows(id: Int) = root.findViewById<RecyclerView>(id)!!.adapter!!.itemCount

        // All four checks must hold in the same poll, so the later assertions never read a
        // half-filled screen.
        awaitTrue("the weather of 杭州市") { text(R.id.X1) == "杭州市" && rows(R.id.Z0) > 0 && rows(R.id.g1) > 0 && text(R.id.L1).isNotEmpty() }
        assertEquals(48, rows(R.id.Z0))
        assertEquals(7, rows(R.id.g1))
        assertTrue(text(R.id.D1).toInt() >= 0)
        assertTrue(text(R.id.E1).isNotEmpty())
        // Both texts are HH:mm; with this fixed format, string order is time order.
        assertTrue(text(R.id.p2).matches(Regex("\\d\\d:\\d\\d")) && text(R.id.r2) > text(R.id.p2))
        assertTrue(text(R.id.t2).endsWith("°"))
        // The "more" arrow opens the 15 days.
        root.findViewById<View>(R.id.x0)!!.performClick()
        assertEquals(15, rows(R.id.g1))
    }
}
