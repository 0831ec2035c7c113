/*
 * Calls WeatherRepository and WeatherUtil directly against the local server, setting only the
 * server address and skipping consent. One test checks that the hourly and fifteen-day answers
 * decode into full lists. One checks the cache key and its freshness by aging a stored entry, and
 * one checks that an empty city choice answers a default at once, then an IP-based location
 * announced on the EventBus.
 */
package com.norlaro.calendar

import com.norlaro.calendar.common.bean.CaiYunDayResponseBean
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.events2.SetLocationEvent
import com.norlaro.calendar.network.ApiClient
import com.norlaro.calendar.scenic.data.WeatherRepository
import com.norlaro.calendar.ui.weatherday.utils.LocalDataLoader
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import java.time.LocalDate
import java.time.ZoneId
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.StandInServer

/** Weather from the forecast host through the DES transport, its cache window, and the IP location. */
class WeatherTest : StatisticsTestBase() {

    /**
     * Coordinates from the bundled city list, so requests and cache keys use the values the app
     * itself would use.
     */
    private val hangzhou = LocalDataLoader.getCities().first { it.cityname == "杭州市" }
    val events = mutableListOf<String>()

    @Subscribe
    fun onLocation(event: SetLocationEvent) {
        events.add(event.location)
    }

    private fun serve() {
        server = StandInServer(port)
        // Unlike consentAndGoOnline, this sets the address without consent or the connectivity
        // broadcast; the repository calls here run without them.
        System.setProperty("calendar.server", "127.0.0.1:$port")
    }

    @Test
    fun realtimeHourlyAndFifteenDaysAreFetchedDecryptedAndParsed() {
        serve()
        val hour = WeatherRepository.getCaiyunHour(hangzhou.longitude, hangzhou.latitude).blockingFirst()
        assertEquals("杭州市", hour.city.city_name)
        assertEquals(48, hour.result.hourly.temperature.size)
        assertEquals(hour.result.hourly.temperature.size, hour.result.hourly.skycon.size)
        assertTrue(hour.result.realtime.temperature in -30.0..45.0)

        val days = WeatherRepository.getCaiyun15Day(hangzhou.longitude, hangzhou.latitude).blockingFirst()
        assertEquals(15, days.result.temperature.size)
        // The first day must be today in Asia/Shanghai; only the first ten characters are
        // compared, which leaves out any time part.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Shanghai")).toString(), days.result.temperature[0].date.substring(0, 10))
        assertTrue(days.result.temperature.all { it.max > it.min })
        assertEquals(15, days.result.life_index.dressing.size)
    }

    @Test
    fun insideTheCacheWindowTheCacheAnswersAndAfterItTheServer() {
        serve()
        val first = WeatherRepository.getCaiyun15Day(hangzhou.longitude, hangzhou.latitude).blockingFirst()
        // With the server stopped, the second answer can only come from the cache, and an equal
        // lastTimeCache shows it is the same entry.
        server!!.stop()
        val cached = WeatherRepository.getCaiyun15Day(hangzhou.longitude, hangzhou.latitude).blockingFirst()
        assertEquals(first.lastTimeCache, cached.lastTimeCache)

        // Seven hours old: past the six-hour window, so the server is asked again.
        val old = System.currentTimeMillis() - 7 * 3600_000L
        // The key is the literal prefix followed by longitude and latitude, so this write replaces
        // the entry just read.
        ApiClient.writeCache("Caiyun15Day${hangzhou.longitude}${hangzhou.latitude}", cached.copy(lastTimeCache = old))
        serve()
        val fresh = WeatherRepository.getCaiyun15Day(hangzhou.longitude, hangzhou.latitude).blockingFirst()
        assertTrue(fresh.lastTimeCache > old)
        // The newer lastTimeCache shows a refetch happened; equal temperatures show the server
        // sent the same data again.
        assertEquals(first.result.temperature, fresh.result.temperature)
    }

    @Test
    fun withNoCityChosenTheIpLocationPicksOne() {
        serve()
        EventBus.getDefault().register(this)
        SharedPrefsUtils.putString("user_select_city", "")
        // With an empty choice the call answers 北京市 at once, while the IP lookup later posts a
        // SetLocationEvent.
        assertEquals("北京市", WeatherUtil.getSelectedCity())
        awaitTrue("the IP location") { events.isNotEmpty() }
        // The event carries "longitude,latitude", which must be one of the bundled cities'
        // coordinate pairs.
        val (lon, lat) = events[0].split(",").map { it.toDouble() }
        assertTrue(LocalDataLoader.getCities().any { it.longitude == lon && it.latitude == lat })
        // The place is kept: asking again gives it at once.
        assertEquals(events[0], WeatherUtil.getSelectedCity())
    }
}
