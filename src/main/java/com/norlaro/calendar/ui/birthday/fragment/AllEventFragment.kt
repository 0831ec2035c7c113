/*
 * Lists all birthday events from ComAllEventViewModel in a BirthdayRemainAdapter on RecyclerView
 * Y0. initView registers on EventBus and attaches the adapter, and initData requests the data and
 * observes allEventsLiveData, handing each emitted list to the adapter. Friend or star refresh
 * events request the data again, and the new list arrives through the same observer. The EventBus
 * registration lasts until onDestroy, outliving the view.
 */
package com.norlaro.calendar.ui.birthday.fragment

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.birthday.event.FriendBirthdayRefreshEvent
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.birthday.vm.ComAllEventViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AllEventFragment : BaseFragment() {
    companion object {
        fun newInstance(): AllEventFragment {
            val args = Bundle()
            val fragment = AllEventFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var combinedViewModel: ComAllEventViewModel
    private lateinit var mRemainAdapter: BirthdayRemainAdapter

    override fun getLayoutId(): Int = R.layout.fragment_remain_birthday

    override fun initEvent() {

    }

    override fun initData() {
        combinedViewModel = ViewModelProvider(this).get(ComAllEventViewModel::class.java)
        // Requesting before observing still works, because LiveData delivers its latest value to
        // an observer once it becomes active.
        combinedViewModel.requestData()
        combinedViewModel.allEventsLiveData.observe(this) {
            // updateRemainList uses the lateinit mRemainAdapter, so initView must have set it
            // before the first emission.
            updateRemainList(it)
        }
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mRemainAdapter = BirthdayRemainAdapter()
        requireView().findViewById<RecyclerView>(R.id.Y0)!!.adapter = mRemainAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy rather than onDestroyView means refresh events while the view
        // is gone still call requestData.
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves every key unconsumed by this fragment.
        return false
    }

    private fun updateRemainList(data: List<BirthdayEntity>) {
        mRemainAdapter.setBirthdays(data)
    }

    @Subscribe
    fun onRefreshFriendList(friendBirthdayRefreshEvent: FriendBirthdayRefreshEvent) {
        combinedViewModel.requestData()
    }

    @Subscribe
    fun onRefreshStarsList(starsBirthdayRefreshEvent: StarsBirthdayRefreshEvent) {
        combinedViewModel.requestData()
    }
}
