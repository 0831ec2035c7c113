/*
 * Tests the repeat choice dialog and the event date-and-time picker on their own, each shown from
 * a FragmentActivity. The repeat test taps a row, then maps its position through CalendarUtil to a
 * recurrence rule. The picker test sets a date and an hour in the dialog's widgets, then reads the
 * timestamp handed to its callback.
 */
package com.norlaro.calendar.schedule

import android.os.Looper
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.calendar.datepicker.EventDatePicker
import com.norlaro.calendar.ui.calendar.dialog.RepeatDialog
import com.norlaro.calendar.ui.calendar.util.CalendarUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The event dialog's pickers: the repeat choice with its rule, and the date-and-time picker. */
@RunWith(RobolectricTestRunner::class)
class EventPickersTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun repeatChoiceGivesItsRule() {
        var chosen: Pair<Int, String>? = null
        val dialog = RepeatDialog.newInstance(0)
        dialog.show(activity.supportFragmentManager, "RepeatDialog")
        // The listener is set after show but before the looper runs, so it is in place when the
        // row click fires.
        dialog.setOnClickListener(object : RepeatDialog.OnClickListener {
            override fun onRepeatClick(position: Int, nameStr: String) { chosen = position to nameStr }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_repeat)!!
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(6, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3 to "每两周", chosen)
        // Row 3 maps to a daily rule with a 14-day interval, the two-week repeat.
        assertEquals("FREQ=DAILY;INTERVAL=14;WKST=SU", CalendarUtil.getEventBean2Rrule(chosen!!.first))
        // Choosing a row dismisses the dialog, so it has no dialog left.
        assertEquals(null, dialog.dialog)
    }

    @Test
    fun datePickerHandsBackTheChosenTime() {
        var picked = 0L
        val picker = EventDatePicker(activity, object : EventDatePicker.Callback {
            override fun onTimeSelected(timestamp: Long) { picked = timestamp }
        }, "2018-10-17 18:00", "3000-10-17 18:00")
        picker.show("2026-03-05 09:30")
        val shown = ShadowDialog.getLatestDialog()
        // DatePicker months are zero-based, so 2 is March.
        shown.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(2026, 2, 6)
        shown.findViewById<TimePicker>(R.id.time_picker)!!.currentHour = 14
        shown.findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        // Only the hour changes; the minutes keep 30 from the shown time, giving 2026-03-06 14:30.
        assertEquals(DateFormatUtils.str2Long("2026-03-06 14:30", "yyyy-MM-dd HH:mm"), picked)
    }
}
