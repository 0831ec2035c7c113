/*
 * Shows a dialog listing star birthdays backed by AddStarsViewModel and an AddBirthdayAdapter.
 * initView restores the entrance, attaches the adapter to RecyclerView c1 and registers on
 * EventBus; initData creates the view model, observes its list and requests it; initEvent wires
 * the close view and row taps. The observer and row taps both render
 * BirthdayRepository.birthdayCache.starsBirthdayBeans sorted by BirthdayComparator, not the
 * emitted list. EventBus events re-request the list or log a tracking event, and the close view
 * and back key both go through the private onDismiss, which clears first_enter_key.
 */
package com.norlaro.calendar.ui.birthday.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.norlaro.calendar.R
import com.norlaro.calendar.log.AppLog as Logger
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.contacts.data.ContactsEmptyBean
import com.norlaro.calendar.birthday.data.BirthdayRepository
import com.norlaro.calendar.birthday.event.StarsBirthdayRefreshEvent
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ads.event.UpdateStaticsEvent
import com.norlaro.calendar.ui.birthday.adapter.AddBirthdayAdapter
import com.norlaro.calendar.ui.birthday.vm.AddStarsViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddStarsBirthDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "AddStarsBirthDialog"

        /**
         * The entrance is kept in a field and in the arguments bundle; mEntrance is lateinit and
         * is restored from the arguments before initView reads it.
         */
        fun newInstance(entrance: String): AddStarsBirthDialog {
            val args = Bundle()
            args.putString("entrance", entrance)
            val fragment = AddStarsBirthDialog()
            fragment.arguments = args
            fragment.setEntrance(entrance)
            return fragment
        }
    }

    /**
     * Set only in initData, so the row-tap listener and the EventBus handlers need initData to
     * have run first.
     */
    private lateinit var mAddStarsViewModel: AddStarsViewModel
    private lateinit var mEntrance: String
    /**
     * Null until initView, so the adapter?. calls before then do nothing.
     */
    private var adapter: AddBirthdayAdapter? = null

    private fun setEntrance(entrance: String) {
        this.mEntrance = entrance
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_stars

    override fun initView() {
        arguments?.getString("entrance")?.let { mEntrance = it }
        // Defaults to true when nothing is stored; only the private onDismiss stores false, so
        // star_add_show is tracked on each opening after the dialog was once closed by the close
        // view or back key.
        val firstEnter = SharedPrefsUtils.getBool("first_enter_key", true)
        if (!firstEnter) {
            EventTracker.trackEvent("star_add_show", "", mEntrance)
        }
        adapter = AddBirthdayAdapter(activity, mEntrance)
        requireView().findViewById<RecyclerView>(R.id.c1)!!.adapter = adapter
        // EventBus rejects registering the same subscriber twice, so a repeated initView on this
        // instance is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.I1)!!.setOnClickListener {
            onDismiss()
        }
        // A tap hands the entity to the view model and then re-sorts and re-renders the cached
        // stars at once, without waiting for the LiveData.
        adapter?.setOnItemClickListener(object : AddBirthdayAdapter.OnBirthdaySelectedListener {
            override fun onBirthdaySelected(info: BirthdayEntity) {
                mAddStarsViewModel.updateBirthDay(info)
                val birthdays = BirthdayRepository.birthdayCache.starsBirthdayBeans
                val sorted = birthdays.sortedWith(BirthdayComparator())
                adapter?.setBirthdays(sorted)
            }
        })
    }

    // 按 isWhetherToAdd 降序排列
    class BirthdayComparator : Comparator<BirthdayEntity> {
        /**
         * The arguments are swapped, so higher isWhetherToAdd values come first; sortedWith is
         * stable, so equal entries keep their cache order.
         */
        override fun compare(o1: BirthdayEntity?, o2: BirthdayEntity?): Int {
            return compareValues(o2!!.isWhetherToAdd, o1!!.isWhetherToAdd)
        }
    }

    override fun initData() {
        mAddStarsViewModel = ViewModelProvider(this).get(AddStarsViewModel::class.java)
        // The emitted list only decides empty versus non-empty; the rows shown are read from the
        // repository cache.
        mAddStarsViewModel.starsBirthdayLiveData.observe(this) {
            if (it.isEmpty()) {
                Logger.logInfo(TAG, " it.isEmpty() ")
                // On an empty list the animation l1 is shown and played; c1's visibility is left
                // as it is.
                requireView().findViewById<LottieAnimationView>(R.id.l1).also {
                    it!!.visibility = View.VISIBLE
                    it!!.playAnimation()
                }
            } else {
                Logger.logInfo(TAG, " it.isNotEmpty() ")
                requireView().findViewById<LottieAnimationView>(R.id.l1)!!.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.c1)!!.visibility = View.VISIBLE
                val birthdays = BirthdayRepository.birthdayCache.starsBirthdayBeans
                val sorted = birthdays.sortedWith(BirthdayComparator())
                adapter?.setBirthdays(sorted)
            }
        }
        // Requested after observe is set up, so the result reaches the observer above.
        mAddStarsViewModel.requestAllStarBirthday()
    }

    /**
     * Runs on every dismissal route, including the ones that bypass the private onDismiss, and
     * passes a new empty BirthdayEntity to the view model.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mAddStarsViewModel.updateBirthDay(BirthdayEntity())
        EventBus.getDefault().unregister(this)
        Logger.logInfo(TAG, " dismiss ")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning false leaves the back key to the dialog's default handling after onDismiss has
        // run.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onDismiss()
                }
                return false
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onDismiss() {
        dismiss()
        SharedPrefsUtils.putBool("first_enter_key", false)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onUpdateStatistic(updateStaticsEvent: UpdateStaticsEvent) {
        Logger.logInfo(
            TAG,
            " onUpdateStatistic updateStaticsEvent " + updateStaticsEvent.type + " "
        )
        // Only this reward type logs star_add_show again; other types are just logged.
        if (updateStaticsEvent.type.equals("reward_add_stars_birthday")) {
            EventTracker.trackEvent("star_add_show", "", mEntrance)
        }
    }

    @Subscribe
    fun requestAllStarBirthday(refreshDataEvent: ContactsEmptyBean) {
        Logger.logInfo(TAG, " requestAllStarBirthday ")
        // Any ContactsEmptyBean post reloads the star list, and the result comes back through the
        // observer set in initData.
        mAddStarsViewModel.requestAllStarBirthday()
    }

    @Subscribe
    fun onStarsUpdated(starsBirthdayRefreshEvent: StarsBirthdayRefreshEvent) {
        // updateBirthday has stored the tapped star: the rows are read again from the stored stars
        mAddStarsViewModel.requestAllStarBirthday()
    }
}
