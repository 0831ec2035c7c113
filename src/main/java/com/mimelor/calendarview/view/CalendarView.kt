/*
 * Builds the month calendar from two ViewPagers over the delegate's date range, one page per month
 * and one per year, with each page drawn straight onto a Canvas. Every selection goes through
 * select, which checks the range, stores the day in the delegate, moves the month pager and tells
 * the listener. Paging the month pager calls select too, so scrollToSelectCalendar raises
 * keepSelection while it moves the pager; otherwise that page change would replace the selection
 * with the month's first day. Scheme marks live in the delegate and are copied onto the day
 * objects of the held pages whenever refreshPages runs.
 */
package com.mimelor.calendarview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.bean.CalendarViewDelegate
import com.mimelor.calendarview.util.CalendarUtil
import com.mimelor.calendarview.util.LunarCalendar

/**
 * The month calendar: a week bar over pages of months (each day with its lunar text and scheme
 * mark), and a year-select layout of pages of years (12 months each) that replaces it while shown.
 * Paging to another month selects its first day (today in the current month); picking a month in
 * the year layout closes it and shows that month.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    interface OnYearChangeListener {
        fun onYearChange(year: Int)
    }

    fun interface OnWeekChangeListener {
        fun onWeekChange(weekCalendars: List<Calendar>)
    }

    /**
     * The delegate's constructor sets today and selects it, which the scrollToSelectCalendar call
     * at the end of init relies on.
     */
    val mDelegate = CalendarViewDelegate()
    private var selectListener: OnCalendarSelectListener? = null
    private var yearChangeListener: OnYearChangeListener? = null
    private val density = resources.displayMetrics.density
    private val monthBox = LinearLayout(context)
    private val monthPager = ViewPager(context)
    private val yearPager = ViewPager(context)
    /**
     * One page per month of the range: 1971-01 to 2055-12 gives 84 * 12 + 12 - 1 + 1 = 1020 pages.
     */
    private val monthCount = (mDelegate.maxYear - mDelegate.minYear) * 12 +
            mDelegate.maxYearMonth - mDelegate.minYearMonth + 1

    /** True while the month pager moves to the selected day's month, which keeps that selection. */
    private var keepSelection = false

    val curYear: Int get() = mDelegate.currentDay.year
    val curMonth: Int get() = mDelegate.currentDay.month
    val curDay: Int get() = mDelegate.currentDay.day

    init {
        monthBox.orientation = LinearLayout.VERTICAL
        val weekBar = LinearLayout(context)
        for (i in 0 until 7) {
            weekBar.addView(TextView(context).apply {
                // Rotates the labels to the week start: with weekStart 1 (Sunday) column 0 reads
                // 日, and with 2 it would read 一.
                text = "日一二三四五六"[(i + mDelegate.weekStart - 1) % 7].toString()
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
            }, LinearLayout.LayoutParams(0, (32 * density).toInt(), 1f))
        }
        monthBox.addView(weekBar)
        // Each month page gets six rows of 56dp. The year pager gets the same height plus the week
        // bar, so it covers the whole month box.
        monthBox.addView(monthPager, LinearLayout.LayoutParams(-1, (6 * 56 * density).toInt()))
        addView(monthBox)
        yearPager.visibility = View.GONE
        addView(yearPager, LayoutParams(-1, (6 * 56 * density).toInt() + (32 * density).toInt()))

        monthPager.adapter = Pages(monthCount) { MonthView(it) }
        monthPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Ignores page changes caused by scrollToSelectCalendar, so a chosen day is not
                // replaced by its month's first day.
                if (keepSelection) return
                // Maps a position to its month: with the range starting in January, position 13
                // gives 1971 + 13 / 12 = 1972 and 13 % 12 + 1 = 2, which is February 1972.
                val year = mDelegate.minYear + (mDelegate.minYearMonth - 1 + position) / 12
                val month = (mDelegate.minYearMonth - 1 + position) % 12 + 1
                select(dayToShow(year, month), false)
            }
        })
        yearPager.adapter = Pages(mDelegate.maxYear - mDelegate.minYear + 1) { YearView(mDelegate.minYear + it) }
        yearPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                yearChangeListener?.onYearChange(mDelegate.minYear + position)
            }
        })
        scrollToSelectCalendar()
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnYearChangeListener(listener: OnYearChangeListener?) {
        yearChangeListener = listener
    }

    fun setOnWeekChangeListener(listener: OnWeekChangeListener?) {
        mDelegate.mWeekChangeListener = listener
    }

    /** Scheme marks by "yyyy-MM-dd"; null clears them. */
    fun setSchemeDate(schemes: Map<String, Calendar>?) {
        mDelegate.mSchemeDatesMap = schemes
        refreshPages()
    }

    fun showYearSelectLayout(year: Int) {
        yearPager.setCurrentItem(year - mDelegate.minYear, false)
        yearPager.visibility = View.VISIBLE
        // INVISIBLE keeps the month box's space in the layout while the year pager covers it.
        monthBox.visibility = View.INVISIBLE
    }

    fun closeYearSelectLayout() {
        yearPager.visibility = View.GONE
        monthBox.visibility = View.VISIBLE
    }

    /** Selects today and shows its month. */
    fun scrollToCurrent() {
        // Going through select means the range check, the delegate update and the listener call
        // all apply; isClick false marks this as not a tap.
        select(mDelegate.currentDay, false)
    }

    /** Shows the month of the selected day, keeping the selection. */
    fun scrollToSelectCalendar() {
        val selected = mDelegate.mSelectedCalendar ?: return
        keepSelection = true
        // When the page changes, setCurrentItem calls onPageSelected before it returns; the flag
        // set just before makes that call return early.
        monthPager.setCurrentItem(monthPosition(selected.year, selected.month), false)
        keepSelection = false
        // Redraws the held month pages, so the selection circle and scheme marks follow the new
        // state.
        refreshPages()
    }

    /**
     * This is the inverse of the page-to-month mapping: 1972-02 gives 1 * 12 + 2 - 1 = 13.
     */
    private fun monthPosition(year: Int, month: Int) =
        (year - mDelegate.minYear) * 12 + month - mDelegate.minYearMonth

    /** Today in the current month, else the month's first day. */
    private fun dayToShow(year: Int, month: Int): Calendar {
        val today = mDelegate.currentDay
        if (today.year == year && today.month == month) return today
        return Calendar().also { it.year = year; it.month = month; it.day = 1; LunarCalendar.setupLunarCalendar(it) }
    }

    private fun select(calendar: Calendar, isClick: Boolean) {
        // A day outside the pager range only reaches onCalendarOutOfRange, and the selection stays
        // as it was.
        if (monthPosition(calendar.year, calendar.month) !in 0 until monthCount) {
            selectListener?.onCalendarOutOfRange(calendar)
            return
        }
        mDelegate.mSelectedCalendar = calendar
        // Setting both days keeps the week pager on the week of the selected day.
        mDelegate.mIndexCalendar = calendar
        scrollToSelectCalendar()
        selectListener?.onCalendarSelect(calendar, isClick)
    }

    private fun refreshPages() {
        // Only the pages the pager holds as children are refreshed; other pages pick up the
        // delegate's state when they are created, because MonthView's init calls refresh.
        for (i in 0 until monthPager.childCount) (monthPager.getChildAt(i) as MonthView).refresh()
    }

    private class Pages(val pages: Int, val create: (Int) -> View) : PagerAdapter() {
        override fun getCount() = pages
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        /**
         * Each page is built fresh when the pager asks for it and removed when it is destroyed, so
         * a month's day list exists only while its page is held.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            create(position).also { it.tag = position; container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    private fun textPaint(sp: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sp * density
        textAlign = Paint.Align.CENTER
    }

    /** One month page: 6 rows of 7 days. */
    @SuppressLint("ViewConstructor", "ClickableViewAccessibility")
    private inner class MonthView(position: Int) : View(context) {
        val year = mDelegate.minYear + (mDelegate.minYearMonth - 1 + position) / 12
        val month = (mDelegate.minYearMonth - 1 + position) % 12 + 1
        /**
         * The 42 day objects are built once per page; refresh only rewrites their scheme fields.
         */
        val days = CalendarUtil.initCalendarForMonthView(year, month, mDelegate.currentDay, mDelegate.weekStart)
        private val dayPaint = textPaint(17f)
        private val lunarPaint = textPaint(10f)
        private val schemePaint = textPaint(9f)
        private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFDCEBFF.toInt() }

        init {
            refresh()
        }

        fun refresh() {
            mDelegate.addSchemesFromMap(days)
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val w = width / 7f
            val h = height / 6f
            days.forEachIndexed { i, day ->
                val cx = (i % 7 + 0.5f) * w
                val top = (i / 7) * h
                // Days are compared by their yyyy-MM-dd text, so a selected day object from
                // another page or from dayToShow still matches.
                if (day.toString() == mDelegate.mSelectedCalendar?.toString()) {
                    canvas.drawCircle(cx, top + h / 2, minOf(w, h) / 2 - 2 * density, selectPaint)
                }
                // Today is drawn red even when it falls in a neighbouring month's cells; other
                // days of neighbouring months are grey.
                dayPaint.color = when {
                    day.isCurrentDay -> 0xFFE8453C.toInt()
                    day.isCurrentMonth -> 0xFF333333.toInt()
                    else -> 0xFFBBBBBB.toInt()
                }
                canvas.drawText(day.day.toString(), cx, top + h * 0.48f, dayPaint)
                lunarPaint.color = if (day.isCurrentMonth) 0xFF888888.toInt() else 0xFFCCCCCC.toInt()
                canvas.drawText(day.lunar, cx, top + h * 0.78f, lunarPaint)
                day.scheme?.let {
                    schemePaint.color = day.schemeColor
                    canvas.drawText(it, cx + w * 0.32f, top + h * 0.25f, schemePaint)
                }
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && width > 0 && height > 0) {
                // Maps the tap to a cell, clamped so a touch on the edge stays in the grid; for
                // example, x at half the width gives 3.5, which is column 3.
                val col = (event.x * 7 / width).toInt().coerceIn(0, 6)
                val row = (event.y * 6 / height).toInt().coerceIn(0, 5)
                // A tap on a grey day of a neighbouring month selects that day, and the pager
                // moves to its month.
                select(days[row * 7 + col], true)
            }
            // Returns true for every event, so the view goes on to receive the UP of the gesture.
            return true
        }
    }

    /** One year page: its 12 months in 4 rows of 3; a tap shows that month. */
    @SuppressLint("ViewConstructor", "ClickableViewAccessibility")
    private inner class YearView(val year: Int) : View(context) {
        private val paint = textPaint(18f)

        override fun onDraw(canvas: Canvas) {
            val w = width / 3f
            val h = height / 4f
            for (m in 1..12) {
                val today = mDelegate.currentDay
                paint.color = if (today.year == year && today.month == m) 0xFFE8453C.toInt() else 0xFF333333.toInt()
                // Places month m in the 3-column grid: m = 5 gives column (5 - 1) % 3 = 1 and row
                // (5 - 1) / 3 = 1.
                canvas.drawText("${m}月", ((m - 1) % 3 + 0.5f) * w, ((m - 1) / 3 + 0.55f) * h, paint)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP && width > 0 && height > 0) {
                // Four rows of three months: a tap in row 2, column 1 gives 2 * 3 + 1 + 1 = month
                // 8.
                val month = (event.y * 4 / height).toInt().coerceIn(0, 3) * 3 +
                        (event.x * 3 / width).toInt().coerceIn(0, 2) + 1
                // Closes the year layout, then selects today or the 1st of that month, the same
                // day that paging to it would select.
                closeYearSelectLayout()
                select(dayToShow(year, month), false)
            }
            return true
        }
    }
}
