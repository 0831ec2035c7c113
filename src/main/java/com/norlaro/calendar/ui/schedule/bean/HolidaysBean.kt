/*
 * Serializable record of one festival: its name, start and end dates and background type.
 */
package com.norlaro.calendar.ui.schedule.bean

import java.io.Serializable

data class HolidaysBean(
    val id: String = "",
    var festivalName: String, // 节日名称
    var startDate: String,  // 开始日期
    var endDate: String,  // 结束日期
    var backgroundType: String
) : Serializable
