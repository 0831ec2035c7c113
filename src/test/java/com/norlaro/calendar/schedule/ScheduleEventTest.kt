/*
 * Drives EventDialog as a user would, clicking its fields and the picker and choice dialogs they
 * open, then checks what ScheduleRepository stores and reads back. The helpers share one pattern:
 * click, idle the main looper so fragments and dialogs appear, then find the new dialog and act on
 * it. The main test runs add, edit, delete and a second add in that order. Each of these steps
 * reads the event the previous one stored. Two smaller tests check the start day when no day is
 * given, and that an open form keeps its text when its activity is recreated.
 */
package com.norlaro.calendar.schedule

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.calendar.dialog.EventDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * An event added, edited and deleted through EventDialog and ScheduleRepository, against the
 * stand-in calendar provider: title, times, reminder, repeat rule and type.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleEventTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Runs posted main-thread work, such as fragment commits and click handlers, before the next
     * lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(bean: EventBean, day: Calendar?): View {
        EventDialog.newInstance(bean, day, "1").show(activity.supportFragmentManager, "EventDialog")
        idle()
        // Returns the form's root view so callers can find its fields.
        return (activity.supportFragmentManager.findFragmentByTag("EventDialog") as DialogFragment).requireView()
    }

    /** Opens a date field's picker at the shown day and confirms it at the given hour. */
    private fun pickTime(view: View, field: Int, hour: Int) {
        view.findViewById<View>(field)!!.performClick()
        // The picker is a plain dialog, not a fragment, so it is taken as the latest shown dialog.
        val picker = ShadowDialog.getLatestDialog()
        // Setting the minute to 0 makes the field read exactly HH:00.
        picker.findViewById<TimePicker>(R.id.time_picker)!!.apply { currentHour = hour; currentMinute = 0 }
        picker.findViewById<View>(R.id.tv_confirm)!!.performClick()
        idle()
    }

    /** Opens one of the choice dialogs and taps its row. */
    private fun choose(view: View, field: Int, tag: String, list: Int, row: Int) {
        view.findViewById<View>(field)!!.performClick()
        idle()
        val rows = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
            .findViewById<RecyclerView>(list)!!
        // Without a measure and layout the list has no children, and the view holder lookup would
        // return null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    /**
     * Stored dates are epoch milliseconds in text, so expected values are the form's shown text
     * parsed with the same pattern.
     */
    private fun millis(text: String) = DateFormatUtils.str2Long(text, "yyyy-MM-dd HH:mm").toString()

    @Test
    fun eventIsAddedEditedAndDeleted() {
        // Both calendar permissions are granted before the first save.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val day = Calendar().apply { year = 2026; month = 3; this.day = 5 }

        // Add: the empty title is refused, then the whole form is saved.
        var view = open(EventBean(), day)
        view.findViewById<View>(R.id.save_text)!!.performClick()
        idle()
        // Saving with an empty title shows this tip and stores nothing.
        assertEquals(app.getString(R.string.weatherday_title_tips), ShadowToast.getTextOfLatestToast())
        assertTrue(ScheduleRepository.queryEvents().isEmpty())

        view.findViewById<EditText>(R.id.title_edit)!!.setText("看牙医")
        view.findViewById<EditText>(R.id.location_edit)!!.setText("口腔医院")
        pickTime(view, R.id.begin_date_layout, 14)
        pickTime(view, R.id.end_date_layout, 15)
        // Remind row 4 is 15 minutes before, as the text and remindMinutes confirm; repeat row 2
        // stores a weekly Monday rule, and type row 2 stores index 2.
        choose(view, R.id.remind_layout, "RemindDialog", R.id.rv_remind, 4)
        choose(view, R.id.repeat_layout, "RepeatDialog", R.id.rv_repeat, 2)
        choose(view, R.id.type_layout, "TypeDialog", R.id.rv_type, 2)
        assertEquals("15分钟前", view.findViewById<TextView>(R.id.remind_text)!!.text.toString())
        // the form opens on the day at the next half hour and ends an hour later, past 23:00 on the next day
        val begin = view.findViewById<TextView>(R.id.begin_date_text)!!.text.toString()
        val end = view.findViewById<TextView>(R.id.end_date_text)!!.text.toString()
        // Only the hours are compared, because the day shown depends on the clock.
        assertTrue(begin.endsWith(" 14:00") && end.endsWith(" 15:00"))
        view.findViewById<View>(R.id.save_text)!!.performClick()
        idle()

        val added = ScheduleRepository.queryEvents().single()
        assertEquals("看牙医", added.title)
        assertEquals("口腔医院", added.location)
        assertEquals(millis(begin), added.startDate)
        assertEquals(millis(end), added.endDate)
        assertEquals(15, added.remindMinutes)
        // Choosing a reminder also stores hasAlarm as 1.
        assertEquals(1, added.hasAlarm)
        assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=MO", added.rrule)
        assertEquals(2, added.scheduleTypeIndex)
        // The day query takes the yyyy-MM-dd part of the shown begin text.
        assertEquals(listOf(added.id), ScheduleRepository.queryEvents(begin.take(10)).map { it.id })

        // Edit: the form shows the stored event; a new title and a later start are saved.
        view = open(added, null)
        assertEquals("看牙医", view.findViewById<EditText>(R.id.title_edit)!!.text.toString())
        assertEquals(begin, view.findViewById<TextView>(R.id.begin_date_text)!!.text.toString())
        assertEquals("15分钟前", view.findViewById<TextView>(R.id.remind_text)!!.text.toString())
        // The stored type index and weekly rule map back to their names when the form reopens.
        assertEquals("纪念日", view.findViewById<TextView>(R.id.type_text)!!.text.toString())
        assertEquals("每周", view.findViewById<TextView>(R.id.repeat_text)!!.text.toString())
        view.findViewById<EditText>(R.id.title_edit)!!.setText("看牙医（复诊）")
        pickTime(view, R.id.begin_date_layout, 9)
        pickTime(view, R.id.end_date_layout, 10)
        view.findViewById<View>(R.id.save_text)!!.performClick()
        idle()
        val edited = ScheduleRepository.queryEvents().single()
        assertEquals("看牙医（复诊）", edited.title)
        // The start keeps the first begin's day and takes the new hour, 09:00.
        assertEquals(millis(begin.take(10) + " 09:00"), edited.startDate)
        // Saving an opened event updates its row instead of adding one, so a single event remains
        // with the same id.
        assertEquals(added.id, edited.id)

        // Delete.
        ScheduleRepository.deleteCalendar(edited)
        assertTrue(ScheduleRepository.queryEvents().isEmpty())

        // A monthly event reopens with its rule too.
        view = open(EventBean(), day)
        view.findViewById<EditText>(R.id.title_edit)!!.setText("还信用卡")
        choose(view, R.id.repeat_layout, "RepeatDialog", R.id.rv_repeat, 4)
        view.findViewById<View>(R.id.save_text)!!.performClick()
        idle()
        // Repeat row 4 saves a monthly rule, which the reopened form names 每月.
        assertEquals("每月", open(ScheduleRepository.queryEvents().single(), null).findViewById<TextView>(R.id.repeat_text)!!.text.toString())
    }

    @Test
    fun withoutADayANewEventOpensOnToday() {
        // MainActivity's add button hands on its day, which is null until the calendar reports one.
        val today = java.time.LocalDate.now()
        val begin = open(EventBean(), null).findViewById<TextView>(R.id.begin_date_text)!!.text.substring(0, 10)
        assertTrue(begin, begin == "$today" || begin == "${today.plusDays(1)}")
    }

    @Test
    fun anOpenFormOutlivesItsActivitysRecreation() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        EventDialog.newInstance(EventBean(), Calendar().apply { year = 2026; month = 3; day = 5 }, "1")
            .show(host.get().supportFragmentManager, "EventDialog")
        idle()
        fun begin() = (host.get().supportFragmentManager.findFragmentByTag("EventDialog") as DialogFragment).requireView()
            .findViewById<TextView>(R.id.begin_date_text)!!.text.toString()
        val shown = begin()
        // recreate destroys and rebuilds the activity, and its fragment manager restores the
        // dialog under the same tag.
        host.recreate()
        idle()
        // The begin text matches the one shown before, so the form keeps its state instead of
        // recomputing the time from the clock.
        assertEquals(shown, begin())
    }
}
