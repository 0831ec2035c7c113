/*
 * Shows WeatherFragment in a bare FragmentActivity after the consent steps from
 * StatisticsTestBase, then waits on the page's views until its data arrives from the
 * StandInServer. startPage creates the fragment and runs settle before any activity exists, then
 * commits it into android.R.id.content so root can be searched by id. The helpers read a
 * TextView's text, an adapter's item count (0 while no adapter is set) and, through texts, every
 * TextView's text under a view in depth-first order.
 */
package com.norlaro.calendar.today

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.nlf.calendar.Solar
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.weather.fragment.WeatherFragment
import java.net.URL
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import standin.StandInServer

/** The "today" page for its place (the IP lookup's city or the saved one): its hours from the stand-in forecast host, today's almanac, upcoming birthdays. */
class WeatherFragmentTest : StatisticsTestBase() {

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private lateinit var root: View
    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun rows(id: Int) = root.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    private fun startPage() {
        // MainActivity makes its tabs with itself; their pager gives them views later
        val page = WeatherFragment.newInstance()
        settle()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, page).commitNow()
        root = activity.findViewById(android.R.id.content)
    }

    @Test
    fun aFirstStartWithoutLocationShowsTheIpLookupsCityAndItsHours() {
        server = StandInServer(port)
        consentAndGoOnline()
        // The expected city is the city_name field the StandInServer returns at its root path.
        val ipCity = JSONObject(URL("http://127.0.0.1:$port/").readText()).getString("city_name")
        startPage()
        // The page shows 48 hourly rows for that city.
        awaitTrue("the IP lookup's city and its hours") { text(R.id.tv_city_name) == ipCity && rows(R.id.rv_hours) == 48 }
    }

    @Test
    fun theTodayPageShowsTheSavedCitysHoursTheLunarDayAndUpcomingBirthdays() {
        server = StandInServer(port)
        consentAndGoOnline()
        // The city is saved after the consent and before the page starts, so the page should use
        // it instead of a lookup.
        SharedPrefsUtils.putString("user_select_city", "杭州市")
        startPage()
        val today = LocalDate.now()
        // Solar converts today's date into its lunar day, whose dayYi words the page shows joined
        // by single spaces.
        val lunar = Solar.fromYmd(today.year, today.monthValue, today.dayOfMonth).lunar
        awaitTrue("the hours and today's almanac") { rows(R.id.rv_hours) > 0 && text(R.id.tvSuit) == lunar.dayYi.joinToString(" ") }
        assertEquals("杭州市", text(R.id.tv_city_name))
        assertEquals(48, rows(R.id.rv_hours))
        assertEquals(lunar.monthInChinese + "月" + lunar.dayInChinese, text(R.id.tvLunarDate))
        assertEquals("${today.monthValue}月${today.dayOfMonth}日", text(R.id.tvGregorianDate))

        // A friend's birthday in five days comes up in the list.
        val born = today.plusDays(5).withYear(1990).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The birthday is saved after the page is up, so the list has to update by itself.
        BirthdayRepository.saveBirthday(BirthdayEntity(name = "张三", birthdayTimestamp = born.toString(), friendType = "friend_default", isGregorian = true))
        awaitTrue("the upcoming birthday") { "张三" in texts(root.findViewById(R.id.rvBirthdays)) }
        // Once a birthday is listed, tvRecentBirthday must stay GONE.
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvRecentBirthday).visibility)
    }
}
