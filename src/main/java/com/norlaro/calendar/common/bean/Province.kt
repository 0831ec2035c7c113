/*
 * Groups a province name with its mutable list of SearchCityBean entries.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class Province(
    var name:String,
    var cities:MutableList<SearchCityBean>
) : Serializable
