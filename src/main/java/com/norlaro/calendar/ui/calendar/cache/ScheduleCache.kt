/*
 * Data class holding a mutable LinkedList of EventBean, empty by default.
 */
package com.norlaro.calendar.ui.calendar.cache

import com.mimelor.calendarview.event.bean.EventBean
import java.util.LinkedList

data class ScheduleCache(
    var eventBeans: LinkedList<EventBean> = LinkedList()
)
