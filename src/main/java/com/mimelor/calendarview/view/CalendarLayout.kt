package com.mimelor.calendarview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The vertical layout holding the calendar and the content under it. The month view always shows
 * in full here (nothing shrinks it to a week; the week pager is a view of its own), so it is
 * expanded.
 */
class CalendarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val isExpand: Boolean = true

    init {
        orientation = VERTICAL
    }
}
