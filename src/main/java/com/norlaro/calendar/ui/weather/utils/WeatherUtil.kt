/*
 * Resolves a location string for weather lookups and maps weather condition codes to fixed
 * resource ids. getAddressCity picks its source by permission: with location permission it takes
 * the most accurate last-known fix and formats it as coordinates; without it, it uses a valid
 * user-picked city from preferences, or else starts an IP lookup. The IP lookup is asynchronous
 * through OkHttp's enqueue, so its city is not returned; IpLookupCallback and parseCityResponse
 * store it in cityName and then broadcast it as a CityChangedEvent on the EventBus. A fixed
 * default city name covers missing location data.
 */
package com.norlaro.calendar.ui.weather.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlaro.calendar.log.AppLog
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.util.CityNameValidator
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.events2.SetLocationEvent as CityChangedEvent
import com.norlaro.calendar.network.ApiConfig
import com.norlaro.calendar.ui.weather.bean.IpBean
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.permissionx.guolindev.PermissionX
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException

object WeatherUtil {
    /**
     * Maps a weather condition code to its icon resource id.
     */
    @SuppressLint("ResourceType")
    fun getWeatherIconResId(icon: String): Int =
        when (icon) {
            "100", "150", "153" -> 2131689606
            "103" -> 2131689608
            "40", "308", "310", "316", "317", "318" -> 2131689587
            "306", "315", "399" -> 2131689600
            "402", "403", "405", "407", "410", "457" -> 2131689589
            "401", "409", "499" -> 2131689604
            "300", "301", "302", "303", "304" -> 2131689610
            "305", "314" -> 2131689591
            "307", "311", "312" -> 2131689613
            "309" -> 2131689583
            "313" -> 2131689580
            "400", "408" -> 2131689593
            "404", "406", "456" -> 2131689602
            "500", "501", "502", "509",
            "510", "511", "512", "513", "514", "515" -> 2131689585
            "28", "29", "30", "101", "151" -> 2131689578
            else -> 2131689578
        }

    /**
     * Maps a weather condition code to its background resource id.
     */
    fun getWeatherBackgroundResId(icon: String): Int =
        when (icon) {
            "100", "103", "150", "153" -> 2131231289
            "28", "29", "30", "40", "101", "151",
            "300", "301", "302", "303", "304", "305", "306", "307", "308", "309",
            "310", "311", "312", "313", "314", "315", "316", "317", "318",
            "400", "401", "402", "403", "404", "405", "406", "407", "408", "409", "410",
            "456", "457", "499",
            "500", "501", "502", "509", "510", "511", "512", "513", "514", "515" -> 2131231287
            else -> 2131231288
        }

    /**
     * The result is either coordinates or a city name, depending on the branch. With permission
     * and a fix at longitude 116.4, latitude 39.9 it yields "116.4,39.9". With no permission, no
     * saved city and a network it yields "", because requestIpCity answers later through the
     * event.
     */
    fun getAddressCity(): String {
        // This fallback is returned when there is neither a valid saved city nor a network; with
        // permission but no fix, formatLocation supplies the same default.
        var city = "北京"
        // Both fine and coarse permissions must be granted; if either is missing, the call goes
        // down the preference and IP path.
        if (hasLocationPermission()) {
            val location = findLastKnownLocation()
            AppLog.d("WeatherUtil", "1getAddressCity(location) : " + formatLocation(location))
            city = formatLocation(location)
        } else {
            AppLog.d("WeatherUtil", "2getAddressCity(location) : ")
            // The empty default here only feeds validation; the second read below returns the same
            // stored value once it has passed.
            val userSelectedCity = SharedPrefsUtils.getString2("user_select_city", "")
            if (CityNameValidator.isValid(userSelectedCity)) {
                city = SharedPrefsUtils.getString2("user_select_city", "北京")
                return city
            }
            // requestIpCity only starts the request and returns an empty string, so city becomes
            // "" here and the real name arrives later as a CityChangedEvent.
            if (isNetworkAvailable()) {
                city = requestIpCity()
            }
        }
        return city
    }

    /**
     * Coordinates are written longitude first, then latitude, separated by a comma; a null
     * location keeps the default city name.
     */
    private fun formatLocation(location: Location?): String {
        var locationCity = "北京"
        try {
            if (location != null) {
                val builder = StringBuilder()
                builder.append(location.longitude).append(",").append(location.latitude)
                locationCity = builder.toString()
            }
        } catch (e: Exception) {
            AppLog.e("WeatherUtil", Log.getStackTraceString(e))
            e.printStackTrace()
        }
        AppLog.d("WeatherUtil", " location : " + location + " locationCity : " + locationCity)
        return locationCity
    }

