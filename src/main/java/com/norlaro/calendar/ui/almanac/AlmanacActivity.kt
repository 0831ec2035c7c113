/*
 * Shows the almanac for a day: the date label, a short lunar summary and a detailed list of
 * auspicious and inauspicious entries. initData connects three LiveData streams of
 * WeatherViewModel to their show methods. It then calls loadToday and the two almanac requests
 * with no date. After that, every change comes from the date picker. Picking a date builds a
 * yyyy-MM-dd solar date string, converting from lunar first when the picker says so, then updates
 * the label and requests both almanac data sets again. The view model holds the shared state; the
 * activity itself keeps only the picker.
 */
package com.norlaro.calendar.ui.almanac

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import com.mimelor.calendarview.bean.Calendar
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.mimelor.calendarview.util.LunarUtil
import com.norlaro.calendar.R
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.common.bean.AlmanacDataItemBean
import com.norlaro.calendar.common.bean.AlmanacScopeBean
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.ui.birthday.dialog.BirthdayDatePickerDialog
import com.norlaro.calendar.ui.birthday.dialog.BirthdayDatePickerDialog.OnTimeSelectListener
import com.norlaro.calendar.ui.calendar.util.Util
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import com.norlaro.calendar.ui.weatherday.vm.WeatherViewModel
import kotlinx.android.synthetic.main.activity_almanac.*

class AlmanacActivity : BaseActivity() {
    // Activity-scoped, so the observers in initData and the picker callback work with the same
    // instance.
    private val viewModel: WeatherViewModel by viewModels()

    // birthdayPicker is read only when the lambda runs, so it only has to be assigned in initData
    // before the first click.
    private val dateClickAction = {
        EventTracker.logEvent("almanac_date_click")
        birthdayPicker.showWithDate(System.currentTimeMillis().toString(), true)
    }

    private lateinit var birthdayPicker: BirthdayDatePickerDialog

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AlmanacActivity::class.java))
        }

    }

    override fun getLayoutId() = R.layout.activity_almanac

    override fun initView() {}

    private fun showDate(calendar: Calendar?) {
        // A null calendar still sets the text, with null printed in place of each number.
        tv_calendar_name.text =
            "${calendar?.year}${resources.getString(R.string.common_year)}${calendar?.month}${
                resources.getString(
                    R.string.common_month
                )
            }${calendar?.day}${resources.getString(R.string.common_day)}"
    }

    /**
     * 显示老黄历
     */
    private fun showLunarScope(bean: AlmanacScopeBean?) {
        if (bean != null && bean.almanacSimplifys.isNotEmpty()) {
            // Only the first simplified entry is shown. An empty list shows nothing.
            val data = bean.almanacSimplifys[0]
            tv_zodiac.text = data.lunarCalendar
            tv_week.text = WeatherUtil.weekdayLabel(data.dayOfWeek)
        }
    }

    /**
     * 显示老黄历详情
     */
    private fun showAlmanacData(bean: AlmanacDataItemBean?) {
        // A null bean leaves every detail field showing its previous text.
        bean?.also {
            tv_week_of_year.text = "${getString(R.string.common_week_of)}${bean.week_of_year}${
                getString(
                    R.string.common_week_of1
                )
            }"
            tv_zodiac_sign.text = bean.zodiac
            tv_constellation.text = bean.constellation
            tv_asp_dos.text = bean.dos
            tv_asp_donts.text = bean.donts
            tv_asp_five_elements.text = bean.five_elements
            tv_asp_duty_god.text = bean.duty_god
            tv_asp_provoke_influence.text = bean.provoke_influence
            tv_asp_te_constellation.text = bean.te_constellation
            tv_asp_fetus_god.text = bean.fetus_god
            tv_asp_auspicious_god_dos.text = bean.auspicious_god_dos
            tv_asp_pengzu_taboo.text = bean.peng_god_donts
            tv_asp_twelve_god.text = bean.twelve_god
            tv_asp_evil_god_donts.text = bean.evil_god_donts
            val whb_god = bean.whb_god
            // The same whb_god text is searched three times, once per label, and each list of
            // names is shown one per line; an empty list gives empty text.
            val xiNames = viewModel.parseKeywordValues(whb_god, getString(R.string.almanac_text_happy))
            val caiNames = viewModel.parseKeywordValues(whb_god, getString(R.string.almanac_text_mammon))
            val fuNames = viewModel.parseKeywordValues(whb_god, getString(R.string.almanac_text_bil_liken))
            tv_xishen.text = xiNames.joinToString("\n")
            tv_caishen.text = caiNames.joinToString("\n")
            tv_fushen.text = fuNames.joinToString("\n")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        viewModel.calendarLiveData.observe(this) { showDate(it) }
        viewModel.almanacScopeLiveData.observe(this) { showLunarScope(it) }
        viewModel.almanacLiveData.observe(this) { showAlmanacData(it) }
        birthdayPicker =
            BirthdayDatePickerDialog(this@AlmanacActivity, object : OnTimeSelectListener {
                @SuppressLint("SetTextI18n")
                override fun onTimeChanged(timeInMillis: Long, isPhone: Boolean) {
                    EventTracker.logEvent("almanac_date_finish")
                    // Formatting as yyyy-MM-dd makes split return year, month and day at indexes
                    // 0, 1 and 2.
                    var phoneTime = DateFormatUtils.long2Str(timeInMillis, "yyyy-MM-dd")
                    val timeList = phoneTime.split("-")
                    var tvTimeStr: String
                    // When isPhone is true, the picked numbers are already a solar date and are
                    // sent as formatted. Otherwise they are read as lunar values, converted with
                    // lunarToSolar for the requests, and shown with lunar names.
                    if (isPhone) {
                        tvTimeStr = timeList[0] + "年" + timeList[1] + "月" + timeList[2] + "日"
                    } else {
                        val year = timeList[0].toInt()
                        val month = timeList[1].toInt()
                        val day = timeList[2].toInt()
                        val lunar = LunarUtil.lunarToSolar(year, month, day)
                        phoneTime = run {
                            val str1 = lunar[0].toString()
                            // Month and day are padded so the string keeps the yyyy-MM-dd form;
                            // for example, 3 becomes 03 while 11 stays 11.
                            val str2 = twoDigits(lunar[1])
                            val str3 = twoDigits(lunar[2])
                            "$str1-$str2-$str3"
                        }
                        tvTimeStr =
                            "${Util.getLunarNameOfYear(year)}年${Util.getLunarNameOfMonth(month)}月${
                                Util.getLunarNameOfDay(
                                    day
                                )
                            }"
                    }
                    tv_calendar_name.text = tvTimeStr
                    // Both requests get the solar string, so the label may use lunar names while
                    // the data still refers to the same day.
                    viewModel.requestAlmanacScope(phoneTime)
                    viewModel.requestAlmanac(phoneTime)
                }
            })
        birthdayPicker.setCancelable(true)
        birthdayPicker.setLoopEnabled(true)
        // No date argument is passed here, so the first load uses whatever defaults the view model
        // applies.
        viewModel.loadToday()
        viewModel.requestAlmanacScope()
        viewModel.requestAlmanac()
    }


    // Pads only values below 10; an argument of 10 or more is returned as its plain digits.
    fun twoDigits(i1: Int): String {
        return if (i1 < 10) "0$i1" else "$i1"
    }

    override fun initEvent() {
        // The date label and the calendar icon both open the picker through the same action.
        tv_calendar_name.setOnClickListener {
            dateClickAction.invoke()
        }
        iv_calendar.setOnClickListener {
            dateClickAction.invoke()
        }
        iv_back.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("almanac_show")
    }
}
