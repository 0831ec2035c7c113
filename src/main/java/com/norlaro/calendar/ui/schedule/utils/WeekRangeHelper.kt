/*
 * Builds one flat list for a week-by-week schedule from 1970 through 2099. A cursor date advances
 * seven days at a time, and each step adds the Monday and Sunday of the cursor's week as
 * yyyy-MM-dd strings. Whenever the cursor enters a new month, a yyyy年MM月 title string goes in
 * first. Items are therefore a mix of String and Pair, so readers must check each item's type.
 */
package com.norlaro.calendar.ui.schedule.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object WeekRangeHelper {
    /**
     * 生成一个包含每周周一和周日日期的列表。
     *
     * @return 返回一个列表，其中包含每周的周一和周日日期字符串和月份标题字符串。
     */
    fun buildWeekPairs(): List<Any> {
        // 定义日期格式
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // 初始化开始日期的日历
        val startDate = Calendar.getInstance().apply { time = sdf.parse("1970-01-01")!! }
        // 初始化结束日期的日历
        val endDate = Calendar.getInstance().apply { time = sdf.parse("2099-12-31")!! }
        // 创建一个列表用于存储周信息
        val weeks = mutableListOf<Any>()
        // 追踪当前月份以避免重复添加月份标题
        var currentMonth = -1

        // 循环从开始日期到结束日期
        while (startDate <= endDate) {
            // 当前日期的月份
            val month = startDate.get(Calendar.MONTH)
            // 如果当前日期的月份与上一次不同，则添加月份标题
            if (month != currentMonth) {
                // Comparing the month field alone is enough, because weekly steps never skip a
                // whole year.
                currentMonth = month
                // The title follows the cursor's month, so a week spanning two months is listed
                // under the month of its cursor day: the first step, 1970-01-01, yields the title
                // 1970年01月 and then the pair 1969-12-29 to 1970-01-04.
                weeks.add(formatMonthTitle(startDate))
            }

            // 找到当前周的周一和周日并添加到列表
            weeks.add(
                Pair(
                    sdf.format(findMonday(startDate).time),
                    sdf.format(findSunday(startDate).time)
                )
            )
            // 移动到下一周
            startDate.add(Calendar.DAY_OF_MONTH, 7)
        }

        return weeks
    }

    /**
     * 查找指定日期所在周的周一。
     *
     * @param date 传入的日期日历对象。
     * @return 返回指定日期所在周的周一的日历对象。
     */
    private fun findMonday(date: Calendar): Calendar {
        // Working on a clone leaves the loop's cursor unmoved.
        val calendar = (date.clone() as Calendar).apply {
            // The walk checks only DAY_OF_WEEK, so firstDayOfWeek does not change the result; a
            // Monday returns itself, and any other day steps back at most six days.
            firstDayOfWeek = Calendar.MONDAY
            // 向前回退到周一
            while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                add(Calendar.DAY_OF_MONTH, -1)
            }
        }
        return calendar
    }

    /**
     * 查找指定日期所在周的周日。
     *
     * @param date 日期日历对象。
     * @return 返回指定日期所在周的周日日历对象。
     */
    private fun findSunday(date: Calendar): Calendar {
        // 复制输入的日历对象
        val calendar = (date.clone() as Calendar).apply {
            // 设置一周的第一天为周一
            firstDayOfWeek = Calendar.MONDAY
            // A Sunday returns itself; other days step forward at most six days, so the pair
            // always spans Monday to Sunday around the cursor.
            while (get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                // 如果当前日期不是周日，将日期增加一天
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // 返回调整后的日历对象
        return calendar
    }

    /**
     * 将日期格式化为月份标题。
     *
     * @param date 传入的日期对象，类型为Calendar。
     * @return 返回格式化后的月份标题字符串。
     */
    private fun formatMonthTitle(date: Calendar): String {
        // 创建日期格式化器
        val sdf = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
        // 格式化并返回日期字符串
        return sdf.format(date.time)
    }
}
