/*
 * Receives location callbacks registered by WeatherUtil.findLastKnownLocation. New fixes are only
 * logged and never stored, status and enable events are ignored, and a disabled provider shows a
 * short toast through the application context.
 */
package com.norlaro.calendar.ui.weather.utils

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.widget.Toast
import com.norlaro.calendar.log.AppLog
import com.norlaro.calendar.application.MainApplication

class LocationUpdateListener : LocationListener {
    override fun onLocationChanged(location: Location) {
        AppLog.d("WeatherUtil", "requestLocationUpdates location : $location")
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
        Toast.makeText(
            MainApplication.getAppContext(),
            "未获取定位，检查定位是否打开",
            Toast.LENGTH_SHORT
        ).show()
    }
}
