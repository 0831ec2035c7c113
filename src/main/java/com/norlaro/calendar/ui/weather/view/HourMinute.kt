/*
 * Holds an hour and a minute, converting them to minutes since midnight or to an "HH:mm" string.
 */
package com.norlaro.calendar.ui.weather.view

/**
 * 小时分钟值类，用于表示一天中的某个时间
 * @param hour 小时
 * @param minute 分钟
 */
class HourMinute(private val hour: Int, private val minute: Int) {

    /**
     * Unparsable text becomes 0, so ("x", "30") means 00:30.
     */
    constructor(hourStr: String, minuteStr: String) : this(
        hourStr.toIntOrNull() ?: 0,
        minuteStr.toIntOrNull() ?: 0
    )
    /**
     * 将时间转换为分钟数
     * @return 从0:00到该时间的总分钟数
     */
    fun toMinutes(): Int {
        return hour * 60 + minute
    }

    /**
     * 将时间格式化为"HH:mm"格式的字符串
     */
    override fun toString(): String {
        // Pads to two digits, so 6 and 5 give "06:05".
        return "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
    }
}
