/*
 * Maps sky condition codes to Chinese labels and to drawable resource ids, builds weekday labels,
 * and decides which location to show weather for. getSelectedCity prefers a city saved in
 * preferences. Otherwise it asks fetchLocation, which returns a cached "lon,lat" string. When that
 * cache is empty, fetchLocation starts an asynchronous IP lookup whose callback fills the cache
 * and posts a SetLocationEvent through MainApplication.post2. Because of this, the first lookup
 * returns empty and the caller keeps its default city, while later calls get the cached
 * coordinates.
 */
package com.norlaro.calendar.ui.weatherday.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.common.util.StringUtils
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.events2.SetLocationEvent
import com.norlaro.calendar.network.ApiConfig
import com.norlaro.calendar.ui.weather.bean.IpBean
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.io.IOException
import java.util.Calendar
import java.util.Date

object WeatherUtil{

    /**
     * Empty until an IP lookup succeeds; it is written from the OkHttp callback thread and read by
     * fetchLocation.
     */
    private var cachedLocation=""
    /**
     * Any code not listed returns an empty string instead of a label.
     */
    fun getWeatherText(skyCon:String)= when(skyCon){
        "CLEAR_DAY"-> "晴（白天）"
        "CLEAR_NIGHT"-> "晴（夜间）"
        "PARTLY_CLOUDY_DAY"-> "多云（白天）"
        "PARTLY_CLOUDY_NIGHT"-> "多云（夜间）"
        "CLOUDY"-> "阴天"
        "WIND"-> "大风"
        "SAND"-> "沙尘"
        "DUST"-> "浮尘"
        "FOG"-> "雾"
        "HEAVY_HAZE"-> "重度雾霾"
        "MODERATE_HAZE"-> "中度雾霾"
        "HEAVY_RAIN"-> "大雨"
        "MODERATE_RAIN"-> "中雨"
        "LIGHT_SNOW"-> "小雪"
        "MODERATE_SNOW"-> "中雪"
        "HEAVY_SNOW"-> "大雪"
        "STORM_RAIN"-> "暴雨"
        "STORM_SNOW"-> "暴雪"
        "LIGHT_RAIN"-> "小雨"
        "LIGHT_HAZE"-> "轻度雾霾"
        else->""
    }
    /**
     * Several codes share one icon; unknown codes get the same icon as the cloudy group.
     */
    @SuppressLint("ResourceType")
    fun getWeatherIconRes(skyCon:String)= when(skyCon){
        "CLEAR_DAY","CLEAR_NIGHT"->{ 2131689734}
        "PARTLY_CLOUDY_DAY","PARTLY_CLOUDY_NIGHT","CLOUDY"->{ 2131689709}
        "FOG","HEAVY_HAZE","MODERATE_HAZE","LIGHT_HAZE"->{ 2131689716}
        "SAND"->{ 2131689728}
        "DUST"->{ 2131689712}
        "WIND"->{2131689743}
        "HEAVY_SNOW","STORM_SNOW"-> { 2131689720}
        "LIGHT_SNOW"->{2131689724}
        "MODERATE_SNOW"->{2131689732}
        "LIGHT_RAIN"->{2131689722}
        "MODERATE_RAIN"->{2131689727}
        "HEAVY_RAIN"->{2131689718}
        "STORM_RAIN"->{2131689740}
        else -> 2131689709
    }
    /**
     * Only three cards are used: one for the clear and partly cloudy codes, one for every other
     * listed code, and one for unknown codes.
     */
    fun getWeatherCardRes(skyCon:String)= when(skyCon){
        "CLEAR_DAY","CLEAR_NIGHT","PARTLY_CLOUDY_DAY","PARTLY_CLOUDY_NIGHT"->{ 2131231345}
        "FOG","DUST","SAND","WIND","LIGHT_HAZE","LIGHT_RAIN","LIGHT_SNOW",
        "MODERATE_HAZE","MODERATE_RAIN","MODERATE_SNOW","STORM_RAIN","STORM_SNOW",
        "HEAVY_HAZE","HEAVY_RAIN","HEAVY_SNOW","CLOUDY"->{ 2131231343}
        else -> 2131231344
    }

