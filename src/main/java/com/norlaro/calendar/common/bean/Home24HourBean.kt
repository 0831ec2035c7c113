/*
 * Holds one hour's icon type and temperature as strings, none with defaults.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class Home24HourBean(
    var everyHour: String,
    var iconType: String,
    var temperature: String
) : Serializable
