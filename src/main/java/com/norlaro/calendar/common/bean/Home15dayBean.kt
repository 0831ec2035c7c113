/*
 * Holds one day's forecast row as display strings, all defaulting to empty.
 */
package com.norlaro.calendar.common.bean

import java.io.Serializable

data class Home15dayBean(
    var date: String = "",
    var iconType: String = "",
    var max: String = "",
    var min: String = "",
    var average: String = ""
) : Serializable
