package com.norlaro.calendar.ui.weather.bean

import java.io.Serializable

/**
 * The IP location: the city name and its coordinates.
 */
data class IpBean(
    var city_name: String = "",
    var lon: Double = 0.0,
    var lat: Double = 0.0
) : Serializable
