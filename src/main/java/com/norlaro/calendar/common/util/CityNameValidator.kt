package com.norlaro.calendar.common.util

import com.norlaro.calendar.ui.weatherday.utils.LocalDataLoader

/**
 * A place the weather can be asked for: "longitude,latitude", or the name of a city the app ships.
 */
object CityNameValidator {

    private val coordinates = Regex("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")

    fun isValid(city: String?): Boolean {
        if (city.isNullOrBlank()) return false
        return coordinates.matches(city) || LocalDataLoader.getCities().any { it.cityname == city }
    }
}
