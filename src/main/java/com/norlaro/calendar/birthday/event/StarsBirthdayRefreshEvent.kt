/*
 * Bus message posted after a star birthday update so listeners reload.
 */
package com.norlaro.calendar.birthday.event

data class StarsBirthdayRefreshEvent(val isRefresh :Boolean = false)
