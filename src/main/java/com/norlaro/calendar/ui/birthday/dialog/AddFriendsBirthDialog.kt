/*
 * Shows a form for adding or editing a friend's birthday (name, sex switch, phone, relation,
 * portrait and a solar or lunar date) and saves it through AddFriendViewModel. newInstance seeds
 * the start date, the mode and the entity, and copies them into the arguments bundle so onCreate
 * can restore them. initView fills the views and initEvent wires the listeners. The date picker
 * callback keeps birthdayParts, birthdayMillis and isGregorian in step, converting lunar picks to
 * a solar timestamp. The only path to saveBirthday is calendarWRPermissionRequest, reached from
 * the done button or from the confirm button of the back-key TipDialog, while contact and portrait
 * picks return through onActivityResult.
 */
package com.norlaro.calendar.ui.birthday.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.CalendarEvent
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.mimelor.calendarview.util.LunarUtil
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.birthday.event.ContactInfo
import com.norlaro.calendar.common.util.SharedPrefsUtils
import com.norlaro.calendar.common.util.StringUtils
import com.norlaro.calendar.dbase.schedule.BirthdayEntity
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.ads.event.UpdateStaticsEvent
import com.norlaro.calendar.ui.birthday.adapter.RelationAdapter
import com.norlaro.calendar.ui.birthday.utils.CircleCropTransformation
import com.norlaro.calendar.ui.birthday.utils.ContactPortraitTool
import com.norlaro.calendar.ui.birthday.vm.AddFriendViewModel
import com.norlaro.calendar.ui.calendar.manager.CalendarManager
import com.norlaro.calendar.ui.calendar.util.Util
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.add_friends_birth_dialog.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Keeps the form's state in fields rather than in views: the picker, save and activity-result
 * paths all read and write birthdayBean, birthdayParts, birthdayMillis, isGregorian and
 * portraitUri, so any new path that changes the date or portrait must update these fields the same
 * way.
 */
class AddFriendsBirthDialog : BaseDialogFragment() {
    /**
     * Created in initData via initViewModel; saveBirthday calls it, so initData must have run
     * before any save.
     */
    private lateinit var viewModel: AddFriendViewModel
    private var relationAdapter: RelationAdapter? = null
    /**
     * Shown by onKeyDown on the back key; its confirm button runs dismissListener, which saves.
     * Stays null if there is no activity when initView runs.
     */
    private var hintDialog: TipDialog? = null
    /**
     * Built in initBeginEventDatePicker, which initView calls before any click listener can show
     * it.
     */
    private lateinit var birthdayPicker: BirthdayDatePickerTabDialog

    /**
     * Start date with a 1-based month, set by newInstance or restored in onCreate, and read by
     * initView and initBeginEventDatePicker.
     */
    private lateinit var calendar: Calendar
    /**
     * Null means add mode until saveBirthday or onRelationItemSelected creates an empty entity;
     * that same object is then filled and handed to the view model.
     */
    private var birthdayBean: BirthdayEntity? = null
    private var contactInfo: ContactInfo? = null
    /**
     * Year, month and day strings split from a yyyy-MM-dd format, e.g. ["1990","05","12"]; after a
     * lunar pick they hold lunar numbers.
     */
    private var birthdayParts: Array<String>? = null
    /**
     * Solar timestamp that saveBirthday stores, seeded from the start date and replaced on each
     * pick.
     */
    private var birthdayMillis: Long? = null
    /**
     * Set from the stored portrait path or from the gallery result; saveBirthday writes its
     * toString into the entity.
     */
    private var portraitUri: Uri? = null
    /**
     * Request code for the gallery pick; the contact pick uses 0, so the two must differ for
     * onActivityResult to tell them apart.
     */
    private val PICK_PHOTO = 1
    /**
     * Passed as the third argument to every EventTracker call here.
     */
    private var entrance: String = ""
    private var isAdding: Boolean = true
    /**
     * True for a solar birthday; changed by the picker and saved with the entity.
     */
    private var isGregorian: Boolean = true




