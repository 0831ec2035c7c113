package com.norlaro.calendar.common.bean

import java.io.Serializable

/**
 * 城市IP
 * @property city_code String
 * @property city_name String
 */
data class CityIP(
    val city_code: String,
    val city_name: String,
) : Serializable
