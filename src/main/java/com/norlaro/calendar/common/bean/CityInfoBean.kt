/*
 * Holds a city name and its coordinates, defaulting to 北京 with the coordinates given here.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class CityInfoBean(
    val city: String = "北京", val longitude: Double = 116.407526, val latitude: Double = 39.904030
) : Serializable
