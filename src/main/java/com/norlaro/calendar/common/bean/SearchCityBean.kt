/*
 * Serializable holder for one city name; without SerializedName, Gson would use the property name
 * as the key.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class SearchCityBean(
        var city_name: String,
): Serializable
