/*
 * Hosts the main screen: a ViewPager2 of four prebuilt page fragments that the user cannot swipe,
 * switched through the TabSwitchListener callbacks. initData creates the WeatherViewModel, builds
 * the pager and caches the latest calendar value for the add-event dialogs. initEvent wires the
 * page-change broadcast and the two add buttons. initView registers on EventBus and may show the
 * function guide dialog followed by an interstitial ad. EventBus events open the birthday screen
 * or reward dialogs, and key presses go to the visible page fragment first.
 */
package com.norlaro.calendar.ui.main.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.norlaro.calendar.R
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.common.util.FirstRunUtils
import com.norlaro.calendar.contacts.data.IntHolder
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ads.event.PreViewEvent
import com.norlaro.calendar.libs.ads.`in`.Ad
import com.norlaro.calendar.libs.adcontroller.AdController
import com.norlaro.calendar.libs.adcontroller.AdListener
import com.norlaro.calendar.libs.adcontroller.AdPositions
import com.norlaro.calendar.libs.ad.position.AdPosition
import com.norlaro.calendar.log.logError
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.ui.birthday.dialog.AddFriendsBirthDialog
import com.norlaro.calendar.ui.birthday.dialog.AddStarsBirthDialog
import com.norlaro.calendar.ui.birthday.fragment.BirthdayActivity
import com.norlaro.calendar.ui.calendar.dialog.EventDialog
import com.norlaro.calendar.ui.calendar.event.BirthdayRemainEvent
import com.norlaro.calendar.ui.calendar.fragment.CalendarFragment
import com.norlaro.calendar.ui.main.TabSwitchListener
import com.norlaro.calendar.ui.schedule.ScheduleFragment
import com.norlaro.calendar.ui.weather.fragment.WeatherFragment
import com.norlaro.calendar.ui.weather.fragment.WeatherLifeFragment
import com.norlaro.calendar.ui.weatherday.dialog.FunctionDialogFragment
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val TAG = "MainActivity"

class MainActivity : BaseActivity(), TabSwitchListener {

    private var pagerAdapter: FragmentStateAdapter? = null

    /**
     * Built once and handed out by index, so index order is the page order: 0 weather, 1 calendar,
     * 2 weather life, 3 schedule. The on*Selected methods rely on it.
     */
    private val mBaseFragments = arrayOf<BaseFragment>(
        WeatherFragment.newInstance(),
        CalendarFragment.newInstance(),
        WeatherLifeFragment.newInstance(),
        ScheduleFragment.newInstance()
    )

    /**
     * Latest value from calendarLiveData; null until the first emission, and passed unchanged into
     * every EventDialog this class creates.
     */
    private var currentCalendar: Calendar? = null

    private fun setupViewPager() {
        pagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // Must match the size of mBaseFragments, because createFragment indexes that array
                // directly by position.
                return 4
            }