    fun getWeatherBgRes(skyCon:String):Int{
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        val curHour = calendar.get(Calendar.HOUR_OF_DAY)
        // Between 20:00 and 04:59 device-local time, one fixed background is returned whatever the
        // sky code. For example, hour 21 or 4 returns it here, while hour 5 or 19 falls through to
        // the code mapping.
        if( (20 <= curHour && curHour < 24) || (0 <= curHour && curHour < 5) ){
            return  2131230961
        }

        // In daytime, the clear codes and unknown codes share one background, wind, sand and dust
        // share a second, and all remaining codes use a third.
        return when(skyCon){
            "CLEAR_DAY","CLEAR_NIGHT"-> 2131230962
            "PARTLY_CLOUDY_DAY","PARTLY_CLOUDY_NIGHT"-> 2131230962
            "CLOUDY"->2131230963
            "WIND"->2131230964
            "SAND"->2131230964
            "DUST"->2131230964
            "FOG"->2131230963
            "HEAVY_HAZE"->2131230963
            "MODERATE_HAZE"->2131230963
            "HEAVY_RAIN"->2131230963
            "MODERATE_RAIN"->2131230963
            "STORM_RAIN"->2131230963
            "LIGHT_SNOW"->2131230963
            "MODERATE_SNOW"->2131230963
            "HEAVY_SNOW"->2131230963
            "STORM_SNOW"->2131230963
            "LIGHT_RAIN"->2131230963
            "LIGHT_HAZE"->2131230963
            else->2131230962

        }
    }
    /**
     * Appends a Chinese numeral to a prefix string resource. Both 0 and 7 give the same suffix, so
     * numbering that starts at 0 and numbering that ends at 7 both work. Any other value appends
     * the number itself, so 9 gives the prefix followed by "9".
     */
    fun weekdayLabel(week: Int) = when (week) {
        1 -> MainApplication.appContext.getString(2131951702) + "一"
        2 -> MainApplication.appContext.getString(2131951702) + "二"
        3 -> MainApplication.appContext.getString(2131951702) + "三"
        4 -> MainApplication.appContext.getString(2131951702) + "四"
        5 -> MainApplication.appContext.getString(2131951702) + "五"
        6 -> MainApplication.appContext.getString(2131951702) + "六"
        0,7 -> MainApplication.appContext.getString(2131951702) + "日"
        else -> MainApplication.appContext.getString(2131951702) + week
    }

    /**
     * A city saved in preferences always wins. With none saved, a non-empty fetchLocation result
     * replaces the default; that result is a "lon,lat" string, not a city name. Being offline or
     * getting an empty result keeps the default.
     */
    fun getSelectedCity(): String {
        var city = "北京市"
        if (StringUtils.isEmptyOrNull(SharedPrefsUtils.getString2("user_select_city",""))){
            if (isNetworkAvailable()){
                val citys = fetchLocation()
                if (citys.isNotEmpty()) {
                    logWarn("WeatherUtil", "没给权限 没选择城市  使用网络:${citys}")
                    city =citys
                }
            }else {
                logWarn("WeatherUtil", "使用默认: 北京市")
            }
        }else{
            logWarn("WeatherUtil", "没给权限用户选择了城市:${SharedPrefsUtils.getString2("user_select_city","北京市")}")
            city =SharedPrefsUtils.getString2("user_select_city","北京市").toString()
        }
        return city
    }

    /**
     * Vertical layout manager that reports it cannot scroll vertically, so the RecyclerView lays
     * out its items but never scrolls them itself.
     */
    fun getNoScrollLayoutManager(activity: Activity): LinearLayoutManager {
        return object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false

        }
    }

    /**
     * True only when there is an active network that reports itself available; this does not test
     * whether the internet can actually be reached.
     */
    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            MainApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable
    }

    // Returns the cached location; the request fills it in asynchronously and posts an event
    private fun fetchLocation():String {
        // Once a lookup has succeeded, no further requests are made.
        if (cachedLocation.isNotEmpty()) {
            return cachedLocation
        }
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(ApiConfig.scheme("https") + "://" + ApiConfig.host("geoip.example")).build()
            // enqueue returns at once, so the return below still sees the old, empty cache on this
            // call.
            client.newCall(request).enqueue(WeatherCallback())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return cachedLocation
    }

    /**
     * Runs on OkHttp's callback thread. The body is read once, and the event is handed to
     * MainApplication.post2 rather than posted from this thread.
     */
    private fun parseIpResponse(response: Response) {
        val json = response.body?.string()
        try {
            val gson = Gson()
            if (json != null) {
                val ipBean: IpBean = gson.fromJson(json, IpBean::class.java)
                // Longitude comes first, then latitude: lon 116.4 and lat 39.9 give "116.4,39.9".
                cachedLocation = "${ipBean.lon},${ipBean.lat}"
                MainApplication.post2 {  postLocationEvent()}
            }
        } catch (e: JSONException) {
            return
        }
    }

    private fun postLocationEvent() {
        // Subscribers receive the cached "lon,lat" string, not a city name.
        EventBus.getDefault().post(SetLocationEvent(cachedLocation))
    }

    /**
     * A failure leaves the cache empty, so the next fetchLocation call sends the request again.
     */
    class WeatherCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {

        }

        override fun onResponse(call: Call, response: Response) {
            parseIpResponse(response)
        }
    }
}
