package com.mimelor.calendarview.bean

import java.io.Serializable

/**
 * Plain Serializable holder whose counters default to 0 until set.
 */
class Month : Serializable {

    var year = 0 //对应的年份

    var month = 0 //对应的月份

    var diff = 0 //离当前月差的月份数

    var count = 0 //选中的多天中，落入这个月的天数
}
