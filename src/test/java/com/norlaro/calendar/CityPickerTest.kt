/*
 * Checks the two ways of choosing the weather city and what each leaves behind: the name in shared
 * preferences under user_select_city and a SetLocationEvent on the default EventBus. The test
 * class itself is the subscriber, registered before and unregistered after each test, so one
 * test's events never reach the next test's list. A third test checks CityNameValidator on its
 * own.
 */
package com.norlaro.calendar

import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.common.util.CityNameValidator
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.events2.SetLocationEvent
import com.norlaro.calendar.ui.weather.activity.InputLocationActivity
import com.norlaro.calendar.ui.weather.activity.LocationActivity
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing the weather's city: from the hot-city grid and by search; the stored name and the event. */
@RunWith(RobolectricTestRunner::class)
class CityPickerTest {

    /**
     * Each event's location is kept in arrival order, so the tests can assert both the content and
     * the count.
     */
    val events = mutableListOf<String>()

    @Subscribe
    fun onLocation(event: SetLocationEvent) {
        events.add(event.location)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun aCityFromTheGridIsStoredAndAnnounced() {
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_city)!!
        grid.measure(0, 0)
        // The RecyclerView is measured and laid out by hand in a phone-sized frame so its view
        // holders exist; without a layout, findViewHolderForAdapterPosition returns null.
        grid.layout(0, 0, 1080, 1920)
        // Adapter position 4 is the cell whose city the stored name below must be.
        val cell = grid.findViewHolderForAdapterPosition(4)!!.itemView
        cell.performClick()

        assertEquals("杭州市", SharedPrefsUtils.getString2("user_select_city", ""))
        assertTrue(activity.isFinishing)
        // The preference is written at once, but the event is checked only after the main looper
        // has run queued work for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("杭州市"), events)
    }

    @Test
    fun searchListsMatchingCitiesOnlyAndAnEmptyResultShowsTheEmptyView() {
        val activity = Robolectric.buildActivity(InputLocationActivity::class.java).setup().get()
        val search = activity.findViewById<SearchView>(R.id.search_view)!!
        val list = activity.findViewById<ListView>(R.id.search_city_listview)!!

        search.setQuery("州", false)
        val found = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Six entries match "州", and the 广东 check shows the list is filtered rather than listing
        // every city.
        assertEquals(6, found.size)
        assertFalse(found.any { "广东" in it })
        val position = found.indexOfFirst { "苏州市" in it }
        // performItemClick goes through the list's item-click listener, the path a tap takes, with
        // the index of the 苏州市 entry.
        list.performItemClick(list, position, position.toLong())
        assertEquals("苏州市", SharedPrefsUtils.getString2("user_select_city", ""))
        assertEquals(listOf("苏州市"), events)

        // A query with no match swaps the list for the empty view.
        search.setQuery("火星", false)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view)!!.visibility)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun theValidatorTakesShippedCitiesAndCoordinatesOnly() {
        assertTrue(CityNameValidator.isValid("杭州市"))
        // Besides names from the shipped city list, a longitude,latitude pair is accepted; an
        // unknown name and an empty string are not.
        assertTrue(CityNameValidator.isValid("120.15507,30.274085"))
        assertFalse(CityNameValidator.isValid("火星市"))
        assertFalse(CityNameValidator.isValid(""))
    }
}
