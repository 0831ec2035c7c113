package com.norlaro.calendar.ui.weather.bean

/**
 * A province or city of city.json; equal id and name make equal beans.
 */
data class CityBean(val id: Int, val name: String)
