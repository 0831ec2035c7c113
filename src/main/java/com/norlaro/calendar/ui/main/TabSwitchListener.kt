package com.norlaro.calendar.ui.main

/**
 * Told which of MainTab's four tabs the user picked: today, calendar, weather or schedule.
 */
interface TabSwitchListener {
    fun onTodaySelected()
    fun onCalendarSelected()
    fun onWeatherSelected()
    fun onScheduleSelected()
}
