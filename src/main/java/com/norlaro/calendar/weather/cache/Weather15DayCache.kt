/*
 * Holds the 15-day forecast list in memory; saveDailyForecast swaps in the given list by
 * reference, copying nothing.
 */
package com.norlaro.calendar.weather.cache

import com.norlaro.calendar.common.bean.Home15dayBean

/**
 * 15天天气预报 内存缓存
 * 由 WeatherRepository 持有
 */
data class Weather15DayCache(
    var weather15Day: MutableList<Home15dayBean> = mutableListOf()
) {
    fun saveDailyForecast(list: MutableList<Home15dayBean>) {
        weather15Day = list
    }
}
