/*
 * Data class wrapping a mutable list of Home15dayBean, empty by default.
 */
package com.norlaro.calendar.ui.calendar.bean

import com.norlaro.calendar.common.bean.Home15dayBean

data class Weather15DayEvent(
    var weather15Day: MutableList<Home15dayBean> = mutableListOf()
)
