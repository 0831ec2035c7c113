/*
 * Drives a CalendarView inside a Robolectric activity and records what its select and year-change
 * listeners receive. Each test first sets the view's state. It then lays the view out 700 pixels
 * wide so the pagers build their pages, and finds the page whose tag matches the pager's current
 * item. Finally it taps a cell by sending a down and an up touch at a computed point. Each
 * recorded selection joins the calendar's text, its lunar text and whether it came from a click.
 */
package com.norlaro.calendar.calendarview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.view.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {

    /**
     * Each entry joins the selected day, its lunar text and the click flag with spaces, so
     * assertions compare whole strings.
     */
    private val selected = mutableListOf<String>()
    private val years = mutableListOf<Int>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = CalendarView(activity).apply {
        setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                selected.add("$calendar ${calendar?.lunar} $isClick")
            }
        })
        setOnYearChangeListener(object : CalendarView.OnYearChangeListener {
            override fun onYearChange(year: Int) { years.add(year) }
        })
    }

    /** The pagers fill their pages once attached to a window. */
    private fun layout() {
        // The content view is set only on the first call; the height spec is unbounded so the view
        // chooses its own height.
        if (view.parent == null) activity.setContentView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Matches pages by tag against currentItem, which relies on each page carrying its position as
     * its tag; first throws if none matches.
     */
    private fun shownPage(pager: ViewPager): View =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.tag == pager.currentItem }

    private fun tap(page: View, x: Float, y: Float) {
        // Both events share the down time, and the up follows 50 ms later, so the pair reads as a
        // short tap.
        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun tappedDayOfTheMonthPageReachesTheListenerWithItsSchemeAndLunarText() {
        view.mDelegate.mSelectedCalendar = Calendar().also { it.year = 2026; it.month = 2; it.day = 1 }
        view.scrollToSelectCalendar()
        val rest = Calendar().also { it.year = 2026; it.month = 2; it.day = 17; it.scheme = "休"; it.schemeColor = Color.BLUE }
        view.setSchemeDate(mapOf(rest.toString() to rest))
        layout()
        val page = shownPage((view.getChildAt(0) as ViewGroup).getChildAt(1) as ViewPager)
        page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
        // February 2026 starts on a Sunday: the 17th is row 2, column 2
        tap(page, page.width * 2.5f / 7, page.height * 2.5f / 6)
        assertEquals(listOf("2026-02-17 春节 true"), selected)
        assertEquals("休", view.mDelegate.mSelectedCalendar.scheme)
    }

    @Test
    fun yearLayoutPagesYearsAndOpensThePickedMonth() {
        view.showYearSelectLayout(2030)
        layout()
        val yearPager = view.getChildAt(1) as ViewPager
        yearPager.setCurrentItem(yearPager.currentItem + 1, false)
        // Both years are reported: 2030 from showYearSelectLayout, then 2031 after paging one item
        // forward without animation.
        assertEquals(listOf(2030, 2031), years)
        val page = shownPage(yearPager)
        // the third row, second column is August
        tap(page, page.width * 1.5f / 3, page.height * 2.5f / 4)
        // A month picked in the year view selects its first day, with isClick false, unlike a tap
        // on a day cell.
        assertEquals(listOf("2031-08-01 建军节 false"), selected)
        // Picking a month hides the year pager.
        assertEquals(View.GONE, yearPager.visibility)
    }
}
