/*
 * Turns a stored birthday into calendar events, and computes the age and the days until the next
 * birthday, for Gregorian and lunar birthdays alike. Both paths find the next occurrence on or
 * after today. Lunar dates go through lunarBirthdayInYear, so leap months and short months still
 * resolve to a real solar date. buildBirthdayEvent and computeAgeAndDays overwrite the shared
 * Calendar fields on every call, and addBirthdayEvents stores two events per birthday through
 * ScheduleRepository.
 */
package com.norlaro.calendar.ui.birthday.utils

import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import com.nlf.calendar.util.SolarUtil
import java.util.Calendar
import java.util.concurrent.TimeUnit

object BirthdayUtils {
    /**
     * Shared scratch calendars. Each public method resets them from the birthday timestamp and the
     * current time before use, so no value carries over between calls.
     */
    private var nowCalendar: Calendar = Calendar.getInstance()
    private var birthdayCalendar: Calendar = Calendar.getInstance()
    private var daysUntil = 0

    // state: -1 builds the reminder one day before, 1 builds the event on the birthday itself
    fun buildBirthdayEvent(birthdayBean: BirthdayEntity, state: Int): EventBean {
        val eventBean = EventBean()

        birthdayCalendar.timeInMillis = birthdayBean.birthdayTimestamp.toLong()
        nowCalendar.timeInMillis = System.currentTimeMillis()
        // Moves the birthday into the current year so its day of year can be compared with
        // today's. For example, a birthday in month 3 checked in month 6 lands on an earlier day,
        // so the occurrence is taken from next year.
        birthdayCalendar[Calendar.YEAR] = nowCalendar[Calendar.YEAR]
        if (birthdayCalendar[Calendar.DAY_OF_YEAR] < nowCalendar[Calendar.DAY_OF_YEAR]) {
            nowCalendar[Calendar.YEAR] = nowCalendar[Calendar.YEAR] + 1  // 下一年的生日
        } else {
            // 今年的生日一样要显示
            nowCalendar[Calendar.YEAR] = nowCalendar[Calendar.YEAR]
        }
        // nowCalendar now holds the next Gregorian occurrence and keeps today's time of day until
        // the state branch sets the hour and minute.
        nowCalendar[Calendar.MONTH] = birthdayCalendar[Calendar.MONTH]
        nowCalendar[Calendar.DAY_OF_MONTH] = birthdayCalendar[Calendar.DAY_OF_MONTH]
        if (!birthdayBean.isGregorian) {
            // A lunar birthday recurs on its lunar month and day, so the target date comes from the lunar calendar.
            birthdayCalendar.timeInMillis = birthdayBean.birthdayTimestamp.toLong()
            val bornLunar = Solar.fromYmd(birthdayCalendar[Calendar.YEAR], birthdayCalendar[Calendar.MONTH] + 1, birthdayCalendar[Calendar.DAY_OF_MONTH]).lunar
            val current = Calendar.getInstance()
            val today = Solar.fromYmd(current[Calendar.YEAR], current[Calendar.MONTH] + 1, current[Calendar.DAY_OF_MONTH])
            var next = lunarBirthdayInYear(bornLunar, today.lunar.year)
            // If this lunar year's occurrence has already passed, the next lunar year's is used; a
            // birthday that falls today counts as not passed.
            if (next.isBefore(today)) next = lunarBirthdayInYear(bornLunar, today.lunar.year + 1)
            // Calendar months are zero-based while Solar months start at 1, hence the minus one.
            nowCalendar.set(next.year, next.month - 1, next.day)
        }
        when (state) {
            -1 -> {  // 提前一天
                eventBean.title = birthdayBean.name + "," +
                        MainApplication.appContext.resources.getString(R.string.label_birthday_event_title)
                nowCalendar[Calendar.HOUR_OF_DAY] = 19 // 19点
                nowCalendar[Calendar.MINUTE] = 0
                // 19:00 on the birthday minus one day gives 19:00 the evening before, ending at
                // 19:30.
                eventBean.startDate =
                    (nowCalendar.timeInMillis - TimeUnit.DAYS.toMillis(1)).toString()
                eventBean.endDate = (nowCalendar.timeInMillis - TimeUnit.DAYS.toMillis(1)
                        + TimeUnit.MINUTES.toMillis(30)).toString()
            }
            1 -> {  // 生日当天
                eventBean.title = birthdayBean.name
                nowCalendar[Calendar.HOUR_OF_DAY] = 10
                nowCalendar[Calendar.MINUTE] = 0
                eventBean.startDate = nowCalendar.timeInMillis.toString()
                eventBean.endDate = (nowCalendar.timeInMillis + TimeUnit.MINUTES.toMillis(30)).toString()
            }
        }

        eventBean.birthdayId = birthdayBean.id.toString()
        eventBean.scheduleType = "2"
        eventBean.birthdayType = birthdayBean.friendType

        // 前面使用long去校验时间，到此处再换成string日期
        eventBean.startDate = DateFormatUtils.long2Str(eventBean.startDate.toLong(),
            "yyyy-MM-dd HH:mm")
        eventBean.endDate = DateFormatUtils.long2Str(eventBean.endDate!!.toLong(),
            "yyyy-MM-dd HH:mm")
        logInfo("BirthdayUtils", " startDate : ${eventBean.startDate} eventBean.endDate : ${eventBean.endDate}")
        return eventBean
    }