    /**
     * One listener instance is shared by every findLastKnownLocation call, so removeUpdates can
     * unregister the registration left by the previous call.
     */
    private val locationUpdateListener by lazy { LocationUpdateListener() }

    /**
     * Callers check hasLocationPermission first, and the lint check is suppressed. Any exception,
     * including a SecurityException, is caught and yields null or whatever fix was found before
     * it.
     */
    @SuppressLint("MissingPermission")
    private fun findLastKnownLocation(): Location? {
        var bestLocation: Location? = null
        try {
            val context: Context = MainApplication.getAppContext()
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = locationManager.getProviders(true)
            // Removing first and then re-registering keeps one network-provider request (2000 ms,
            // 1 m) on the shared listener. Its updates are only logged and do not feed this
            // method's result.
            locationManager.removeUpdates(locationUpdateListener)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1.0f, locationUpdateListener)
            AppLog.d("WeatherUtil", "getLastKnownLocation providers : " + providers)
            // Only enabled providers are checked, and those without a cached fix are skipped. The
            // fix with the smallest accuracy radius wins, so 20 m beats 50 m.
            for (provider in providers) {
                val lastKnownLocation = locationManager.getLastKnownLocation(provider) ?: continue
                AppLog.d("WeatherUtil", "getLastKnownLocation location : " + lastKnownLocation)
                if (bestLocation == null || lastKnownLocation.accuracy < bestLocation.accuracy) {
                    bestLocation = lastKnownLocation
                }
            }
            // This runs when no enabled provider had a cached fix: getBestProvider, limited to
            // enabled providers, picks one matching these criteria, and its cached fix is read,
            // which may still be null.
            if (bestLocation == null) {
                val criteria = Criteria()
                criteria.accuracy = 2
                criteria.isAltitudeRequired = false
                criteria.isBearingRequired = false
                criteria.isCostAllowed = true
                criteria.powerRequirement = 1
                val provider = locationManager.getBestProvider(criteria, true)
                AppLog.d("WeatherUtil", "getLastKnownLocation provider : " + provider)
                // getBestProvider may return null; isEmpty covers that case before the !! below.
                if (!TextUtils.isEmpty(provider)) {
                    bestLocation = locationManager.getLastKnownLocation(provider!!)
                    AppLog.d("WeatherUtil", "getLastKnownLocation bestLocation : " + bestLocation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bestLocation
    }

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        val context: Context = MainApplication.getAppContext()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which gives false.
        val info = manager.activeNetworkInfo
        return info != null && info.isAvailable
    }

    private fun hasLocationPermission(): Boolean {
        val context: Context = MainApplication.getAppContext()
        return (PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * The request is fired asynchronously and "" is returned at once; IpLookupCallback delivers
     * the city later.
     */
    fun requestIpCity(): String {
        try {
            val client = OkHttpClient()
            val request: Request = Request.Builder().url(ApiConfig.scheme("https") + "://" + ApiConfig.host("ip-lookup.example")).build()
            client.newCall(request).enqueue(IpLookupCallback())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Holds the last city parsed from the IP lookup. It is written on the OkHttp callback thread
     * and read by postCityChanged when the posted block runs.
     */
    private var cityName = ""

    private fun parseCityResponse(response: Response) {
        // A null body skips parsing and posts no event.
        val json = response.body?.string()
        // Malformed JSON is swallowed, so no CityChangedEvent is posted.
        try {
            val gson = Gson()
            if (json != null) {
                val bean = gson.fromJson(json, IpBean::class.java)
                cityName = bean.city_name
                val message = "parseJsonObject: city -- $cityName"
                // The event is posted through MainApplication.post2 rather than directly from the
                // network callback thread.
                MainApplication.post2 { postCityChanged() }
            }
        } catch (e: JSONException) {
        } catch (e: JsonSyntaxException) {
        }
    }

    private fun postCityChanged() {
        org.greenrobot.eventbus.EventBus.getDefault().post(CityChangedEvent(cityName))
    }

    /**
     * The layout is vertical and not reversed, and canScrollVertically returns false, so a
     * RecyclerView using it does not scroll vertically by itself.
     */
    fun getNoScrollLayoutManager(activity: Activity): LinearLayoutManager =
        object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

    /**
     * Network failures are ignored, so no event follows a failed lookup. Every received response,
     * whatever its status code, goes to parseCityResponse.
     */
    class IpLookupCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
        }

        override fun onResponse(call: Call, response: Response) {
            WeatherUtil.parseCityResponse(response)
        }
    }
}
