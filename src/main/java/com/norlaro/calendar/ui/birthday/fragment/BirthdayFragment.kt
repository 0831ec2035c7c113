/*
 * Hosts a two-tab birthday screen: a ViewPager fed by BirthdayPageAdapter through the child
 * fragment manager, a TabLayout linked to it whose tabs get custom title views, and an add button
 * whose action depends on the selected page. A page listener keeps tabPosition current, and
 * onAddClick and the analytics events both read it. Events from the default EventBus can switch
 * the page; the fragment registers in initView and unregisters in onDestroy. A ViewModel supplies
 * the current calendar, which is only stored and logged.
 */
package com.norlaro.calendar.ui.birthday.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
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
import com.norlaro.calendar.log.AppLog
import com.norlaro.calendar.libs.EventTracker as Analytics
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.contacts.BirthdayInitializer as PageLifecycle
import com.norlaro.calendar.contacts.data.ObjectListHolder as StarsAddBirthEvent
import com.norlaro.calendar.ui.birthday.adapter.BirthdayPageAdapter
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.birthday.dialog.AddFriendsBirthDialog
import com.norlaro.calendar.ui.birthday.dialog.AddStarsBirthDialog
import com.norlaro.calendar.ui.birthday.vm.AddStarsViewModel
import com.norlaro.calendar.ui.calendar.event.BirthdayRemainEvent
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BirthdayFragment : BaseFragment(), PageLifecycle {
    private var pageAdapter: BirthdayPageAdapter? = null
    /**
     * Holds the manager that owns this fragment, captured in initView; onAddClick dereferences it
     * with !!, so a click before initView would throw.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Index of the selected page, updated only by onPageSelected. It starts at 0 to match the
     * first page; any value other than 0 or 1 makes onAddClick and the analytics do nothing.
     */
    private var tabPosition = 0

    /**
     * Latest value delivered by calendarLiveData; stays null until the first delivery.
     */
    private var calendar: Calendar? = null

    private lateinit var mAddStarsViewModel: AddStarsViewModel

    companion object {
        /**
         * Attaches an empty argument Bundle, so the fragment takes no parameters.
         */
        fun newInstance(): BirthdayFragment {
            val args = Bundle()
            val fragment = BirthdayFragment()
            fragment.arguments = args
            AppLog.log("BirthdayFragment", "newInstance")

            return fragment
        }
    }

    private var mList = mutableListOf<Any>()

    override fun getLayoutId(): Int =
        R.layout.fragment_birthday

    override fun initData() {
        // Scoped to this fragment, so the same ViewModel instance is returned for as long as this
        // fragment's ViewModelStore lives, including across configuration changes.
        mAddStarsViewModel = ViewModelProvider(this).get(AddStarsViewModel::class.java)
        mAddStarsViewModel.loadLunarCalendar()

        // With the fragment as owner, updates arrive only while it is at least started, and the
        // observer is removed on destroy.
        mAddStarsViewModel.calendarLiveData
            .observe(this, object : Observer<Calendar?> {
                @SuppressLint("SetTextI18n")
                override fun onChanged(calendar: Calendar?) {
                    this@BirthdayFragment.calendar = calendar
                    AppLog.log(
                        "BirthdayFragment",
                        " requestCurCalendar calendar : $calendar    LunarCalendar : ${calendar?.lunarCalendar}   ${calendar?.week}"
                    )
                }
            })
    }

    override fun initEvent() {
        rootView!!.findViewById<ViewPager>(R.id.h).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Fires for swipes, tab taps and the programmatic moves in remainBirthday alike, so
            // tabPosition and the birth_show event follow every change of page.
            override fun onPageSelected(position: Int) {
                tabPosition = position
                if (tabPosition == 0) {
                    Analytics.trackEventValue("birth_show", "1")
                } else if (tabPosition == 1) {
                    Analytics.trackEventValue("birth_show", "2")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        // The action is chosen by tabPosition at the moment of the click.
        rootView!!.findViewById<ImageView>(R.id.f0).setOnClickListener {
           onAddClick()
        }
    }

    /**
     * Created once with the fragment and reused for every click on page 1, so the same dialog
     * instance is shown each time.
     */
    private val addStarsDialog = AddStarsBirthDialog.newInstance("2")

    override fun initView() {
        // Pages attach to this fragment's child manager; dialogs attach to the manager that holds
        // this fragment. The !! throws if the fragment is not attached.
        fragmentManager = getFragmentManager()
        // Must be assigned before setupTabs, because createTabView reads its page titles.
        pageAdapter = BirthdayPageAdapter(activity!!, childFragmentManager)
        rootView!!.findViewById<ViewPager>(R.id.h)?.adapter = pageAdapter
        // Keeps up to two pages on each side of the current one alive, so both tabs stay built
        // when switching.
        rootView!!.findViewById<ViewPager>(R.id.h)?.offscreenPageLimit = 2
        // Builds the tabs from the adapter's page titles; setupTabs then replaces their views, so
        // it must run after this line.
        rootView!!.findViewById<TabLayout>(R.id.g)?.setupWithViewPager(rootView!!.findViewById<ViewPager>(R.id.h))

        val addFriendsDialog = AddFriendsBirthDialog()
        EventBus.getDefault().register(this)

        setupTabs()
    }


    private fun setupTabs() {
        val tabCount: Int = rootView!!.findViewById<TabLayout>(R.id.g).tabCount
        for (i in 0 until tabCount) {
            // Each tab gets an inflated title view; the !! relies on every index in 0 until
            // tabCount having a tab.
            rootView!!.findViewById<TabLayout>(R.id.g).getTabAt(i)!!.customView = createTabView(i)
        }

        // The listener added below only reacts to later changes, so tab 0 is styled as selected by
        // hand here.
        updateTabStyle(rootView!!.findViewById<TabLayout>(R.id.g).getTabAt(0)!!, true)

        rootView!!.findViewById<TabLayout>(R.id.g)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabStyle(tab, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabStyle(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
    }

    private fun createTabView(position: Int): View {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.tab_item_textview, null)
        val tvTabTitle = inflate.findViewById<TextView>(R.id.tv_tab_title)
        // Leaves the title empty if pageAdapter is still null.
        tvTabTitle.text = pageAdapter?.getPageTitle(position)
        return inflate
    }

    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        // The !! relies on setupTabs having given this tab a custom view.
        val textView = tab.customView!!.findViewById<View>(R.id.tv_tab_title) as TextView
        if (isSelected) {
            textView.let {
                it.setTextColor(resources.getColor(R.color.general_black))
                // applyDimension with COMPLEX_UNIT_PX returns 19 unchanged, so a selected title is
                // 19sp bold; the other branch gives 18sp normal, making the selected title one sp
                // larger.
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, 19F,
                        resources.displayMetrics
                    )
                )
                it.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                // Copies the tab's own text into the custom view.
                it.text = tab.text
            }
        } else {
            textView.let {
                it.setTextColor(resources.getColor(R.color.general_black))
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, 18F,
                        resources.displayMetrics
                    )
                )
                it.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                it.text = tab.text
            }
        }
    }

    private fun onAddClick() {
        if (tabPosition == 0) {
            Analytics.trackEvent("birth_add_click", "", "2")
            // A new dialog is built on every click on page 0; ?. skips showing when newInstance
            // returns null.
            AddFriendsBirthDialog.newInstance(null,"2")?.show(fragmentManager!!, "AddFriendsBirthDialog")
        } else if (tabPosition == 1) {
            try {
                Analytics.trackEvent("birth_add_click", "", "3")

                // Showing a dialog fragment that is already added throws, so a second tap while it
                // is open is ignored; any other exception in this branch is printed and swallowed.
                if (!addStarsDialog.isAdded) {
                    addStarsDialog.show(fragmentManager!!, "AddStarsBirthDialog")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    @Subscribe
    fun notifyDataChange(starsAddBirthEvent: StarsAddBirthEvent) {
        val birthdays: List<*> = starsAddBirthEvent.items
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView; without it the default bus would keep a
        // reference to this fragment after destroy.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun remainBirthday(birthdayRemainEvent: BirthdayRemainEvent) {
        val tag = BirthdayRemainAdapter.TAG
        val message = " name = ${birthdayRemainEvent.id}"
        // Type friend_stars selects page 1, and any other type, null included, selects page 0; a
        // change of page goes through onPageSelected, so tabPosition follows.
        if (birthdayRemainEvent.type == "friend_stars") {
            rootView!!.findViewById<ViewPager>(R.id.h).currentItem = 1
        } else {
            rootView!!.findViewById<ViewPager>(R.id.h).currentItem = 0
        }
    }

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }


}