    // 计算年龄，距离下次生日天数
    fun computeAgeAndDays(birthdayBean: BirthdayEntity): BirthdayEntity {
        birthdayCalendar.timeInMillis = birthdayBean.birthdayTimestamp.toLong()
        nowCalendar.timeInMillis = System.currentTimeMillis()
        val today = Solar.fromYmd(nowCalendar[Calendar.YEAR], nowCalendar[Calendar.MONTH] + 1, nowCalendar[Calendar.DAY_OF_MONTH])
        val born = Solar.fromYmd(birthdayCalendar[Calendar.YEAR], birthdayCalendar[Calendar.MONTH] + 1, birthdayCalendar[Calendar.DAY_OF_MONTH])
        // Age is the age reached at the next birthday, which is 0 days away on the birthday itself.
        var age: Int
        var next: Solar
        if (birthdayBean.isGregorian) {
            // A 29 February birthday falls on 1 March in common years.
            age = today.year - born.year
            next = birthdayInYear(born, today.year)
            // For example, someone born in month 5 of year 2000 and checked in month 6 of year
            // 2024 starts at age 24. That year's date has passed, so age becomes 25 and next moves
            // to 2025.
            if (next.isBefore(today)) { age++; next = birthdayInYear(born, today.year + 1) }
        } else {
            // A lunar birthday recurs on its lunar month and day, so its solar date moves each year.
            val bornLunar = born.lunar
            // Age here counts lunar years, not Gregorian ones.
            age = today.lunar.year - bornLunar.year
            next = lunarBirthdayInYear(bornLunar, today.lunar.year)
            if (next.isBefore(today)) { age++; next = lunarBirthdayInYear(bornLunar, today.lunar.year + 1) }
        }
        // Solar.subtract gives the day count from today to next, which is 0 on the birthday itself
        // because next is never before today.
        daysUntil = next.subtract(today)
        birthdayBean.age = age
        birthdayBean.distanceBirthdayDays = daysUntil

        return birthdayBean
    }

    private fun birthdayInYear(born: Solar, year: Int): Solar =
        if (born.month == 2 && born.day == 29 && !SolarUtil.isLeapYear(year)) Solar.fromYmd(year, 3, 1)
        else Solar.fromYmd(year, born.month, born.day)

    // A leap-month birthday falls in that year's leap month if it has one, else in the plain month;
    // day 30 falls on the month's last day when the month has 29.
    private fun lunarBirthdayInYear(born: Lunar, year: Int): Solar {
        // Leap months are negative in Lunar. A birthday in leap month 4 (month -4) stays -4 only
        // when the target year's leap month is 4; otherwise month 4 is used.
        val month = if (born.month < 0 && LunarYear.fromYear(year).leapMonth == -born.month) born.month else Math.abs(born.month)
        // The length comes from the resolved month, so a leap month is measured by its own day
        // count.
        val day = Math.min(born.day, LunarMonth.fromYm(year, month).dayCount)
        return Lunar.fromYmd(year, month, day).solar
    }

    /**
     * Updates each entity in place and returns the same list object; an empty list comes back
     * unchanged.
     */
    fun computeDistances(starsBirthdayBeans: List<BirthdayEntity>): List<BirthdayEntity> {
        logInfo("BirthdayUtils", " distanceBirthdayDays ")
        starsBirthdayBeans.forEach {
            computeAgeAndDays(it)
        }
        return starsBirthdayBeans
    }

    fun addBirthdayEvents(birthdayBean: BirthdayEntity) {
        ScheduleRepository.insertEvent(BirthdayUtils.buildBirthdayEvent(birthdayBean, -1))
        ScheduleRepository.insertEvent(BirthdayUtils.buildBirthdayEvent(birthdayBean, 1))
    }
}
