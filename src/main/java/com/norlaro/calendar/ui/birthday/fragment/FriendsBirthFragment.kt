/*
 * Shows friend birthday entries in a RecyclerView through BirthdayRemainAdapter, with the data
 * coming from FriendsViewModel's LiveData. initView registers with EventBus and creates the
 * adapter, and the item and empty-state click handlers in initEvent depend on that adapter.
 * initData starts the observation and makes the first request. A FriendBirthdayRefreshEvent
 * triggers a new request, and its result comes back through the same observer.
 */
package com.norlaro.calendar.ui.birthday.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.birthday.event.FriendBirthdayRefreshEvent
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.birthday.dialog.AddFriendsBirthDialog
import com.norlaro.calendar.ui.birthday.vm.FriendsViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendsBirthFragment : BaseFragment() {

    private lateinit var remainAdapter: BirthdayRemainAdapter
    private lateinit var friendsViewModel: FriendsViewModel

    companion object {
        fun newInstance(): FriendsBirthFragment {
            val args = Bundle()
            val fragment = FriendsBirthFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupViewModel() {
        friendsViewModel = ViewModelProvider(this).get(FriendsViewModel::class.java)
        // The fragment itself is the lifecycle owner, so the observation ends when the fragment is
        // destroyed. Each emission goes to updateList.
        friendsViewModel.friendsBirthdayLiveData.observe(this) { friends ->
            updateList(friends)
        }
        friendsViewModel.requestFriendsBirthday()
    }

    override fun initData() {
        setupViewModel()
    }

    override fun initEvent() {
        remainAdapter.setOnItemClickListener { entity ->
            showAddDialog(entity)
        }

        requireView().findViewById<ConstraintLayout>(R.id.lay_empty)!!.setOnClickListener {
            onAddClick()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_friends

    override fun initView() {
        // EventBus throws on a second registration of the same subscriber, so this check lets
        // initView run again, for example after view recreation. The matching unregister happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        remainAdapter = BirthdayRemainAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_friends_list)!!.adapter = remainAdapter
    }

    private fun showAddDialog(entity: BirthdayEntity) {
        // Tapping a row opens the dialog with that row's entity and an empty label. The
        // empty-state path instead passes null and "2".
        AddFriendsBirthDialog.newInstance(entity, "").show(childFragmentManager, "AddFriendsBirthDialog")
    }

    private fun onAddClick() {
        EventTracker.trackEventWithLabel("birth_add_click", "", "2")
        val add_friends_dialog = AddFriendsBirthDialog.newInstance(null, "2")
        add_friends_dialog?.show(childFragmentManager, "AddFriendsBirthDialog")
    }

    /**
     * An empty list changes nothing, so the layout's initial visibility and any earlier adapter
     * contents stay in place. A non-empty list shows the RecyclerView, hides lay_empty and passes
     * the list to the adapter.
     */
    private fun updateList(friends: List<BirthdayEntity>) {
        if (friends.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_friends_list)!!.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.lay_empty)!!.visibility = View.GONE
            remainAdapter.setBirthdays(friends)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Relies on friendsViewModel having been set in initData. The refreshed list reaches
     * updateList through the observer.
     */
    @Subscribe
    fun onRefreshFriendList(friendBirthdayRefreshEvent: FriendBirthdayRefreshEvent) {
        friendsViewModel.requestFriendsBirthday()
    }
}
