package com.norlaro.calendar.ui.weather.bean

import java.io.Serializable

/**
 * One place found by the city lookup: its id (the place the forecasts are asked for), name and city.
 */
data class Location(
    var id: String = "",
    var name: String = "",
    var adm2: String = ""
) : Serializable
