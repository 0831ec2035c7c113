package com.norlaro.calendar.events.calendar.pager

/**
 * EventBus event: the pager moved to position.
 */
class ChangePagerEvent(val position: Int)
