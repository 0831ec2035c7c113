/*
 * Shows a vertical schedule list built by WeekRangeHelper.buildWeekPairs, with a month and year
 * header, a collapsible event panel and buttons for today, adding events, birthdays and the
 * profile screen. initData loads today into the view model and builds the pairs list once. That
 * list is shared by the adapter and the header scroll listener, and the list then jumps to today's
 * position. initEvent wires the buttons, an outside-touch check that closes the panel, and a
 * listener that reports one slide per scroll gesture. EventBus is registered in initView and
 * unregistered in onDestroy; birthday or schedule changes reset the adapter and return to today.
 */
package com.norlaro.calendar.ui.schedule

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.norlaro.calendar.R
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.birthday.event.FriendBirthdayRefreshEvent
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.log.logWarn
import com.norlaro.calendar.ui.birthday.fragment.BirthdayActivity
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.calendar.dialog.EventDialog
import com.norlaro.calendar.ui.me.MeActivity
import com.norlaro.calendar.ui.schedule.adapter.EventsAdapter
import com.norlaro.calendar.ui.schedule.adapter.ScheduleAdapter
import com.norlaro.calendar.ui.schedule.utils.SpeedLayoutManager
import com.norlaro.calendar.ui.schedule.utils.WeekRangeHelper
import com.norlaro.calendar.ui.weatherday.dialog.GuardedClickListener
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ScheduleFragment : BaseFragment() {

    /**
     * Supplies the selected date through calendarLiveData, which selectedDate mirrors for every
     * EventDialog opened here.
     */
    private val mViewModel by viewModels<WeatherViewModel>()
    /**
     * Stays null until calendarLiveData first emits, and EventDialog receives null as the date
     * until then.
     */
    private var selectedDate: Calendar? = null

    /**
     * hasResumed lives in the companion, so it is shared by every instance and outlives any single
     * fragment.
     */
    companion object {
        // 全部静态存一份
        private var hasResumed = false

        /**
         * 初始化
         */
        fun newInstance(): ScheduleFragment {
            // The arguments bundle carries no keys.
            val args = Bundle()

            val fragment = ScheduleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_schedule
    /**
     * Assigned in initData; refreshSchedule and the today button both use it, so any call to them
     * before initData throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: ScheduleAdapter

    override fun initData() {
        mViewModel.loadToday()
        // The fragment itself is the lifecycle owner here, not the view lifecycle owner, so this
        // observer lasts as long as the fragment.
        mViewModel.calendarLiveData.observe(this, object : Observer<Calendar?> {
            @SuppressLint("SetTextI18n")
            override fun onChanged(t: Calendar?) {
                selectedDate = t
            }

        })

        // The same list backs the adapter and the header listener, so layout-manager positions
        // index straight into it.
        val pairs = WeekRangeHelper.buildWeekPairs()

        mAdapter = ScheduleAdapter(pairs, requireContext())

        requireView().findViewById<RecyclerView>(R.id.f1).apply {
            layoutManager = SpeedLayoutManager(requireContext())
            // 禁用嵌套滚动
            this.isNestedScrollingEnabled = false
            // 内容大小固定
            setHasFixedSize(true)

            // Stable ids are set before the adapter is attached, because RecyclerView throws if
            // this is changed once the adapter has observers.
            mAdapter.setHasStableIds(true)
        }.adapter = mAdapter

        // 默认滚动到今天
        requireView().findViewById<RecyclerView>(R.id.f1)
            .scrollToPosition(mAdapter.getTodayPosition())

        // 点击事件，打开事件弹窗
        mAdapter.listener = (object : EventsAdapter.EventClickListener {
            // Opening an existing event passes the current selectedDate and the same "1" argument
            // that the add button uses.
            override fun onEventClick(event: EventBean) {
                EventDialog.newInstance(event, selectedDate, "1")
                    .show(childFragmentManager, "EventDialog")
            }

        })

        // 监听滚动，更新当前年月
        requireView().findViewById<RecyclerView>(R.id.f1).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast requires SpeedLayoutManager to be a LinearLayoutManager.
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val firstItemPosition = lm.findFirstVisibleItemPosition()
                // Safe cast: an element that is not a Pair leaves the header unchanged.
                val pair = pairs[firstItemPosition] as? Pair<*, *>
                pair?.let {
                    // The first key's dash-separated parts are read as year then month. The month
                    // part is shown as given plus 月, so a zero-padded month stays padded, and the
                    // year part is shown plus 年.
                    val strings = (it.first as String).split("-")
                    val month = strings[1]
                    val year = strings[0]
                    // Text is set only when it differs, which skips redundant setText calls on
                    // every scrolled pixel.
                    if (requireView().findViewById<TextView>(R.id.Z1).getText()
                            .toString() != month + "月"
                    ) requireView().findViewById<TextView>(R.id.Z1).text = "$month" + "月"
                    if (requireView().findViewById<TextView>(R.id.E2).text != "$year" + "年")
                        requireView().findViewById<TextView>(R.id.E2).text = "$year" + "年"

                }
            }

        })
    }

    override fun initEvent() {

        // Profile icon reports "mine" and opens MeActivity.
        requireView().findViewById<ImageView>(R.id.Y1).setOnClickListener {
            EventTracker.trackEventValue("schedule_click","mine")
            MeActivity.start(requireActivity())
        }
        // 「今」按钮：滚动到当前次
        requireView().findViewById<ImageView>(R.id.l0).setOnClickListener(object : GuardedClickListener {
            // Jumps to the same today position used at startup and after a refresh, with no
            // animated scroll.
            override fun onGuardedClick(v: View?) {
                EventTracker.trackEventValue("schedule_click","today")
                requireView().findViewById<RecyclerView>(R.id.f1).scrollToPosition(mAdapter.getTodayPosition())
            }

        })
        // 日程图标：展开/收起明细面板
        requireView().findViewById<ImageView>(R.id.h0).setOnClickListener {
            EventTracker.trackEventValue("schedule_click","event")
            // Turns 0 to -90 degrees (counter-clockwise) on every tap, whether this tap opens the
            // panel or closes it.
            rotateArrow(false)
            val panel = requireView().findViewById<ConstraintLayout>(R.id.J)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // 添加事件按钮事件
        requireView().findViewById<ImageView>(R.id.n0).setOnClickListener {
            // A new EventBean opens the dialog for creating an event on the current selectedDate.
            EventDialog.newInstance(EventBean(), selectedDate, "1").show(childFragmentManager, "EventDialog")
        }

        // 生日提醒点击
        requireView().findViewById<ImageView>(R.id.m0).setOnClickListener {
            BirthdayActivity.start(requireActivity())
        }

        // 点击面板外隐藏事件面板
        requireView().findViewById<View>(R.id.s).setOnTouchListener { _, event ->
            val panelLocation = IntArray(2)
            // Compares raw screen coordinates with the panel's on-screen rectangle. For example, a
            // panel at (0, 800) sized 1080x600 covers y from 800 up to but excluding 1400, so a
            // touch at y 300 closes it.
            val panel = requireView().findViewById<ConstraintLayout>(R.id.J)
            panel.getLocationOnScreen(panelLocation)
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            val panelRect = Rect(
                panelLocation[0],
                panelLocation[1],
                panelLocation[0] + panel.width,
                panelLocation[1] + panel.height
            )
            // The touch is consumed only when it closes a visible panel; otherwise false lets the
            // view handle it as usual.
            if (!panelRect.contains(x, y) && panel.visibility == View.VISIBLE) {
                // Closing this way turns 0 to 90 degrees clockwise, the opposite direction from
                // the icon tap.
                rotateArrow(true)
                // 点击面板外，执行隐藏面板逻辑
                panel.visibility = View.GONE
                true
            } else {
                false
            }
        }

        // 滑动上报
        requireView().findViewById<RecyclerView>(R.id.f1).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle ends a gesture and re-arms the slide report for the next one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reports once per scroll sequence: the first non-zero move sets scrolling, and
                // later calls are ignored until idle. The onScrolled(0, 0) call that RecyclerView
                // makes after layout is not counted.
                if (!(dx == 0 && dy == 0) && !scrolling) {
                    EventTracker.trackEvent("schedule_slide")
                    scrolling = true
                }
            }
        })
    }

    /**
     * Shared by both scroll callbacks above; it is initialised with the instance, before any
     * callback can run.
     */
    private var scrolling = false

    // 隐藏事件列表
    private fun hideEventPanel() {
        val panel = requireView().findViewById<ConstraintLayout>(R.id.J)
        // Does nothing when the panel is already hidden, and unlike the touch and tap paths it
        // does not rotate the arrow.
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
        }
    }

    // 刷新日程列表
    private fun refreshSchedule() {
        // @Subscribe without a threadMode delivers on the posting thread, so panel, adapter and
        // scroll work is moved to the UI thread.
        requireActivity().runOnUiThread {
            hideEventPanel()
            // The cache is reset before the scroll, so the jump to today uses the adapter's state
            // after the reset.
            mAdapter.resetCache()
            requireView().findViewById<RecyclerView>(R.id.f1).scrollToPosition(mAdapter.getTodayPosition()) // 滚动至今天的模块
        }
    }

    // 事件列表点击动画
    private fun rotateArrow(expand: Boolean) {
        // Both directions start at 0 and fillAfter is false, so after the 300 ms turn the arrow
        // snaps back to its original angle.
        val rotateAnim = RotateAnimation(
            0f, if (expand) 90f else -90f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300
            fillAfter = false
        }
        requireView().findViewById<ImageView>(R.id.h0).startAnimation(rotateAnim)

    }

    override fun initView() {
        // Checking isRegistered first stops repeated initView calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this) // 注册EventBus
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns false, so this fragment never handles the key event.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView and covers the fragment's whole lifetime, not
        // just its view's.
        EventBus.getDefault().unregister(this)
    }


    override fun onPause() {
        // Leaving the screen closes the event panel so it is hidden on return; the arrow is not
        // animated here.
        super.onPause()

        // 隐藏事件列表
        hideEventPanel()
    }

    // eventBus 添加生日后刷新列表
    @Subscribe
    fun onRefreshFriendList(friendBirthdayRefreshEvent: FriendBirthdayRefreshEvent) {
        // isRefresh is only logged; every event triggers a refresh, whatever its value.
        logWarn("ScheduleFragment", "添加生日后 onRefreshFriendList: ${friendBirthdayRefreshEvent.isRefresh}")
        refreshSchedule()
    }

    // eventBus 添加事件后刷新列表
    @Subscribe
    fun onScheduleEvent(scheduleEvent: ScheduleEvent) {
        // Same as the birthday handler: the flag is logged and the refresh always runs.
        logWarn("ScheduleFragment", " 添加事件后 onRefreshFriendList: ${scheduleEvent.isRefresh}")
        refreshSchedule()
    }


    override fun onResume() {
        super.onResume()

        // 首次显示，打点
        if (!hasResumed) {
            EventTracker.trackEvent("schedule_show")
            hasResumed = true
        } else {
            // 重复显示，打点
            EventTracker.trackEvent("schedule_show")
        }
    }

}
