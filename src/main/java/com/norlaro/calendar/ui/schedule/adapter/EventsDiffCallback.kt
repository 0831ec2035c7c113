/*
 * Compares two event lists for DiffUtil: rows count as the same item when their ids match, and as
 * unchanged when the beans are equal. Both lists are private and start empty.
 */
package com.norlaro.calendar.ui.schedule.adapter

import androidx.recyclerview.widget.DiffUtil
import com.mimelor.calendarview.event.bean.EventBean

class EventsDiffCallback : DiffUtil.Callback() {
    private var oldEvents: List<EventBean> = emptyList()
    private var newEvents: List<EventBean> = emptyList()
    override fun getOldListSize(): Int {
        return oldEvents.size
    }

    override fun getNewListSize(): Int {
        return newEvents.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldEvents[oldItemPosition].id == newEvents[newItemPosition].id
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Relies on EventBean's equals, so any field it compares counts as a content change.
        return oldEvents[oldItemPosition] == newEvents[newItemPosition]
    }
}
