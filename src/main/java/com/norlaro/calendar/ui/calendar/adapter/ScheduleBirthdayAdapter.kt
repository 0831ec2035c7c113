/*
 * Shows schedule and birthday EventBean items in a RecyclerView, one CustomTextView row each.
 * notifyDataChange replaces the whole list, drops items whose title repeats an earlier one, and
 * rebinds all rows. bindView chooses the icon and arrow from scheduleType. Tapping a row with
 * scheduleType "2" posts a BirthdayRemainEvent on the default EventBus; there is no listener
 * interface.
 */
package com.norlaro.calendar.ui.calendar.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.event.bean.EventBean
import com.norlaro.calendar.R
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.event.BirthdayRemainEvent
import com.norlaro.calendar.ui.calendar.util.CalendarUtil
import com.norlaro.calendar.ui.calendar.view.week.CustomTextView
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * 纪念日或日程的适配器
 */
class ScheduleBirthdayAdapter : RecyclerView.Adapter<ScheduleBirthdayAdapter.ViewHolder>() {
    private val TAG = "ScheduleBirthdayAdapter"
    private var eventBeans = arrayListOf<EventBean>()

    override fun getItemCount(): Int {
        return eventBeans.size
    }

    /**
     * 日程数据改变刷新界面
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataChange(
        tempEventBeans: ArrayList<EventBean>
    ) {
        // Empty input clears the previous list and returns early.
        if (tempEventBeans.isEmpty()){
            eventBeans.clear()
            notifyDataSetChanged()
            return
        }
        // currentSet holds the titles seen so far. HashSet.add returns false for a repeat, so the
        // filter keeps only the first item with each title. For example, titles [A, B, A, null,
        // null] become [A, B, null].
        val currentSet = hashSetOf<String?>()
        val currentList = arrayListOf<EventBean>()
        val result = tempEventBeans.filter {
            currentSet.add(it.title)
        }
        result.forEach {
            currentList.add(it)
        }
        // eventBeans is a list owned by the adapter and refilled here. Later changes to the
        // caller's list do not reach the rows until notifyDataChange runs again.
        eventBeans.clear()
        eventBeans.addAll(currentList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_birthday, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clContent: ConstraintLayout? = view.findViewById(R.id.clContent)
        var ctvContent: CustomTextView? = view.findViewById(R.id.ctvContent)
        var ivArrow: ImageView? = view.findViewById(R.id.ivArrow)

        fun bindView(position: Int) {
            val bean = eventBeans[position]
            logInfo(TAG, " scheduleBirthdayBeans : ${bean.scheduleType}")
            // scheduleType "1" takes its icon from scheduleTypeIndex through CalendarUtil and
            // hides the arrow. Every other value gets the birthday icon with the arrow shown.
            if (bean.scheduleType == "1") {
                ctvContent?.setScheduleContent(
                    CalendarUtil.getCalendarIcon(bean.scheduleTypeIndex),
                    bean
                )
                ivArrow?.visibility = View.INVISIBLE
            } else {
                ctvContent?.setScheduleContent(R.mipmap.lys_birthday, bean)
                ivArrow?.visibility = View.VISIBLE
            }
            clContent?.setOnClickListener {
                // Only scheduleType "2" rows react to a tap. The posted event carries the bean's
                // birthdayId and birthdayType to EventBus subscribers.
                if (bean.scheduleType == "2") {
                    EventBus.getDefault().post(
                        BirthdayRemainEvent(
                            bean.birthdayId,
                            bean.birthdayType
                        )
                    )
                }
            }
        }
    }
}
