package com.norlaro.calendar.ui.calendar.datepicker

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import java.util.Calendar

/**
 * The date-and-time picker of the event dialog: opens at a "yyyy-MM-dd HH:mm" time between the
 * begin and end given, and hands the chosen time back as epoch millis.
 */
class EventDatePicker(context: Context?, private val callback: Callback, beginTime: String, endTime: String) {

    interface Callback {
        fun onTimeSelected(timestamp: Long)
    }

    private val dialog = Dialog(context!!, R.style.Base_Dialog)
    private val datePicker: DatePicker
    private val timePicker: TimePicker

    init {
        dialog.setContentView(R.layout.dialog_event_date_picker)
        datePicker = dialog.findViewById(R.id.date_picker)!!
        timePicker = dialog.findViewById(R.id.time_picker)!!
        timePicker.setIs24HourView(true)
        datePicker.minDate = DateFormatUtils.str2Long(beginTime, PATTERN)
        datePicker.maxDate = DateFormatUtils.str2Long(endTime, PATTERN)
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.currentHour, timePicker.currentMinute, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            dialog.dismiss()
            callback.onTimeSelected(calendar.timeInMillis)
        }
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
    }

    /** With precise time the hour and minute are picked too; otherwise only the day. */
    fun setCanShowPreciseTime(canShowPreciseTime: Boolean) {
        timePicker.visibility = if (canShowPreciseTime) View.VISIBLE else View.GONE
    }

    /** Whether the wheels run on past their last value back to the first. */
    fun setScrollLoop(canLoop: Boolean) {
        setWrap(datePicker, canLoop)
        setWrap(timePicker, canLoop)
    }

    private fun setWrap(view: View, canLoop: Boolean) {
        if (view is NumberPicker) view.wrapSelectorWheel = canLoop
        if (view is ViewGroup) for (i in 0 until view.childCount) setWrap(view.getChildAt(i), canLoop)
    }

    fun setCanShowAnim(canShowAnim: Boolean) {
        dialog.window?.setWindowAnimations(if (canShowAnim) R.style.Bottom_Animation else 0)
    }

    /** Opens at the given "yyyy-MM-dd HH:mm" time. */
    fun show(dateTime: String) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = DateFormatUtils.str2Long(dateTime, PATTERN)
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        timePicker.currentMinute = calendar.get(Calendar.MINUTE)
        dialog.show()
    }

    companion object {
        private const val PATTERN = "yyyy-MM-dd HH:mm"
    }
}
