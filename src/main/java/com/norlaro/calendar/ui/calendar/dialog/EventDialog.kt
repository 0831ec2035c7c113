/*
 * Adds a new calendar event or edits an existing one, using a single EventBean that the pickers,
 * the sub-dialogs and the save step all change in place. newInstance puts the bean, day and
 * entrance into fields and the arguments bundle, and onCreate reads them back only when the dialog
 * is recreated. initView sets up the two date pickers, registers with EventBus and fills the
 * fields, either from the bean (edit) or from the chosen day (add). initEvent wires each row to a
 * picker or to a Remind, Repeat or Type sub-dialog, and wires Save to a calendar permission check
 * that leads to saveEvent. Cancel, save and the back key all close through the private onDismiss,
 * which dismisses, clears a preference flag and unregisters from EventBus.
 */
package com.norlaro.calendar.ui.calendar.dialog

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ads.event.UpdateStaticsEvent
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.calendar.datepicker.EventDatePicker
import com.norlaro.calendar.ui.calendar.manager.CalendarManager
import com.norlaro.calendar.ui.calendar.util.CalendarUtil
import com.norlaro.calendar.ui.weatherday.dialog.PermissionDescriptionView
import com.permissionx.guolindev.PermissionX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EventDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "EventDialog"
        /**
         * isAddFriend stays true unless the bean already has a non-empty title, and that one flag
         * later picks insert or update in saveEvent, the date text format in the picker callbacks,
         * and which branch initView fills.
         */
        fun newInstance(
            eventBean: EventBean,
            calendar: Calendar?,
            entrance: String
        ): EventDialog {
            val args = Bundle()
            logInfo(
                TAG,
                " newInstance eventBean : " + eventBean + " calendar : " + calendar + " "
            )
            val fragment = EventDialog()
            // An event that already has a title is being edited, not added
            if (eventBean.title.isNotEmpty()) {
                fragment.isAddFriend = false
            }
            // The bean, entrance and calendar are set in fields and also kept in the bundle, from
            // which onCreate reads them when the system recreates the dialog.
            fragment.arguments = args

            fragment.mEventBean = eventBean
            fragment.mEntrance = entrance
            // With a null calendar, a new event starts on today's date.
            fragment.mCalendar = calendar ?: Calendar().apply {
                val today = java.util.Calendar.getInstance()
                year = today.get(java.util.Calendar.YEAR)
                month = today.get(java.util.Calendar.MONTH) + 1
                day = today.get(java.util.Calendar.DAY_OF_MONTH)
            }
            args.putSerializable("eventBean", eventBean)
            args.putString("entrance", entrance)
            // The calendar is stored after the today fallback is applied, so a recreated dialog
            // gets the same day even when null was passed in.
            args.putSerializable("calendar", fragment.mCalendar)
            args.putBoolean("isAddFriend", fragment.isAddFriend)

            return fragment
        }
    }


    /**
     * Created in initView and opened by the click listeners from initEvent; as a lateinit, a click
     * before initBeginEventDatePicker has run would throw UninitializedPropertyAccessException.
     */
    private lateinit var mBeginEventDatePicker: EventDatePicker

    private lateinit var mEndEventDatePicker: EventDatePicker

    /**
     * Read only in initView's add branch, where it sets the default begin and end times of a new
     * event.
     */
    private lateinit var mCalendar: Calendar

    /**
     * Held by reference and changed in place by the remind, repeat and type callbacks, the date
     * pickers and saveEvent before it goes to ScheduleRepository.
     */
    private lateinit var mEventBean: EventBean

    /**
     * True for a new event; also decides whether startDate and endDate hold "yyyy-MM-dd HH:mm"
     * text or millisecond strings.
     */
    private var isAddFriend = true

    /**
     * Type names indexed by scheduleTypeIndex; read from the application context when the fragment
     * object is built, including when the system recreates it.
     */
    private val mDataArray: Array<String> =
        MainApplication.getAppContext().resources.getStringArray(R.array.type_array)


    private lateinit var mEntrance: String

    override fun getLayoutId(): Int = R.layout.dialog_event

    /**
     * On a first show the fields were already set by newInstance, so the bundle is read only on
     * recreation; a missing "entrance" would throw through the !! operator.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mEventBean = requireArguments().getSerializable("eventBean") as EventBean
            mEntrance = requireArguments().getString("entrance")!!
            mCalendar = requireArguments().getSerializable("calendar") as Calendar
            isAddFriend = requireArguments().getBoolean("isAddFriend")
        }
    }


    /**
     * Listener run by the dismiss override after the dialog has been dismissed.
     */
    interface OnDismiss {
        fun onDismiss()
    }

    var onDismiss: OnDismiss? = null

    override fun initData() {
    }

    /**
     * Saving needs both READ_CALENDAR and WRITE_CALENDAR. If either is missing, the description
     * view is shown and both are requested. The result hides the view and saves only when every
     * permission is granted, otherwise it shows a toast. When both are already granted, saveEvent
     * runs at once.
     */
    private fun calendarWRPermissionRequest() {
        val context = MainApplication.getAppContext()
        val hasCalendarReadPermission = PermissionX.isGranted(
            context,
            Manifest.permission.READ_CALENDAR
        )
        val hasCalendarWritePermission = PermissionX.isGranted(
            context,
            Manifest.permission.WRITE_CALENDAR
        )
        if (!hasCalendarReadPermission || !hasCalendarWritePermission) {
            requireView().findViewById<PermissionDescriptionView>(R.id.permission_description_view)
                .setTitle(getString(R.string.authority_calendar))

            requireView().findViewById<PermissionDescriptionView>(R.id.permission_description_view)
                .visibility = View.VISIBLE

            val permissionBuilder = PermissionX.init(requireActivity())
                .permissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            // No explanation is shown before the request
            permissionBuilder.onExplainRequestReason { _, _ -> }
            permissionBuilder.request { allGranted, grantedList, deniedList ->
                requireView().findViewById<PermissionDescriptionView>(R.id.permission_description_view)
                    .visibility = View.GONE
                if (allGranted) {
                    saveEvent()
                } else {
                    showToast(R.string.no_calendar_permission)
                }
            }
        } else {
            saveEvent()
        }
    }

    /**
     * Opens RemindDialog preselected at the bean's current remindIndex, and returns quietly when
     * the fragment has no activity.
     */
    private fun clickRemind() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val remindDialog =
            RemindDialog.newInstance(mEventBean.remindIndex)
        remindDialog.show(fragmentManager, "RemindDialog")
        remindDialog.setOnClickListener(object : RemindDialog.OnClickListener {
            override fun onRemindClick(remindIndex: Int, nameStr: String) {
                requireView().findViewById<TextView>(R.id.remind_text).text = nameStr
                mEventBean.remindIndex = remindIndex
                mEventBean.remindMinutes =
                    CalendarUtil.getEventBean2Remind(remindIndex)
                // Index 0 turns the alarm off, and any other index turns it on, so an index of 3
                // gives hasAlarm 1 along with the minutes that CalendarUtil maps 3 to.
                if (remindIndex == 0) {
                    mEventBean.hasAlarm = 0
                } else {
                    mEventBean.hasAlarm = 1
                }
                logInfo(
                    TAG,
                    "onRemindClick position : " + remindIndex + "    nameStr : " + nameStr + " mEventBean : " + mEventBean
                )
            }
        })
    }

    /**
     * The chosen index is turned into an rrule by CalendarUtil; initView later reverses that
     * mapping over indices 0 to 5 when editing.
     */
    private fun clickRepeat() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val repeatDialog =
            RepeatDialog.newInstance(mEventBean.repeatIndex)
        repeatDialog.show(fragmentManager, "RepeatDialog")
        repeatDialog.setOnClickListener(object : RepeatDialog.OnClickListener {
            override fun onRepeatClick(repeatIndex: Int, nameStr: String) {
                requireView().findViewById<TextView>(R.id.repeat_text).text = nameStr
                mEventBean.repeatIndex = repeatIndex
                mEventBean.rrule = CalendarUtil.getEventBean2Rrule(repeatIndex)
                logInfo(
                    TAG,
                    " position : " + repeatIndex + "   nameStr : " + nameStr + " mEventBean : " + mEventBean
                )
            }
        })
    }

    /**
     * Both the label and the icon follow the chosen index; initView shows the same index through
     * mDataArray and getCalendarIcon.
     */
    private fun clickType() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val typeDialog =
            TypeDialog.newInstance(mEventBean.scheduleTypeIndex)
        typeDialog.show(fragmentManager, "TypeDialog")
        typeDialog.setOnClickListener(object : TypeDialog.OnClickListener {
            override fun onTypeClick(scheduleTypeIndex: Int, nameStr: String) {
                logInfo("EventDialog", " position : " + scheduleTypeIndex + "   nameStr : " + nameStr)
                requireView().findViewById<TextView>(R.id.type_text).text = nameStr
                mEventBean.scheduleTypeIndex = scheduleTypeIndex
                requireView().findViewById<ImageView>(R.id.type_icon)
                    .setBackgroundResource(
                        CalendarUtil.getCalendarIcon(
                            mEventBean.scheduleTypeIndex
                        )
                    )
            }
        })
    }

    /**
     * The placeholder text is replaced right after, since initView sets begin_date_text in both
     * branches once the pickers are built. The picker allows times from 2018-10-17 18:00 to
     * 3000-10-17 18:00.
     */
    private fun initBeginEventDatePicker() {
        requireView().findViewById<TextView>(R.id.begin_date_text).text = "3000-10-17 18:00"
        mBeginEventDatePicker = EventDatePicker(context,
            object :
                EventDatePicker.Callback {
                override fun onTimeSelected(timestamp: Long) {
                    // A new event holds its dates as "yyyy-MM-dd HH:mm" text (insertEvent parses it),
                    // an edited one as millis (updateEvent writes them as they are).
                    mEventBean.startDate = if (isAddFriend) DateFormatUtils.long2Str(timestamp, "yyyy-MM-dd HH:mm") else timestamp.toString()
                    requireView().findViewById<TextView>(R.id.begin_date_text).text =
                        DateFormatUtils.long2Str(timestamp, "yyyy-MM-dd HH:mm")
                    logInfo(
                        TAG,
                        " clickBeginDate  onTimeSelected " + DateFormatUtils.long2Str(
                            timestamp,
                            "yyyy-MM-dd HH:mm"
                        ) + " timestamp : " + timestamp
                    )
                }
            }, "2018-10-17 18:00", "3000-10-17 18:00")
        mBeginEventDatePicker.setCancelable(true)
        mBeginEventDatePicker.setCanShowPreciseTime(true)
        mBeginEventDatePicker.setScrollLoop(true)
        mBeginEventDatePicker.setCanShowAnim(true)
    }

    /**
     * Mirrors the begin picker but writes endDate and end_date_text, using the same range and the
     * same format rule tied to isAddFriend.
     */
    private fun initEndEventDatePicker() {
        requireView().findViewById<TextView>(R.id.end_date_text).text = "3000-10-17 18:00"
        mEndEventDatePicker = EventDatePicker(context,
            object :
                EventDatePicker.Callback {
                override fun onTimeSelected(timestamp: Long) {
                    mEventBean.endDate = if (isAddFriend) DateFormatUtils.long2Str(timestamp, "yyyy-MM-dd HH:mm") else timestamp.toString()
                    requireView().findViewById<TextView>(R.id.end_date_text).text =
                        DateFormatUtils.long2Str(timestamp, "yyyy-MM-dd HH:mm")
                    logInfo(
                        TAG,
                        " clickEndDate onTimeSelected " + DateFormatUtils.long2Str(
                            timestamp,
                            "yyyy-MM-dd HH:mm"
                        ) + " timestamp : " + timestamp
                    )
                }
            }, "2018-10-17 18:00", "3000-10-17 18:00")
        mEndEventDatePicker.setCancelable(true)
        mEndEventDatePicker.setCanShowPreciseTime(true)
        mEndEventDatePicker.setScrollLoop(true)
        mEndEventDatePicker.setCanShowAnim(true)
    }

    /**
     * Cancel is tracked as "2" and a finished save as "1" (in saveEvent), both with the entrance
     * string.
     */
    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.cancel_text).setOnClickListener {
            EventTracker.trackEvent("event_add_click", "2", mEntrance)
            onDismiss()
        }
        requireView().findViewById<TextView>(R.id.save_text).setOnClickListener {
            calendarWRPermissionRequest()
        }

        requireView().findViewById<ConstraintLayout>(R.id.begin_date_layout).setOnClickListener {
            // The picker opens at the time currently shown, so it always starts from the last
            // choice or the default.
            mBeginEventDatePicker.show(requireView().findViewById<TextView>(R.id.begin_date_text).text.toString())
        }

        requireView().findViewById<ConstraintLayout>(R.id.end_date_layout).setOnClickListener {
            mEndEventDatePicker.show(requireView().findViewById<TextView>(R.id.end_date_text).text.toString())
        }

        requireView().findViewById<ConstraintLayout>(R.id.repeat_layout).setOnClickListener {
            clickRepeat()
        }

        requireView().findViewById<ConstraintLayout>(R.id.type_layout).setOnClickListener {
            clickType()
        }

        requireView().findViewById<ConstraintLayout>(R.id.remind_layout).setOnClickListener {
            clickRemind()
        }

        requireView().findViewById<EditText>(R.id.title_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Warns when the trimmed input reaches 26 characters
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The toast fires only when the trimmed length equals 26 exactly, so each edit
                // that lands on 26 shows it again, and longer text shows nothing.
                if (p0.toString().trim().length == 26) {
                    showToast(R.string.weatherday_event_title_wrong)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        requireView().findViewById<EditText>(R.id.location_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The location field uses the same 26-character check and the same message string
                // as the title.
                if (p0.toString().trim().length == 26) {
                    showToast(R.string.weatherday_event_title_wrong)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    /**
     * Sets "first_enter_key" to false on each close. The isRegistered guard lets this run more
     * than once, for example from both the back key and a button, without unregistering twice.
     */
    private fun onDismiss() {
        dismiss()
        SharedPrefsUtils.putBool("first_enter_key", false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Checks run in order: a blank title first, then the date order. Only then are the text fields
     * copied into the bean and stored, so a rejected save leaves the dialog open with nothing
     * written.
     */
    private fun saveEvent() {
        if (requireView().findViewById<EditText>(R.id.title_edit).text.toString().trim().isEmpty()) {
            showToast(R.string.weatherday_title_tips)
            return
        }

        // For a new event both values are "yyyy-MM-dd HH:mm" text, where string order matches time
        // order; for example "2024-05-01 09:00" versus "2024-05-01 10:00" compares below zero. For
        // an edited event both are millisecond strings, which match numeric order when they have
        // the same number of digits. Equal times pass.
        val isStartDateIsSmallerThanEndDate =
            mEventBean.startDate.compareTo(mEventBean.endDate)
        if (isStartDateIsSmallerThanEndDate > 0) {
            showToast(R.string.weatherday_date_tips)
            return
        }

        // The title is stored as typed, without the trim that the blank check uses.
        mEventBean.title =
            requireView().findViewById<EditText>(R.id.title_edit).text.toString()
        mEventBean.location =
            requireView().findViewById<EditText>(R.id.location_edit).text.toString()
        mEventBean.des =
            requireView().findViewById<EditText>(R.id.description_edit).text.toString()
        if (isAddFriend) {
            ScheduleRepository.insertEvent(mEventBean)
        } else {
            ScheduleRepository.updateEvent(mEventBean)
        }
        EventTracker.trackEvent("event_add_click", "1", mEntrance)
        onDismiss()
    }

    /**
     * The pickers are built first so that the branches below can overwrite their placeholder
     * texts. EventBus stays registered until onDismiss.
     */
    override fun initView() {
        EventBus.getDefault().register(this@EventDialog)
        initBeginEventDatePicker()
        initEndEventDatePicker()
        if (!isAddFriend) {
            requireView().findViewById<EditText>(R.id.title_edit)
                .setText(mEventBean.title)
            requireView().findViewById<EditText>(R.id.location_edit)
                .setText(mEventBean.location)

            requireView().findViewById<TextView>(R.id.begin_date_text).text =
                DateFormatUtils.long2Str(mEventBean.startDate.toLong(), "yyyy-MM-dd HH:mm")
            requireView().findViewById<TextView>(R.id.end_date_text).text =
                DateFormatUtils.long2Str(mEventBean.endDate.toLong(), "yyyy-MM-dd HH:mm")

            // The repeat choice is found again from the stored rule.
            mEventBean.repeatIndex = (0..5).firstOrNull { CalendarUtil.getEventBean2Rrule(it) == mEventBean.rrule } ?: 0
            // When no index from 0 to 5 reproduces the stored rrule, index 0 and its text are
            // shown.
            requireView().findViewById<TextView>(R.id.repeat_text).text =
                CalendarUtil.getEventBean2Text(
                    mEventBean.repeatIndex
                )
            requireView().findViewById<ImageView>(R.id.type_icon).setBackgroundResource(
                CalendarUtil.getCalendarIcon(
                    mEventBean.scheduleTypeIndex
                )
            )

            requireView().findViewById<TextView>(R.id.type_text).text =
                mDataArray[mEventBean.scheduleTypeIndex]
            // The remind choice is found again from the stored remindMinutes.
            mEventBean.remindIndex = (0..10).firstOrNull { CalendarUtil.getEventBean2Remind(it) == mEventBean.remindMinutes } ?: 0
            // When no index from 0 to 10 gives the stored remindMinutes, index 0 and its text are
            // used.
            requireView().findViewById<TextView>(R.id.remind_text).text =
                CalendarUtil.getEventBean2TextStr(mEventBean.remindIndex)
            requireView().findViewById<EditText>(R.id.description_edit)
                .setText(mEventBean.des)
        } else {
            logInfo(
                TAG,
                " mCalendar?.toString() : " + mCalendar?.toString()
            )
            // Begin and end come from CalendarManager.dateRoll for the same day, with false for
            // the begin and true for the end. They are then copied into the bean, so saving
            // without opening a picker keeps these times.
            requireView().findViewById<TextView>(R.id.begin_date_text).text =
                DateFormatUtils.long2Str(
                    CalendarManager.dateRoll(
                        mCalendar.year,
                        mCalendar.month,
                        mCalendar.day,
                        false
                    ).time, "yyyy-MM-dd HH:mm"
                )
            requireView().findViewById<TextView>(R.id.end_date_text).text =
                DateFormatUtils.long2Str(
                    CalendarManager.dateRoll(
                        mCalendar.year,
                        mCalendar.month,
                        mCalendar.day,
                        true
                    ).time, "yyyy-MM-dd HH:mm"
                )

            // A new event starts with the displayed "yyyy-MM-dd HH:mm" text as its dates.
            mEventBean.startDate =
                requireView().findViewById<TextView>(R.id.begin_date_text).text.toString()
            mEventBean.endDate =
                requireView().findViewById<TextView>(R.id.end_date_text).text.toString()

            requireView().findViewById<ImageView>(R.id.type_icon).setBackgroundResource(
                CalendarUtil.getCalendarIcon(
                    mEventBean.scheduleTypeIndex
                )
            )
        }
    }

    /**
     * Every dismiss call, including the one from onDismiss, notifies the external listener after
     * the dialog itself is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        onDismiss?.onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listener is set here, before the view is returned. It returns false, so the dialog's
        // own back handling is not blocked after onDismiss runs.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                keyCode: Int,
                event: KeyEvent?
            ): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onDismiss()
                }
                return false
            }
        })
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Receives EventBus posts while registered (from initView until onDismiss), and tracks
     * "event_add_show" only for the "reward_add_event" type.
     */
    @Subscribe
    fun onUpdateStatistic(updateStaticsEvent: UpdateStaticsEvent) {
        logInfo(
            TAG,
            " onUpdateStatistic updateStaticsEvent " + updateStaticsEvent.type + " "
        )
        if (updateStaticsEvent.type.equals("reward_add_event")) {
            EventTracker.trackEvent("event_add_show", "", mEntrance)
        }
    }
}
