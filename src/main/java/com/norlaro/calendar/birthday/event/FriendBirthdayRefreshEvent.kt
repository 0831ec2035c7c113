/*
 * Bus message posted after friend birthdays change so listeners reload them.
 */
package com.norlaro.calendar.birthday.event

data class FriendBirthdayRefreshEvent(val isRefresh :Boolean = false)
