/*
 * Hosts CalendarFragment in a bare FragmentActivity and drives it against a StandInServer, using
 * the consent, settle and awaitTrue that StatisticsTestBase provides. start waits for the scheme
 * table, runs an optional hook before the fragment exists, grants calendar permissions and commits
 * the fragment synchronously. root must be set by start before any helper reads a view. Taps on
 * the month are made from raw touch events on the current pager page after a forced layout at 720
 * x 2400. The test then reads selections and marks from the CalendarView's delegate, and texts and
 * dialogs from the views.
 */
package com.norlaro.calendar.calendar

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.view.CalendarView
import com.nlf.calendar.Solar
import com.norlaro.calendar.R
import com.norlaro.calendar.StatisticsTestBase
import com.norlaro.calendar.dbase.BirthdayDatabase
import com.norlaro.calendar.ui.almanac.AlmanacActivity
import com.norlaro.calendar.ui.calendar.fragment.CalendarFragment
import com.norlaro.calendar.ui.calendar.view.TitleYearView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The calendar tab hosted in a plain activity, against the stand-in server. */
class CalendarFragmentTest : StatisticsTestBase() {

    private lateinit var root: View
    private lateinit var activity: FragmentActivity
    /**
     * A getter, so the view is found again at each use; the !! fails fast when root has no
     * calendarView.
     */
    private val calendarView get() = root.findViewById<CalendarView>(R.id.calendarView)!!
    private fun text(id: Int) = root.findViewById<TextView>(id)!!.text.toString()

    private fun start(beforeTheTab: () -> Unit = {}) {
        server = StandInServer(port)
        // the consent starts the app's parts, the scheme seeding among them
        consentAndGoOnline()
        // The test waits until the scheme table has rows before the tab is created.
        awaitTrue("the sheet in the scheme table") { BirthdayDatabase.getDatabase().getSchemeDao().getAll().isNotEmpty() }
        // Runs after consent but before the activity exists, so a scheduler handler installed here
        // is in place for the tab's first requests.
        beforeTheTab()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val fragment = CalendarFragment.newInstance()
        // commitNow, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        root = fragment.requireView()
        settle()
    }

    private fun layoutRoot() {
        // Exact specs give every page a nonzero size, which the touch coordinates are computed
        // from.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 2400)
    }

    /** Taps a day of the shown month page (February 2026 starts on a Sunday). */
    private fun tapFebruary2026(row: Int, column: Int) {
        // Selecting the 1st and scrolling to it brings the pager to that month.
        calendarView.mDelegate.mSelectedCalendar = Calendar().also { it.year = 2026; it.month = 2; it.day = 1 }
        calendarView.scrollToSelectCalendar()
        layoutRoot()
        val pager = (calendarView.getChildAt(0) as ViewGroup).getChildAt(1) as ViewPager
        // The current page is the child whose tag equals the pager's currentItem.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.tag == pager.currentItem }
        page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
        val t = SystemClock.uptimeMillis()
        // The page is split into a 7 x 6 grid, and the touch goes to the centre of a cell. With
        // the month starting on a Sunday, row 2 and column 2 is day 1 + 2 * 7 + 2 = 17.
        val x = page.width * (column + 0.5f) / 7
        val y = page.height * (row + 0.5f) / 6
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The UP comes 50 ms after the DOWN at the same point, a short tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    @Test
    fun theSheetsRestAndWorkingDaysAreMarkedOnTheMonth() {
        start()
        awaitTrue("the marks on the calendar") { calendarView.mDelegate.mSchemeDatesMap?.isNotEmpty() == true }
        tapFebruary2026(2, 2)
        assertEquals("2026-02-17", calendarView.mDelegate.mSelectedCalendar.toString())
        assertEquals("休", calendarView.mDelegate.mSelectedCalendar.scheme)
        assertEquals(Color.parseColor("#2BADFF"), calendarView.mDelegate.mSelectedCalendar.schemeColor)
        // Row 1 and column 6 is day 1 + 7 + 6 = 14, which the sheet marks as a working day.
        tapFebruary2026(1, 6)
        assertEquals("班", calendarView.mDelegate.mSelectedCalendar.scheme)
    }

    @Test
    fun theLocatedCityWinsOverTheDefaultForecastsWhicheverAnswersLast() {
        // the tab's background requests are held, then run newest first: the default (Beijing) forecasts, asked first, answer last
        val held = ArrayList<Runnable>()
        var ipCity = ""
        try {
            // Replaces the IO scheduler with an executor that only queues each task, so no IO work
            // runs until it is taken from held.
            start { RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { task -> held.add(task) } } }
            // The expected city is read straight from the server's IP lookup answer.
            ipCity = JSONObject(URL("http://127.0.0.1:$port/").readText()).getString("city_name")
            settle() // the IP lookup answers and its place's forecasts are asked for, after the defaults
            while (held.isNotEmpty()) {
                // Takes tasks from the end, newest first, so the default forecasts that were
                // queued first run last. Running a task may queue more, so the loop drains until
                // held is empty.
                held.removeAt(held.size - 1).run()
                settle()
            }
        } finally {
            // reset in finally, so later tests get the normal schedulers even when this test
            // fails.
            RxJavaPlugins.reset()
        }
        assertEquals(ipCity, text(R.id.tvCityName))
    }

