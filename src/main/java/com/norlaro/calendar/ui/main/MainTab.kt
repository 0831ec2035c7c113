/*
 * Bottom tab bar with four tabs: today, calendar, weather and schedule. Each tab has a container,
 * an icon, a label and a Lottie overlay. Construction inflates the layout, marks calendar as
 * selected and wires the container clicks. Each click records a tab_click event and calls the
 * matching select method. A select method plays that tab's overlay, selects its label, clears the
 * other three tabs, tells the TabSwitchListener and installs an end handler that hides the overlay
 * and syncs the icon.
 */
package com.norlaro.calendar.ui.main

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.weatherday.dialog.GuardedClickListener

/**
 * The context is force-unwrapped, so a null context throws a NullPointerException before anything
 * is inflated.
 */
class MainTab @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?) :
    ConstraintLayout(context!!, attributeSet) {
    /**
     * Receives tab changes and is set through setIClickFragment. While it is null, the select
     * methods still update the views but notify nobody.
     */
    private var tabListener: TabSwitchListener? = null

    /**
     * initView must run first. initEvent finds the tab containers with findViewById, which only
     * works after the layout has been inflated into this view.
     */
    init {
        initView(context, attributeSet)
        initEvent()
    }

    /**
     * No handler checks which tab is current. Tapping the tab that is already selected logs the
     * event again, replays its animation and notifies the listener again.
     */
    private fun initEvent() {
        findViewById<ConstraintLayout>(R.id.cl_tab_today).setOnClickListener(object : GuardedClickListener {
            override fun onGuardedClick(v: View?) {
                // 今日天气
                EventTracker.trackEvent(
                    "tab_click",
                    "today"
                )
                selectToday()
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_tab_calendar).setOnClickListener(object: GuardedClickListener {
            override fun onGuardedClick(v: View?) {
                //日历
                EventTracker.trackEvent(
                    "tab_click",
                    "calendar"
                )
                selectCalendar()
            }
        })

        findViewById<ConstraintLayout>(R.id.cl_tab_weather).setOnClickListener(object : GuardedClickListener {
            override fun onGuardedClick(v: View?) {
                //天气指数
                EventTracker.trackEvent(
                    "tab_click",
                    "weather"
                )
                selectWeather()
            }
        })
        findViewById<ConstraintLayout>(R.id.cl_tab_schedule).setOnClickListener(object : GuardedClickListener {
            override fun onGuardedClick(v: View?) {
                //日程
                EventTracker.trackEvent(
                    "tab_click",
                    "schedule"
                )
                selectSchedule()
            }
        })
    }


    /**
     * The layout is inflated with this view as its root. The starting state sets both the calendar
     * icon and its label directly, plays no animation and calls no listener. A listener set later
     * is therefore never told that calendar is selected.
     */
    private fun initView(context: Context?, attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab, this)
        findViewById<ImageView>(R.id.iv_tab_today).isSelected = false
        findViewById<TextView>(R.id.tv_tab_today).isSelected = false
        //初始化，默认从日历进入
        findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = true
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected = true

        findViewById<ImageView>(R.id.iv_tab_weather).isSelected = false
        findViewById<TextView>(R.id.tv_tab_weather).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = false
        findViewById<TextView>(R.id.tv_tab_schedule).isSelected = false
    }
    /**
     * The body is empty, so calling it changes no selection state.
     */
    fun reset() {
    }

    /**
     * Selects the weather tab at once. Unlike selectWeather, it sets the icon together with the
     * label, leaves the weather overlay alone and installs no animator listener. It then sends
     * onWeatherSelected.
     */
    fun setLlBirthday() {
        findViewById<ImageView>(R.id.iv_tab_today).isSelected = false
        findViewById<TextView>(R.id.tv_tab_today).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = false
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected =false

        findViewById<ImageView>(R.id.iv_tab_weather).isSelected = true
        findViewById<TextView>(R.id.tv_tab_weather).isSelected =  true
        findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = false
        findViewById<TextView>(R.id.tv_tab_schedule).isSelected =  false
        tabListener?.onWeatherSelected()
    }

    /**
     * Only the chosen tab's label is selected here, not its icon. The icon catches up in
     * onAnimationEnd below, and the listener is notified before playback ends.
     */
    fun selectToday() {
        findViewById<LottieAnimationView>(R.id.lav_tab_today).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_tab_today).playAnimation()
        findViewById<TextView>(R.id.tv_tab_today).isSelected = true

        findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = false
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_weather).isSelected = false
        findViewById<TextView>(R.id.tv_tab_weather).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = false
        findViewById<TextView>(R.id.tv_tab_schedule).isSelected = false
        tabListener?.onTodaySelected()
        // On end, the overlay is hidden and the icon follows its label's state. On cancel, only the
        // overlay is hidden, so the icon keeps whatever state it had.
        findViewById<LottieAnimationView>(R.id.lav_tab_today).removeAllAnimatorListeners()
        // removeAllAnimatorListeners, just above, drops the listener left by an earlier tap.
        // Repeated taps therefore keep one listener on the overlay instead of adding copies.
        findViewById<LottieAnimationView>(R.id.lav_tab_today).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_today).visibility = View.GONE
                // Reading the label, instead of writing true, handles a switch during playback.
                // Tap today, then calendar before today's animation ends: selectCalendar has
                // already cleared tv_tab_today, so iv_tab_today is set to false.
                findViewById<ImageView>(R.id.iv_tab_today).isSelected = findViewById<TextView>(R.id.tv_tab_today).isSelected
            }

            override fun onAnimationCancel(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_today).visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }

    /**
     * Follows the same sequence as selectToday with the calendar views and ends with
     * onCalendarSelected. The calendar icon is selected only when its animation ends.
     */
    fun selectCalendar(){
        findViewById<LottieAnimationView>(R.id.lav_tab_calendar).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_tab_calendar).playAnimation()
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected = true

        findViewById<ImageView>(R.id.iv_tab_today).isSelected = false
        findViewById<TextView>(R.id.tv_tab_today).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_weather).isSelected = false
        findViewById<TextView>(R.id.tv_tab_weather).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = false
        findViewById<TextView>(R.id.tv_tab_schedule).isSelected = false

        tabListener?.onCalendarSelected()
        // Clears listeners from earlier calendar taps before adding the one below, so one end
        // handler runs per playback.
        findViewById<LottieAnimationView>(R.id.lav_tab_calendar).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.lav_tab_calendar).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_calendar).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = findViewById<TextView>(R.id.tv_tab_calendar).isSelected
            }

            override fun onAnimationCancel(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_calendar).visibility = View.GONE
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Follows the same sequence as selectToday with the weather views and onWeatherSelected.
     * setLlBirthday reaches the same callback without the animation.
     */
    fun selectWeather(){
        findViewById<LottieAnimationView>(R.id.lav_tab_weather).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_tab_weather).playAnimation()
        findViewById<TextView>(R.id.tv_tab_weather).isSelected = true

        findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = false
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_today).isSelected = false
        findViewById<TextView>(R.id.tv_tab_today).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = false
        findViewById<TextView>(R.id.tv_tab_schedule).isSelected = false

        tabListener?.onWeatherSelected()
        findViewById<LottieAnimationView>(R.id.lav_tab_weather).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.lav_tab_weather).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_weather).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_tab_weather).isSelected = findViewById<TextView>(R.id.tv_tab_weather).isSelected
            }

            override fun onAnimationCancel(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_weather).visibility = View.GONE
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Clears the other three tabs before selecting its own label, which is the reverse of the
     * other select methods. The views are all different, so the final state is the same either
     * way.
     */
    fun selectSchedule(){
        findViewById<LottieAnimationView>(R.id.lav_tab_schedule).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lav_tab_schedule).playAnimation()

        findViewById<ImageView>(R.id.iv_tab_today).isSelected = false
        findViewById<TextView>(R.id.tv_tab_today).isSelected = false
        findViewById<ImageView>(R.id.iv_tab_calendar).isSelected = false
        findViewById<TextView>(R.id.tv_tab_calendar).isSelected = false

        findViewById<ImageView>(R.id.iv_tab_weather).isSelected = false
        findViewById<TextView>(R.id.tv_tab_weather).isSelected = false

        findViewById<TextView>(R.id.tv_tab_schedule).isSelected = true

        tabListener?.onScheduleSelected()
        findViewById<LottieAnimationView>(R.id.lav_tab_schedule).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.lav_tab_schedule).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_schedule).visibility = View.GONE
                // As with today, the icon copies the label's state at end time. It stays
                // unselected if another tab was chosen during playback.
                findViewById<ImageView>(R.id.iv_tab_schedule).isSelected = findViewById<TextView>(R.id.tv_tab_schedule).isSelected
            }

            override fun onAnimationCancel(animation: Animator) {
                findViewById<LottieAnimationView>(R.id.lav_tab_schedule).visibility = View.GONE
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, while the tab views keep
     * switching.
     */
    fun setIClickFragment(listener: TabSwitchListener?) {
        this.tabListener = listener
    }

}
