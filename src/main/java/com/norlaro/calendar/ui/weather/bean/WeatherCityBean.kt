/*
 * Holds a Gson-parsed city lookup result: code defaults to "-1", the location list and refer start
 * empty, and lastTimeCache starts at zero.
 */
package com.norlaro.calendar.ui.weather.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WeatherCityBean(
    var lastTimeCache: Long = 0,
    @SerializedName("code") var code: String = "-1",
    @SerializedName("location") var locations: ArrayList<Location> = ArrayList(),
    @SerializedName("refer") var refer: Refer = Refer()
) : Serializable
