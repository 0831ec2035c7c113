package com.norlaro.calendar.ui.calendar.event

/**
 * Posted when a birthday row of the calendar's reminder list is tapped: the birthday's id and its
 * friend type.
 */
class BirthdayRemainEvent(@JvmField val id: String?, @JvmField val type: String)