            override fun createFragment(position: Int): Fragment {
                logInfo(TAG, " createFragment position : $position ")
                return mBaseFragments[position]
            }
        }
        viewPge2.adapter = pagerAdapter
        // With four pages, a limit of 4 keeps every page alive once created, so the preset
        // fragments are not torn down when the user leaves them.
        viewPge2.offscreenPageLimit = 4
        // Swiping is off, so pages change only through setCurrentItem calls.
        viewPge2.isUserInputEnabled = false
        // Opens on page 1, the calendar, without a scroll animation.
        viewPge2.setCurrentItem(1, false)
    }

    /**
     * Assigned in initData before observeCalendar runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: WeatherViewModel

    private fun observeCalendar() {
        // Asks for today's data first, so the observer below receives a value without waiting for
        // another request.
        mViewModel.loadToday()
        mViewModel.calendarLiveData.observe(this) {
            currentCalendar = it
            logInfo(TAG, " requestCurCalendar calendar : $it")
        }
    }

    // 功能引导弹窗选择结果对应的标签
    private fun updateMainTab(tabIndex: Int) {
        // Maps the guide dialog's result to a tab, for example 5 selects schedule and 7 selects
        // calendar; any other value, such as 0 or 9, selects today.
        when (tabIndex) {
            1, 2, 3 -> {
                mainTab.selectWeather()
            }
            4, 5 -> {
                mainTab.selectSchedule()
            }
            6, 7, 8 -> {
                mainTab.selectCalendar()
            }
            else -> {
                mainTab.selectToday()
            }
        }
    }

    private fun showFunctionDialog() {
        // The guide dialog and its ad appear only when the first-run flag is unset and the launch
        // did not come from a deeplink.
        if (isAdFree()) {
            FunctionDialogFragment.show(supportFragmentManager) {
                updateMainTab(it)
                logWarn(TAG, "功能引导弹窗后 插屏广告")
                // The interstitial is requested only after the user picks an option, and it is
                // shown inside adScreen_main.
                showInsertAd(this, adScreen_main)
            }
        }
    }

    private fun showInsertAd(activity: Activity, parentView: ViewGroup) {
        AdController().forceLoadAd(
            AdPositions.createInsertScreenAdPosition(activity),
            object:AdListener<Ad> {
                override fun onAdLoaded(element: Ad?) {
                    // A null element shows nothing.
                    element?.showAd(activity, parentView)
                }

                override fun onAdLoadFail(adPosition: AdPosition?, code: Int, message: String?) {
                    // A failed load is only logged; nothing retries it.
                    logError(TAG, "onAdError: $message")
                }

            }
        )
    }

    override fun onWeatherSelected() {
        // Tab-to-page mapping: weather goes to 2, schedule to 3, today to 0 and calendar to 1.
        viewPge2.setCurrentItem(2, false)
    }

    override fun onScheduleSelected() {
        viewPge2.setCurrentItem(3, false)
    }

    override fun onTodaySelected() {
        viewPge2.setCurrentItem(0, false)
    }

    override fun onCalendarSelected() {
        viewPge2.setCurrentItem(1, false)
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        logInfo(TAG, "onCreate")
        logInfo(TAG, "AID = ${EventTracker.getDeviceId()}")

        // Scoped to this activity, so the same ViewModel survives configuration changes.
        mViewModel = ViewModelProvider(this).get(WeatherViewModel::class.java)

        // setupViewPager and observeCalendar both run after mViewModel is assigned, which
        // observeCalendar depends on.
        setupViewPager()
        observeCalendar()
    }


    override fun initEvent() {
        viewPge2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Broadcasts each newly selected page index as an IntHolder for any EventBus
                // subscriber.
                EventBus.getDefault().post(
                    IntHolder(position)
                )

            }
        })
        clAddBirthday.setOnClickListener {
            EventTracker.trackEvent("add_click", "2")
            EventTracker.trackShowWithParams("birth_add_click", "", "1")
            val dialogFragment = AddFriendsBirthDialog.newInstance(null, "1")
            // newInstance may return null, in which case no dialog is shown but the mask still
            // closes.
            dialogFragment?.let {
                dialogFragment.show(supportFragmentManager, "AddFriendsBirthDialog")
            }

            // Hides the background mask and resets the tab bar once a dialog has been chosen.
            containerBg.visibility = View.GONE
            mainTab.reset()
        }
        clAddEvent.setOnClickListener {
            EventTracker.trackEvent("add_click", "1")
            val dialogFragment =
                EventDialog.newInstance(
                    EventBean(),
                    currentCalendar,
                    "1"
                )
            dialogFragment.show(supportFragmentManager, "EventDialog")
            EventTracker.trackShowWithParams("event_add_show", "", "1")
            // 背景蒙层消失
            containerBg.visibility = View.GONE
            mainTab.reset()
        }
    }

    override fun initView() {
        mainTab.setIClickFragment(this)
        // EventBus throws on a second registration of the same subscriber, so the check guards
        // against repeated initView calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initExtra()
        showFunctionDialog()
    }

    private fun initExtra() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        logInfo(
            TAG,
            " onKeyDown viewPge2.currentItem : ${viewPge2.currentItem} mBaseFragments.size $mBaseFragments"
        )
        // The visible page fragment gets the key first; only when it returns false does default
        // handling, such as back, run.
        if (mBaseFragments[viewPge2.currentItem].onKeyDown(keyCode, event)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun remainBirthday(birthdayRemainEvent: BirthdayRemainEvent) {
        BirthdayActivity.start(this)
    }

    @Subscribe
    fun requestPreviewTab(preViewEvent: PreViewEvent) {
        logInfo(TAG, " requestPreviewTab tab = ${preViewEvent.tab}")
        // Any tab value other than the three below is ignored.
        when (preViewEvent.tab) {

            "reward_add_event" -> {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(
                    EventDialog.newInstance(
                        EventBean(), currentCalendar, preViewEvent.entrance
                    ), "EventDialog"
                )
                // Allowing state loss lets an event that arrives after onSaveInstanceState still
                // add the dialog instead of throwing IllegalStateException, though the dialog may
                // not be restored.
                ft.commitAllowingStateLoss()
            }
            "reward_add_friends_birthday" -> {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(
                    AddFriendsBirthDialog.newInstance(null, preViewEvent.entrance),
                    "AddFriendsBirthDialog"
                )
                ft.commitAllowingStateLoss()
            }
            "reward_add_stars_birthday" -> {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(AddStarsBirthDialog.newInstance(preViewEvent.entrance), "AddStarsBirthDialog")
                ft.commitAllowingStateLoss()
            }
        }
    }

    companion object {

        /**
         * True only when the first-run flag is unset and the launch did not come through a
         * deeplink.
         */
        fun isAdFree():Boolean = !FirstRunUtils.isFirstRunFlag() && !BuyTrackProxy.isDeeplinkLaunch()

        /**
         * Starts a plain MainActivity intent with no flags or extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity, MainActivity::class.java
                )
            )
        }
    }
}