    @Test
    fun aPickedDayShowsItsLunarDateAndAlmanacSummary() {
        start()
        tapFebruary2026(2, 2)
        awaitTrue("the almanac of 2026-02-17") { text(R.id.tvLunarCalendar) == "正月初一" }
        val lunar = Solar.fromYmd(2026, 2, 17).lunar
        assertEquals("2026年", text(R.id.tvYear))
        assertEquals("2月", text(R.id.tvMonth))
        assertEquals(lunar.dayYi.joinToString(" "), text(R.id.tvDos))
        assertEquals(lunar.dayPositionCaiDesc, text(R.id.tvMammon))
        // 17 February falls in week 8 of the year.
        assertEquals("第8周", text(R.id.tvWeekOfYear))

        // the add button opens the event form at the picked day (the next day once its start time rolls past
        // midnight), the almanac icon the almanac
        root.findViewById<View>(R.id.ivAddEvent)!!.performClick()
        settle()
        val form = activity.supportFragmentManager.findFragmentByTag("EventDialog")!!.requireView()
        // take(10) keeps the yyyy-MM-dd part; the form may start on the next day, as the comment
        // above explains.
        val begin = form.findViewById<TextView>(R.id.begin_date_text)!!.text.take(10).toString()
        assertTrue(begin, begin == "2026-02-17" || begin == "2026-02-18")
        for ((field, hour) in listOf(R.id.begin_date_layout to 10, R.id.end_date_layout to 11)) {
            form.findViewById<View>(field)!!.performClick()
            val picker = ShadowDialog.getLatestDialog()
            // DatePicker months are 0-based, so 1 is February. Both pickers are set to the 17th,
            // from 10:00 to 11:00.
            picker.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(2026, 1, 17)
            picker.findViewById<TimePicker>(R.id.time_picker)!!.apply { currentHour = hour; currentMinute = 0 }
            picker.findViewById<View>(R.id.tv_confirm)!!.performClick()
        }
        form.findViewById<EditText>(R.id.title_edit)!!.setText("拜年")
        form.findViewById<View>(R.id.save_text)!!.performClick()
        // the saved event is among the picked day's reminders
        awaitTrue("the day's reminder") { root.findViewById<RecyclerView>(R.id.rvTodayReminder)!!.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.clTodayReminder)!!.visibility)
        root.findViewById<View>(R.id.ivAlmanac)!!.performClick()
        // nextStartedActivity returns the intent recorded by the almanac click.
        assertEquals(AlmanacActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the year title opens the year panel, "today" comes back to today
        root.findViewById<View>(R.id.ctvYear)!!.performClick()
        assertEquals(View.VISIBLE, root.findViewById<TitleYearView>(R.id.titleYearView)!!.visibility)
        root.findViewById<View>(R.id.ctvMonth)!!.performClick()
        assertEquals(View.INVISIBLE, root.findViewById<TitleYearView>(R.id.titleYearView)!!.visibility)
        root.findViewById<View>(R.id.ivToday)!!.performClick()
        // The today button selects the delegate's currentDay again.
        assertEquals(calendarView.mDelegate.currentDay.toString(), calendarView.mDelegate.mSelectedCalendar.toString())

        // the week panel: this week's days with the forecast of the default city
        root.findViewById<View>(R.id.ctvWeek)!!.performClick()
        awaitTrue("this week's forecast") {
            layoutRoot()
            val pager = root.findViewById<ViewPager>(R.id.weekViewPager)!!
            val week = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.tag == pager.currentItem }
            // scrollToPosition(6) brings the seventh day into range, and the second layout creates
            // its row. The wait passes once any laid-out day shows a degree sign.
            val days = week.findViewById<RecyclerView>(R.id.rv_week)!!.apply { scrollToPosition(6) }
            layoutRoot()
            (0 until days.childCount).any { days.getChildAt(it).findViewById<TextView>(R.id.tv_temperature)!!.text.contains("°") }
        }
    }
}
