package com.norlaro.calendar.ui.weather.bean

import java.io.Serializable

/**
 * The data sources of a lookup answer.
 */
data class Refer(
    var sources: ArrayList<String> = ArrayList()
) : Serializable
