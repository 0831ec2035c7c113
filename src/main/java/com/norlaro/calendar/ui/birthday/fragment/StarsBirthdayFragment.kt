/*
 * Lists stars birthday entries, reading StarsBirthdayViewModel's LiveData into a
 * BirthdayRemainAdapter. initData attaches the adapter, starts observing, makes the first request
 * and wires the empty-state click to AddStarsBirthDialog, while initView only registers with
 * EventBus. A StarsBirthdayRefreshEvent and a ContactsEmptyBean event both trigger the same
 * re-request, and the result returns through the observer.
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
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.contacts.data.ContactsEmptyBean
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.birthday.adapter.BirthdayRemainAdapter
import com.norlaro.calendar.ui.birthday.dialog.AddStarsBirthDialog
import com.norlaro.calendar.ui.birthday.vm.StarsBirthdayViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StarsBirthdayFragment : BaseFragment() {

    private lateinit var starsViewModel: StarsBirthdayViewModel
    private lateinit var remainAdapter: BirthdayRemainAdapter

    companion object {
        fun newInstance(): StarsBirthdayFragment {
            val args = Bundle()
            val fragment = StarsBirthdayFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // The adapter is created before setupViewModel runs, so updateList never finds
        // remainAdapter uninitialized when an emission arrives.
        remainAdapter = BirthdayRemainAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_stars_list)!!.adapter = remainAdapter

        setupViewModel()

        requireView().findViewById<ConstraintLayout>(R.id.lay_empty)!!.setOnClickListener {
            onAddClick()
        }
    }

    private fun setupViewModel() {
        starsViewModel = ViewModelProvider(this).get(StarsBirthdayViewModel::class.java)
        starsViewModel.addStarsBirthdayLiveData.observe(this) { starsList ->
            updateList(starsList)
        }
        starsViewModel.requestAddStarsBirthday()
    }

    /**
     * An empty list leaves the visibility and the adapter contents unchanged. A non-empty list
     * swaps the empty layout for the RecyclerView and replaces the adapter's data.
     */
    private fun updateList(starsList: List<BirthdayEntity>) {
        if (starsList.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_stars_list)!!.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.lay_empty)!!.visibility = View.GONE
            remainAdapter.setBirthdays(starsList)
        }
    }

    private fun onAddClick() {
        // Uses label "3" and dialog argument "1". The activity's add button uses label "2" and
        // opens AddFriendsBirthDialog instead.
        EventTracker.trackEventWithLabel("birth_add_click", "", "3")
        val addStarsBirthDialog = AddStarsBirthDialog.newInstance("1")
        addStarsBirthDialog.show(childFragmentManager, "AddStarsBirthDialog")
    }

    override fun getLayoutId(): Int = R.layout.fragment_stars_birthday

    override fun initEvent() {}

    override fun initView() {
        // Guarded because EventBus throws on a second registration of the same subscriber. The
        // matching unregister is in onDestroy, not in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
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
     * Both subscribers rely on starsViewModel, which is created in initData, and each new list
     * reaches updateList through the observer.
     */
    @Subscribe
    fun onRefreshStarsList(starsBirthdayRefreshEvent: StarsBirthdayRefreshEvent) {
        starsViewModel.requestAddStarsBirthday()
    }

    @Subscribe
    fun requestStarBirthday(refreshDataEvent: ContactsEmptyBean) {
        // The ContactsEmptyBean payload is not read, and the event's arrival alone triggers the
        // reload.
        logInfo("AddStarsBirthDialog", " requestAllStarBirthday ")
        starsViewModel.requestAddStarsBirthday()
    }
}
