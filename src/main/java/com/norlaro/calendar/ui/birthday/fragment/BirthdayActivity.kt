/*
 * Hosts a tabbed birthday screen: a ViewPager filled by BirthdayPageAdapter and linked to a
 * TabLayout whose tabs get custom text views that are restyled on selection. initView builds the
 * pager, the tabs and the EventBus registration, and it stores the FragmentManager that the add
 * button from initEvent later uses. The page index kept by the pager listener drives the analytics
 * labels. A BirthdayRemainEvent brings this activity to the front and moves it to a page chosen by
 * the event type.
 */
package com.norlaro.calendar.ui.birthday.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.mimelor.calendarview.bean.Calendar
import com.norlaro.calendar.R
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.contacts.BirthdayInitializer
import com.norlaro.calendar.contacts.data.ObjectListHolder
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.birthday.adapter.BirthdayPageAdapter
import com.norlaro.calendar.ui.birthday.dialog.AddFriendsBirthDialog
import com.norlaro.calendar.ui.birthday.dialog.AddStarsBirthDialog
import com.norlaro.calendar.ui.birthday.vm.AddStarsViewModel
import com.norlaro.calendar.ui.calendar.event.BirthdayRemainEvent
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BirthdayActivity : BaseActivity(), BirthdayInitializer {

    private lateinit var fragmentManager: FragmentManager
    /**
     * Last page reported by onPageSelected. It starts at 0 to match the pager's initial page, and
     * the add button reads it.
     */
    private var pageIndex = 0
    /**
     * Latest value from calendarLiveData, which stays null until the first emission.
     */
    private var currentCalendar: Calendar? = null
    private lateinit var addStarsViewModel: AddStarsViewModel
    private var addStarsBirthDialog = AddStarsBirthDialog.newInstance("2")
    private var pageAdapter: BirthdayPageAdapter? = null

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BirthdayActivity::class.java))
        }
    }

    /**
     * Inflates with a null parent, so the XML root's layout params are not applied. The title
     * stays null if pageAdapter is unset.
     */
    private fun createTabView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_item_textview, null)
        val tvTab = view.findViewById<View>(R.id.tv_tab_title) as TextView
        tvTab.text = pageAdapter?.getPageTitle(position)
        return view
    }

    /**
     * Must run after setupWithViewPager, which creates one tab per adapter page. Before that,
     * tabCount is 0 and no tab is customized.
     */
    private fun setupTabs() {
        for (i in 0 until findViewById<TabLayout>(R.id.tab_birthday)!!.tabCount) {
            findViewById<TabLayout>(R.id.tab_birthday)!!.getTabAt(i)!!.customView = createTabView(i)
        }
        // The listener reports only later changes, so the first tab is styled as selected by hand,
        // on the assumption that page 0 is current.
        updateTabView(findViewById<TabLayout>(R.id.tab_birthday)!!.getTabAt(0)!!, true)

        findViewById<TabLayout>(R.id.tab_birthday)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }
        })
    }

    /**
     * Requires the customView that setupTabs sets, or the !! throws. applyDimension with
     * COMPLEX_UNIT_PX returns its value unchanged, so a selected tab gets 19sp bold and an
     * unselected one 18sp normal, both in black.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            val view = tab.customView!!
            val tvTab = view.findViewById<View>(R.id.tv_tab_title) as TextView
            tvTab.setTextColor(resources.getColor(R.color.black))
            val textSize = 19f
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, resources.displayMetrics))
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvTab.text = tab.text
        } else {
            val view = tab.customView!!
            val tvTab = view.findViewById<View>(R.id.tv_tab_title) as TextView
            tvTab.setTextColor(resources.getColor(R.color.black))
            val textSize = 18f
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, resources.displayMetrics))
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvTab.text = tab.text
        }
    }

    override fun initData() {
        // The ViewModel is scoped to the activity. Loading starts before observing, but LiveData
        // still hands the current value to the observer when it attaches.
        addStarsViewModel = ViewModelProvider(this).get(AddStarsViewModel::class.java)
        addStarsViewModel.loadLunarCalendar()

        addStarsViewModel.calendarLiveData.observe(this, object : Observer<Calendar?> {
            @SuppressLint("SetTextI18n")
            override fun onChanged(calendar: Calendar?) {
                currentCalendar = calendar
                logInfo("BirthdayFragment", " requestCurCalendar calendar : $calendar    LunarCalendar : ${calendar?.lunarCalendar}   ${calendar?.week}")
            }
        })
    }

    override fun initEvent() {
        findViewById<ViewPager>(R.id.vp_birthday)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Labels sent per page: 0 sends "3", 1 sends "1" and 2 sends "2". Any other index is
            // stored but not tracked.
            override fun onPageSelected(position: Int) {
                pageIndex = position
                when (pageIndex) {
                    0 -> EventTracker.trackEvent("birth_show", "3")
                    1 -> EventTracker.trackEvent("birth_show", "1")
                    2 -> EventTracker.trackEvent("birth_show", "2")
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Pages 0, 1 and 2 all open AddFriendsBirthDialog with a null entity and label "2", and
        // other indexes do nothing. This relies on initView having set fragmentManager.
        findViewById<ImageView>(R.id.iv_birthday_add)!!.setOnClickListener {
            when (pageIndex) {
                1, 0 -> {
                    EventTracker.trackEventWithLabel("birth_add_click", "", "2")
                    val addFriendsDialog = AddFriendsBirthDialog.newInstance(null, "2")
                    addFriendsDialog?.show(fragmentManager, "AddFriendsBirthDialog")
                }
                2 -> {
                    EventTracker.trackEventWithLabel("birth_add_click", "", "2")
                    val addFriendsDialog = AddFriendsBirthDialog.newInstance(null, "2")
                    addFriendsDialog?.show(fragmentManager, "AddFriendsBirthDialog")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_birthday

    override fun initView() {
        fragmentManager = supportFragmentManager
        pageAdapter = BirthdayPageAdapter(this, fragmentManager)
        findViewById<ViewPager>(R.id.vp_birthday)?.adapter = pageAdapter
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not recreated while switching tabs.
        findViewById<ViewPager>(R.id.vp_birthday)?.offscreenPageLimit = 3
        findViewById<TabLayout>(R.id.tab_birthday)?.setupWithViewPager(findViewById<ViewPager>(R.id.vp_birthday))
        EventBus.getDefault().register(this)
        setupTabs()
        // Logs the first page directly, because onPageSelected does not fire for the pager's
        // initial item.
        EventTracker.trackEvent("birth_show", "3")
    }

    @Subscribe
    fun notifyDataChange(starsAddBirthEvent: ObjectListHolder) {}

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun remainBirthday(birthdayRemainEvent: BirthdayRemainEvent) {
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. This
        // instance's pager then moves to page 2 for "friend_stars" and to page 1 for any other
        // type.
        startActivity(Intent(this, BirthdayActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        when (birthdayRemainEvent.type) {
            "friend_stars" -> findViewById<ViewPager>(R.id.vp_birthday)!!.currentItem = 2
            else -> findViewById<ViewPager>(R.id.vp_birthday)!!.currentItem = 1
        }
    }
}
