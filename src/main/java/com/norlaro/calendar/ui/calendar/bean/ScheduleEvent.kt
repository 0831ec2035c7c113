/*
 * Data class wrapping a single mutable Boolean flag, isRefresh.
 */
package com.norlaro.calendar.ui.calendar.bean

data class ScheduleEvent(var isRefresh: Boolean)