    companion object {
        //    birthdayBean : 为null，走新建生日
        //    birthdayBean : 不null，走修改生日
        fun newInstance(birthdayBean: BirthdayEntity?, entrance: String): AddFriendsBirthDialog {
            val args = Bundle()
            val fragment = AddFriendsBirthDialog()
            var calendar = Calendar()
            var date = java.util.Calendar.getInstance();

            // Starts in add mode; a given entity switches it to edit mode below.
            fragment.isAdding = true

            if (birthdayBean != null) {
                fragment.birthdayBean = birthdayBean
                // birthdayTimestamp is a string of epoch millis, parsed here, so the start date
                // comes from it instead of from today.
                val time = birthdayBean!!.birthdayTimestamp?.toLong()
                date.setTimeInMillis(time!!)
                fragment.isAdding = false
                fragment.isGregorian = birthdayBean.isGregorian

            }

            calendar.year = date.get(java.util.Calendar.YEAR)
            // java.util.Calendar months run 0 to 11 and this Calendar's run 1 to 12, so March (2)
            // becomes 3.
            calendar.month = date.get(java.util.Calendar.MONTH) + 1
            calendar.day = date.get(java.util.Calendar.DAY_OF_MONTH)
            fragment.calendar = calendar
            fragment.arguments = args
            fragment.entrance = entrance
            // Kept in the bundle too, from which onCreate reads them when the system recreates the
            // dialog.
            args.putSerializable("birthdayBean", birthdayBean)
            args.putSerializable("calendar", calendar)
            args.putString("entrance", entrance)
            args.putBoolean("isAdding", fragment.isAdding)
            args.putBoolean("isGregorian", fragment.isGregorian)
            logInfo("AddFriendsBirthDialog"," newInstance birthdayBean : $birthdayBean calendar.year : ${calendar.year}  calendar.month : ${calendar.month} calendar.day : ${calendar.day}")
            return fragment
        }
    }


    override fun getLayoutId(): Int = R.layout.add_friends_birth_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment reads the bundle; on first creation the fields set by
        // newInstance are already in place.
        if (savedInstanceState != null) {
            birthdayBean = requireArguments().getSerializable("birthdayBean") as BirthdayEntity?
            calendar = requireArguments().getSerializable("calendar") as Calendar
            entrance = requireArguments().getString("entrance")!!
            isAdding = requireArguments().getBoolean("isAdding")
            isGregorian = requireArguments().getBoolean("isGregorian")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Checked because onDismiss may have unregistered already; this keeps the calls balanced
        // with the register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // first_enter_key stays true until onDismiss first clears it, so this show event is
        // tracked only from the second opening onward.
        if (!SharedPrefsUtils.getBool("first_enter_key", true)) {
            EventTracker.trackEvent("birth_edit_show", "", entrance)
        }


        // Registers for onUpdateStatistic; onDismiss and onDestroyView remove the registration.
        EventBus.getDefault().register(this)
        // Writes tv_date and birthdayMillis first; the date text it sets is replaced a few lines
        // below.
        initBeginEventDatePicker()
        initItemDecoration()
        hintDialog = activity?.let { TipDialog(it) }
        relationAdapter = RelationAdapter()
        // Three columns, which makes positions 3 to 5 the second row for initItemDecoration.
        val layoutManager = GridLayoutManager(context, 3)
        rl_relation.layoutManager = layoutManager
        rl_relation.adapter = relationAdapter

        val month: Int = calendar.month
        val year: Int = calendar.year

        // birthdayParts comes from the date CalendarManager.dateRoll returns for the start date,
        // formatted yyyy-MM-dd and split on '-', so the parts are zero-padded, e.g. 2001, 03, 09.
        val date = CalendarManager.dateRoll(year, month, calendar.day, false)

        birthdayParts = DateFormatUtils.long2Str(
            date.time,
            "yyyy-MM-dd"
        ).toString().split("-").toTypedArray()

        // saveBirthday stores the solar birthdayMillis as the timestamp, so a lunar birthday is
        // converted back with LunarUtil.solarToLunar and shown by its lunar names; add mode and
        // solar birthdays show the solar parts.
        if(null != birthdayBean) {
            if (!birthdayBean!!.isGregorian){
                // 这里默认设置时间给农历
                val lunar = LunarUtil.solarToLunar(
                    birthdayParts!![0].toInt(),
                    birthdayParts!![1].toInt(),
                    birthdayParts!![2].toInt()
                )
                // lunar holds the year, month and day at indices 0, 1 and 2.
                tv_date.text = Util.getLunarNameOfYear(lunar.get(0)) + MainApplication.getAppContext().resources.getString(
                    R.string.year) +
                        Util.getLunarNameOfMonth(lunar.get(1)) + MainApplication.getAppContext().resources.getString(
                    R.string.month
                ) +
                        Util.getLunarNameOfDay(lunar.get(2))
            }else{
                // 这里默认设置时间给公历
                tv_date.text = "${birthdayParts!![0]}年${birthdayParts!![1]}月${birthdayParts!![2]}日"
            }
        }else{
            // 这里默认设置时间给公历
            tv_date.text = "${birthdayParts!![0]}年${birthdayParts!![1]}月${birthdayParts!![2]}日"
        }

        hintDialog?.setListener(dismissListener)

        // Checked when sex is "1" or missing, so add mode starts checked; in edit mode
        // fillBirthdayFields resets it from the entity, where an empty sex ends unchecked.
        sb_switch.isChecked =
            if (birthdayBean?.sex.equals("1") || birthdayBean?.sex.isNullOrEmpty()) true else false
        sb_switch.setCheckedAnimated(
            if (birthdayBean?.sex.equals("1") || birthdayBean?.sex.isNullOrEmpty()) true else false
        )
        // Returns at once in add mode.
        fillBirthdayFields()
    }

