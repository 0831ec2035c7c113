/*
 * A row view with an icon and a marquee text that shows a schedule entry as its title followed by
 * its start time. All three constructors end in the full one, which inflates the shared
 * text-and-icon layout before any setter can run. setScheduleContent formats the time from the
 * event's startDate and fills both children. It then sizes the icon according to which drawable
 * was passed.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logInfo

class CustomTextView : ConstraintLayout {
    companion object {
        private const val TAG = "CustomTextView"
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.partial_calendar_text_icon_layout, this)
    }

    fun setIconSize(width: Int, height: Int) {
        // width and height are dimension resource ids, converted to pixels by getDimension and
        // truncated to Int. The layout params are changed in place.
        findViewById<ImageView>(R.id.iv_icon)!!.layoutParams.width = context.resources.getDimension(
            width
        ).toInt()
        findViewById<ImageView>(R.id.iv_icon)!!.layoutParams.height = context.resources.getDimension(
            height
        ).toInt()
    }

    fun setScheduleContent(drawableIcon: Int, eventBean: EventBean) {
        val contentStr = eventBean.title
        val string = context.resources.getString(R.string.calendar_schedule_time_title)
        val startDate: String = eventBean.startDate
        // startDate must parse as a Long; a non-numeric string throws NumberFormatException here,
        // before any child view is updated.
        val scheduleTimeStr = DateFormatUtils.long2Str(
            startDate.toLong(), "HH:mm"
        )
        val concat = context.resources.getString(R.string.calendar_schedule_time)
        // The result is the title, a space, then the time between the two string resources:
        // "Meeting" at 09:30 becomes "Meeting " + prefix + "09:30" + suffix.
        val str = "$contentStr $string$scheduleTimeStr$concat"
        logInfo(
            TAG, " setScheduleContent scheduleBirthdayBean : $eventBean contentStr : $str "
        )
        findViewById<ImageView>(R.id.iv_icon)!!.setImageResource(drawableIcon)
        findViewById<MarqueeTextView>(R.id.tv_content)!!.text = str
        // The hint icon gets the dp_16 size and every other icon gets dp_17.
        if (drawableIcon == R.mipmap.ic_calendar_hint_icon) {
            setIconSize(R.dimen.dp_16, R.dimen.dp_16)
        } else {
            setIconSize(R.dimen.dp_17, R.dimen.dp_17)
        }
    }
}
