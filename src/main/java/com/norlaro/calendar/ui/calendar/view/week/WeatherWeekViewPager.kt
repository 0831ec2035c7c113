/*
 * Shows a horizontally paged calendar with one page per week between the delegate's minimum and
 * maximum dates, each page a WeatherWeekView built from that week's first day. setUp must run
 * before any other method, because it stores the shared CalendarViewDelegate that every method
 * reads, then builds the adapter, the page listener and the starting page. CalendarUtil counts
 * weeks from 1 while pager positions start at 0, so the code adds or subtracts 1 when converting.
 * Swiping to a week writes the chosen day into the delegate and reports that week to its week
 * change listener.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.bean.CalendarViewDelegate
import com.mimelor.calendarview.util.CalendarUtil
import com.norlaro.calendar.log.logInfo

class WeatherWeekViewPager : ViewPager {
    companion object {
        private const val TAG = "WeatherWeekViewPager"
    }

    /**
     * Set only in setUp; any earlier access throws because the property is still uninitialized.
     */
    private lateinit var mDelegate: CalendarViewDelegate
    /**
     * Page count returned by the adapter; recomputed from the date range in initView and
     * notifyDataSetChanged.
     */
    private var mWeekCount = 0
    /**
     * When false, both touch overrides return false, so the pager neither intercepts nor handles
     * drags; the flag is also passed on to each page.
     */
    private var isSwipeEnabled = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    private fun initView() {
        val minYear = mDelegate.getMinYear()
        val minYearMonth = mDelegate.getMinYearMonth()
        val minYearDay = mDelegate.getMinYearDay()
        val maxYear = mDelegate.getMaxYear()
        val maxYearMonth = mDelegate.getMaxYearMonth()
        val maxYearDay = mDelegate.getMaxYearDay()
        // Uses the delegate's week start, so changing the week start can change the page count.
        this.mWeekCount = CalendarUtil.getWeekCountBetweenBothCalendar(
            minYear,
            minYearMonth,
            minYearDay,
            maxYear,
            maxYearMonth,
            maxYearDay,
            mDelegate.getWeekStart()
        )

        logInfo(TAG, " mWeekCount : $mWeekCount selected : ${mDelegate.mSelectedCalendar}")
        // The adapter reads mWeekCount, so the count has to be set before this line.
        adapter = WeatherWeekViewAdapter()

        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Select the day in the new week that has the same weekday index as today
                val week = CalendarUtil.getWeekViewIndexFromCalendar(
                    mDelegate.getCurrentDay(),
                    mDelegate.getWeekStart()
                )

                // Passing position + 1 turns the 0-based page into a 1-based week number; page 0
                // is week 1, the week holding the minimum date.
                val minYear = mDelegate.getMinYear()
                val minYearMonth = mDelegate.getMinYearMonth()
                val minYearDay = mDelegate.getMinYearDay()
                val firstCalendar = CalendarUtil.getFirstCalendarStartWithMinCalendar(
                    minYear,
                    minYearMonth,
                    minYearDay,
                    position + 1,
                    mDelegate.getWeekStart()
                )

                val calendar = CalendarUtil.initCalendarForWeekView(
                    firstCalendar,
                    mDelegate,
                    mDelegate.getWeekStart()
                ).get(week)

                // The delegate's index and selected calendars move only when a day is found at
                // that index; otherwise the previous selection stays.
                if (calendar != null) {
                    mDelegate.mIndexCalendar = calendar
                    mDelegate.mSelectedCalendar = calendar
                    logInfo(TAG, " onPageSelected position $position calendar : $calendar week : $week")
                }

                // Runs after mIndexCalendar is updated, because getCurrentWeekCalendars builds the
                // week from it.
                if (mDelegate.mWeekChangeListener != null) {
                    mDelegate.mWeekChangeListener.onWeekChange(getCurrentWeekCalendars())
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Jumps without animation to the week holding the day already selected in the delegate.
        updateSelected(mDelegate.mSelectedCalendar,false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs
    )

    private fun notifyAdapterDataSetChanged() {
        if (adapter == null) {
            return
        }
        adapter!!.notifyDataSetChanged()
    }

    fun getCurrentWeekCalendars(): List<Calendar> {
        // Builds the days of the week containing the delegate's index calendar and attaches the
        // delegate's scheme data to them before returning.
        val mIndexCalendar = mDelegate.mIndexCalendar
        val currentWeekCalendars = CalendarUtil.getWeekCalendars(mIndexCalendar, mDelegate)
        mDelegate.addSchemesFromMap(currentWeekCalendars)
        return currentWeekCalendars
    }

    /**
     * Call after the delegate's date range or week start changes; the count is recomputed before
     * the adapter is notified, because getCount returns mWeekCount.
     */
    fun notifyDataSetChanged() {
        val minYear = mDelegate.getMinYear()
        val minYearMonth = mDelegate.getMinYearMonth()
        val minYearDay = mDelegate.getMinYearDay()
        val maxYear = mDelegate.getMaxYear()
        val maxYearMonth = mDelegate.getMaxYearMonth()
        val maxYearDay = mDelegate.getMaxYearDay()
        this.mWeekCount = CalendarUtil.getWeekCountBetweenBothCalendar(
            minYear,
            minYearMonth,
            minYearDay,
            maxYear,
            maxYearMonth,
            maxYearDay,
            mDelegate.getWeekStart()
        )
        notifyAdapterDataSetChanged()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isSwipeEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isSwipeEnabled && super.onTouchEvent(ev)
    }

    fun setUp(delegate: CalendarViewDelegate, isSwipeEnabled: Boolean) {
        this.mDelegate = delegate
        this.isSwipeEnabled = isSwipeEnabled
        initView()
    }

    /**
     * Turns the 1-based week number of calendar, counted from the minimum date, into a page index;
     * a day in the third week gives position 2.
     */
    fun updateSelected(calendar: Calendar?,smoothScroll:Boolean) {
        val minYear: Int = mDelegate.getMinYear()
        val minYearMonth: Int = mDelegate.getMinYearMonth()
        val minYearDay: Int = mDelegate.getMinYearDay()
        val position: Int =
            CalendarUtil.getWeekFromCalendarStartWithMinCalendar(
                calendar, minYear, minYearMonth, minYearDay, mDelegate.getWeekStart()
            ) - 1
        setCurrentItem(position, smoothScroll)
        logInfo(TAG, "updateSelected calendar : $calendar position : $position")
    }

    inner class WeatherWeekViewAdapter : PagerAdapter() {
        override fun getCount(): Int = mWeekCount

        /**
         * instantiateItem returns the page view itself as the key, so plain equality is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val minYear: Int = mDelegate.getMinYear()
            val minYearMonth: Int = mDelegate.getMinYearMonth()
            val minYearDay: Int = mDelegate.getMinYearDay()
            val firstCalendar: Calendar =
                CalendarUtil.getFirstCalendarStartWithMinCalendar(
                    minYear, minYearMonth, minYearDay, position + 1, mDelegate.getWeekStart()
                )
            // Each page is a new view, set up with the shared delegate and that week's first day.
            val view = WeatherWeekView(context)
            view.setUp(mDelegate, firstCalendar, isSwipeEnabled)
            view.tag = position
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (`object` as WeatherWeekView).onDestroy()
            container.removeView(`object` as View)
        }
    }
}