    private fun initItemDecoration() {
        // A one-element array so the offset, read once in pixels from m_dimen_12, can be captured
        // by the decoration below.
        val rightOffset = intArrayOf(0)
        rightOffset[0] = MainApplication.getAppContext().resources.getDimension(R.dimen.m_dimen_12)
            .toInt()

        rl_relation.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                position: Int,
                parent: RecyclerView
            ) {
                super.getItemOffsets(outRect, position, parent)
                // With three columns these positions form the second row, which gets vertical
                // spacing above and below and no side spacing; the other items keep the zero
                // offsets the base method sets.
                if (position == 3 || position == 4 || position == 5) {
                    outRect.left = 0
                    outRect.right = 0
                    outRect.bottom = rightOffset[0]
                    outRect.top = rightOffset[0]
                }
            }
        })
    }

    override fun initEvent() {

        // Toggles the relation grid.
        cl_txt_middle.setOnClickListener {
            onRelationPanelClick(it)
        }

        iv_return.setOnClickListener {
            onBackIconClick(it)
        }

        // The adapter is created in initView, so initView must run before this line.
        relationAdapter!!.setOnRelationSelectedListener(object : RelationAdapter.OnRelationSelectedListener{
            override fun onRelationSelected(position: Int, relation: String) {
                onRelationItemSelected(position,relation)
            }
        })

        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // trim makes a name of only spaces count as empty, which keeps the label in the
                // hint color.
                val nameStr = et_name.text.toString().trim()
                if (nameStr.isEmpty()) {
                    tv_name.setTextColor(
                        ContextCompat.getColor(
                            MainApplication.getAppContext(),
                            R.color.textHintColor
                        )
                    )

                } else {
                    tv_name.setTextColor(
                        ContextCompat.getColor(
                            MainApplication.getAppContext(),
                            R.color.addFriendsTextColor
                        )
                    )
                    // Only an exact length of 8 shows the tip, so it appears each time the trimmed
                    // name reaches 8 characters, not again while it grows past that.
                    if (nameStr.length == 8) {
                        showToast(R.string.dialog_add_friends_birth_tip_2)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        et_call.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Same color rule as the name field, applied to the phone label, without a length
                // tip.
                val nameStr = et_call.text.toString().trim()
                if (nameStr.isEmpty()) {
                    tv_phone.setTextColor(
                        ContextCompat.getColor(
                            MainApplication.getAppContext(),
                            R.color.textHintColor
                        )
                    )
                } else {

                    tv_phone.setTextColor(
                        ContextCompat.getColor(
                            MainApplication.getAppContext(),
                            R.color.addFriendsTextColor
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        // Edit mode opens the picker on the stored timestamp and add mode on the current time,
        // both passed as strings of epoch millis.
        icon_date.setOnClickListener {
            if (birthdayBean != null) {
                birthdayPicker.showWithDate(birthdayBean?.birthdayTimestamp, isGregorian)
            } else {
                birthdayPicker.showWithDate(System.currentTimeMillis().toString(),isGregorian)
            }
        }

        // The permission check calls saveBirthday once both calendar permissions are held.
        tv_completed.setOnClickListener {
            onDonePermissionClick(it)
        }

        // The back key shows the tip dialog instead of closing. A Dialog keeps one key listener,
        // so this one and the one set in onCreateView replace each other, and the last one set
        // handles keys.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            return@setOnKeyListener onKeyDown(dialog,keyCode,event)
        }

        // Asks for READ_CONTACTS before opening the picker; icon_contact below opens the same
        // picker without that check.
        permission_contacts.setOnClickListener {
            onOpenContactsPermissionClick(it)
        }
        icon_contact.setOnClickListener {
            onContactImportClick(it)
        }
        portrait.setOnClickListener {
            onIconPortraitClick(it)
        }

    }

    private fun initViewModel() {
        // The view model is scoped to this fragment.
        viewModel = ViewModelProvider(this).get(AddFriendViewModel::class.java)
    }

    override fun initData() {
        initViewModel()
    }

    private fun fillBirthdayFields() {
        // Only edit mode has an entity at this point; in add mode the views keep their defaults.
        val friendBean = birthdayBean ?: return
        et_name.setText(friendBean.name)
        sb_switch.isChecked = friendBean.sex == "1"
        et_call.setText(friendBean.cellPhoneNumber)
        // Shows the raw stored value first; the try below replaces it with the matching label.
        tv_select_relation.text = friendBean.relationType
        // The path is stored back as the parsed Uri's string before it is logged and checked
        // below.
        portraitUri = Uri.parse(friendBean.portraitPath)
        friendBean.portraitPath = portraitUri.toString()
        logInfo("AddFriendsBirthDialog","mBirthdayBean!!.portraitPath : ${friendBean.portraitPath}")
        if (!StringUtils.isEmptyOrNull(friendBean.relationType)) {
            try {
                tv_relation.setTextColor(
                    ContextCompat.getColor(
                        MainApplication.getAppContext(),
                        R.color.addFriendsTextColor
                    )
                )
                tv_select_relation.setTextColor(
                    ContextCompat.getColor(
                        MainApplication.getAppContext(),
                        R.color.addFriendsTextColor
                    )
                )
                val relationArray = MainApplication.getAppContext().resources.getStringArray(
                    R.array.relation_labels
                )
                // relationType stores an index into R.array.relation_labels, written by
                // onRelationItemSelected. A non-numeric or out-of-range value is caught below, and
                // the raw text set above stays shown.
                tv_select_relation.text = relationArray[friendBean.relationType.toInt()]
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With a stored portrait the image loads circle-cropped; without one, ContactPortraitTool
        // draws a portrait from the name instead.
        if (!StringUtils.isEmptyOrNull(friendBean.portraitPath)) {
            Glide.with(MainApplication.getAppContext()).load(portraitUri)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(portrait)
        } else
        {
            var contactPortraitTool = ContactPortraitTool(MainApplication.getAppContext())
            var drawable = contactPortraitTool.createPortraitDrawable(friendBean.name)
            (Glide.with(MainApplication.getAppContext()).load(drawable)
                .transform(CircleCropTransformation(10))).into(portrait)

        }

        tv_name.setTextColor(
            ContextCompat.getColor(
                MainApplication.getAppContext(),
                R.color.addFriendsTextColor
            )
        )
        tv_phone.setTextColor(
            ContextCompat.getColor(
                MainApplication.getAppContext(),
                R.color.addFriendsTextColor
            )
        )
    }

    private fun saveBirthday() {
        val name: String
        val sex: String
        val cellPhoneNumber: String
        //如果为添加，初始化数据
        if (birthdayBean == null) {
            // In add mode the entity is created here, unless onRelationItemSelected already made
            // one that holds the relation.
            birthdayBean = BirthdayEntity()
        }
        name = et_name.text.toString().trim()
        sex = if (sb_switch.isChecked) {
            "1"
        } else {
            "0"
        }

        cellPhoneNumber = et_call.text.toString().trim()

        // An empty trimmed name stops the save with a toast, and the dialog stays open.
        if (name.isNotEmpty()) {
            birthdayBean?.name = name
        } else {
            showToast(R.string.tv_please_edit_name)
            return
        }
        birthdayBean?.sex = sex
        birthdayBean?.friendType = "friend_default"
        birthdayBean?.cellPhoneNumber = cellPhoneNumber
        birthdayBean?.portraitPath = portraitUri.toString()
        birthdayBean?.isGregorian = isGregorian

        // birthdayMillis is seeded in initBeginEventDatePicker, so the current-time fallback
        // applies only if that never ran. After a lunar pick this stores the converted solar time,
        // not the raw picker value that onTimeChanged wrote into the entity.
        if (birthdayMillis != null) {
            birthdayBean?.birthdayTimestamp = birthdayMillis.toString()
        } else {
            birthdayBean?.birthdayTimestamp = System.currentTimeMillis().toString()
        }

        //如果为新建，则向数据库当中插入这条数据
        if (!TextUtils.isEmpty(CalendarEvent.queryCalId())) {
            if (isAdding) {
                viewModel.addFriendBirthday(birthdayBean!!)
            } else {
                viewModel.updateFriendBirthday(birthdayBean!!)
            }
        } else {
            // A failing toast is caught, so the return below still runs.
            try {
                Toast.makeText(
                    MainApplication.getAppContext(),
                    "未获取到设备信息，请在设置-示例应用中关闭“空白通行证”权限",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
            }
            return
        }

        // 添加好友生日埋点 birth_edit_click 埋点参数 type 1:完成；2:取消
        EventTracker.trackEvent("birth_edit_click", "1", entrance)

        // Closes the host activity and then this dialog, which also clears first_enter_key.
        activity?.finish()
        onDismiss()
    }

    private fun initBeginEventDatePicker() {
        val month: Int = calendar.month
        val year: Int = calendar.year
        // The same rolled start date as in initView, formatted yyyy-MM-dd; initView replaces this
        // text right after the call.
        val calendarBeginString: String =
            DateFormatUtils.long2Str(
                CalendarManager.dateRoll(year, month, calendar.day, false).time,
                "yyyy-MM-dd"
            )
        tv_date.text = calendarBeginString
        // Seeds the saved time, so a save without any pick keeps the start date.
        birthdayMillis = DateFormatUtils.str2Long(calendarBeginString,"yyyy-MM-dd")

        //初始化时间选择器
        birthdayPicker = BirthdayDatePickerTabDialog(context, object :
            BirthdayDatePickerTabDialog.TabOnTimeSelectListener {
            @SuppressLint("SetTextI18n")
            override fun onTimeChanged(time: Long, solar: Boolean) {

                // saveBirthday later overwrites the timestamp with birthdayMillis, so in lunar
                // mode this raw value is not what gets saved.
                birthdayBean?.birthdayTimestamp = time.toString()
                birthdayBean?.isGregorian = solar
                isGregorian = solar
                // time is split as if it were a solar date; in lunar mode its fields stand for the
                // lunar date picked, e.g. 2020-04-08 is read as lunar year 2020, month 4, day 8.
                birthdayParts =
                    DateFormatUtils.long2Str(time, "yyyy-MM-dd").split("-").toTypedArray()

                // solarFlag only chooses whether the year is shown (true: year, month and day;
                // false: month and day). The saved time is the same either way.
                val flag = birthdayPicker.solarFlag
                if (flag) {
                    if (solar) {
                        // 公历
                        birthdayMillis = time
                        tv_date.text = birthdayParts!![0] + "年" + birthdayParts!![1] + "月" + birthdayParts!![2] + "日"
                    } else {
                        // 农历
                        tv_date.text = Util.getLunarNameOfYear(birthdayParts!![0].toInt()) + "年" +
                                Util.getLunarNameOfMonth(birthdayParts!![1].toInt()) + "月" +
                                Util.getLunarNameOfDay(birthdayParts!![2].toInt())
                        // Converts the lunar parts to a solar birthdayMillis.
                        computeBirthdayMillis()
                    }
                } else {
                    if (solar) {
                        // 公历
                        birthdayMillis = time
                        tv_date.text = birthdayParts!![1] + "月" + birthdayParts!![2] + "日"
                    } else {
                        // 农历
                        tv_date.text = Util.getLunarNameOfMonth(birthdayParts!![1].toInt()) + "月" +
                                Util.getLunarNameOfDay(birthdayParts!![2].toInt())
                        computeBirthdayMillis()
                    }
                }
            }
        })
        birthdayPicker!!.setCancelable(true)
        birthdayPicker!!.setLoopEnabled(true)
    }

    private fun computeBirthdayMillis() {
        // A Boolean, despite its name, that is true when Util.getMonthLeapByYear returns 1 for the
        // year; it goes to lunarToSolar as the fourth argument.
        val calendar =
            if (Util.getMonthLeapByYear(birthdayParts!![0].toInt()) == 1) true else false
        val solar = LunarUtil.lunarToSolar(
            birthdayParts!![0].toInt(),
            birthdayParts!![1].toInt(),
            birthdayParts!![2].toInt(),
            calendar
        )
        // solar holds the year, month and day, e.g. [2020, 5, 29] becomes the string "2020-5-29
        // 00:00" before it is parsed with the yyyy-MM-dd pattern.
        birthdayMillis = DateFormatUtils.str2Long("${solar[0]}-${solar[1]}-${solar[2]} 00:00","yyyy-MM-dd")
    }

    /**
     * [TipDialog.OnConfirmListener] 确认点击事件
     */
    private val dismissListener = object : TipDialog.OnConfirmListener {
        // Confirming the back-key tip saves through the permission check and then closes the tip;
        // the form stays open unless saveBirthday closes it.
        override fun onConfirm() {
            calendarWRPermissionRequest()
            hintDialog?.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    // 检测是否是返回键
    private fun onKeyDown(dialog: DialogInterface?,keyCode:Int,event:KeyEvent?): Boolean {
        // Consumes the back key, so the dialog stays open while the tip shows; any other key is
        // passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //show the popup window
            hintDialog?.show()
            return true
        }
        return false
    }

    @SuppressLint("IntentReset")
    private fun openContactPicker() {
        val intent = Intent()
        val uri = Uri.parse("content://contacts")
        intent.action = Intent.ACTION_PICK
        intent.data = uri
        // Intent.setType clears the data set above, so the request carries only the phone_v2 MIME
        // type; this is the reset that the IntentReset suppression covers.
        intent.type = "vnd.android.cursor.dir/phone_v2"
        // Request code 0 routes the result to the contact branch of onActivityResult.
        startActivityForResult(intent, 0)
    }

    private fun calendarWRPermissionRequest() {
        val context = MainApplication.getAppContext()
        val read_calendar_granted =
            PermissionX.isGranted(context, Manifest.permission.READ_CALENDAR)
        val write_calendar_granted =
            PermissionX.isGranted(context, Manifest.permission.WRITE_CALENDAR)

        // With both calendar permissions already held, the save runs at once and the description
        // panel is never shown.
        if (read_calendar_granted && write_calendar_granted) {
            saveBirthday()
            return
        }


        // The panel stays visible for the whole system prompt and is hidden in the result
        // callback.
        permissionDescription.setTitle(getString(R.string.authority_calendar))
        permissionDescription.visibility = View.VISIBLE

        PermissionX.init(requireActivity())
            .permissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            .onExplainRequestReason { scope, deniedList ->

            }
            .request { allGranted, grantedList, deniedList ->
                permissionDescription.visibility = View.GONE

                // Any denial shows a toast and skips the save.
                if (allGranted) {
                    saveBirthday()
                } else {
                    showToast(R.string.calendar_permission_not_granted)
                }
            }

    }

    private fun readContact(data: Uri): ContactInfo? {
        // Also replaces the contactInfo field with the new object it fills.
        contactInfo = ContactInfo()
        val projection =
            arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        // Returns null when the query gives no cursor.
        val cursor =
            MainApplication.getAppContext().contentResolver.query(data, projection, null, null, null)
                ?: return null
        if (cursor.moveToFirst()) {
            if (cursor.count > 0) {
                // Walks every row but keeps only the last row's name and number; with no rows the
                // returned object keeps its defaults.
                do {
                    val name = cursor.getString(0)
                    val number = cursor.getString(1)
                    contactInfo?.name = name
                    contactInfo?.number = number
                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        return contactInfo
    }

    private fun onRelationPanelClick(view: View) {
        if (ctl_select_relation.visibility == View.VISIBLE) {
            ctl_select_relation.visibility = View.GONE
        } else {
            ctl_select_relation.visibility = View.VISIBLE
        }
    }

    private fun onBackIconClick(view: View) {
        // 添加好友生日埋点 birth_edit_click 埋点参数 type 1:完成；2:取消
        EventTracker.trackEvent("birth_edit_click", "2", entrance)
        onDismiss()
    }

    private fun onRelationItemSelected(position: Int, relation: String) {
        // Marks the item in the grid, shows its text, and turns both labels to the filled color.
        relationAdapter!!.setSelectedIndex(position)
        tv_select_relation.text = relation
        tv_select_relation.setTextColor(
            ContextCompat.getColor(
                MainApplication.getAppContext(),
                R.color.addFriendsTextColor
            )
        )
        tv_relation.setTextColor(
            ContextCompat.getColor(
                MainApplication.getAppContext(),
                R.color.addFriendsTextColor
            )
        )
        // Creates the entity early in add mode so the relation has a place to be stored;
        // saveBirthday then reuses it, and isAdding stays unchanged.
        if (birthdayBean == null) {
            birthdayBean = BirthdayEntity()
        }
        // Saved as the position index, which fillBirthdayFields maps back through
        // R.array.relation_labels.
        birthdayBean!!.relationType = position.toString()
        ctl_select_relation.visibility = View.GONE
    }

    private fun onDonePermissionClick(view: View) {
        calendarWRPermissionRequest()
    }

    private fun onOpenContactsPermissionClick(view: View){
        val context = MainApplication.getAppContext()
        val read_contact_granted =
            PermissionX.isGranted(context, Manifest.permission.READ_CONTACTS)
        // With the permission already held, the picker opens without a prompt.
        if (read_contact_granted) {
            openContactPicker()
            return
        }
        PermissionX.init(requireActivity())
            .permissions(Manifest.permission.READ_CONTACTS)
            .onExplainRequestReason { scope, deniedList ->

            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    openContactPicker()
                } else {
                    showToast(R.string.contact_permission_not_granted)
                }
            }

    }

    private fun onContactImportClick(view: View){
        // Same picker intent and request code as openContactPicker, but opened without the
        // READ_CONTACTS check.
        val intent = Intent()
        val uri = Uri.parse("content://contacts")
        intent.action = Intent.ACTION_PICK
        intent.data = uri
        intent.type = "vnd.android.cursor.dir/phone_v2"
        startActivityForResult(intent, 0)
    }

    private fun onIconPortraitClick(view: View){
        // Picks from external images; the result comes back under PICK_PHOTO.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, PICK_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 is the contact pick; the branch depends only on data being present, and a
        // null data intent returns without changes.
        if (requestCode == 0) {
            if (data == null) {
                return
            }

            val contactData: Uri? = data.data
            val contactInfo = readContact(contactData!!)!!

            // Overwrites whatever name and phone were typed; the text watchers then recolor the
            // labels.
            et_name.setText(contactInfo.name)
            et_call.setText(contactInfo.number)
        } else if (requestCode == PICK_PHOTO) {
            // A picked image becomes the portrait to save; with no data the placeholder sb_normal
            // is shown, and portraitUri keeps its earlier value.
            if (data != null) {

               portraitUri = data.data!!
                Glide.with(MainApplication.getAppContext()).load(portraitUri)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(portrait)

            } else {
                Glide.with(MainApplication.getAppContext()).load(R.drawable.sb_normal)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(portrait)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog!!
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back closes the dialog here, and returning false leaves the event unconsumed;
                // initEvent sets the other back handler.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onDismiss()
                }
                return false
            }
        })

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 关闭此页面
     */
    private fun onDismiss() {
        // Save, the back icon and the key handler in onCreateView all close through here; clearing
        // first_enter_key makes later openings track birth_edit_show in initView.
        dismiss()
        SharedPrefsUtils.putBool("first_enter_key", false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onUpdateStatistic(updateStaticsEvent: UpdateStaticsEvent) {
        logInfo(
            "AddFriendsBirthDialog",
            " onUpdateStatistic updateStaticsEvent ${updateStaticsEvent.type} "
        )
        // Called only while registered, from initView until onDismiss or onDestroyView; only the
        // type reward_add_friends_birthday tracks the show event.
        if (updateStaticsEvent.type.equals("reward_add_friends_birthday")) {
            EventTracker.trackEvent("birth_edit_show", "", entrance)
        }
    }


}
