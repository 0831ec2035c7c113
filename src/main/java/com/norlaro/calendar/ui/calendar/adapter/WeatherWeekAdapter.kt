/*
 * Shows one row per day in `calendars`, each with its weekday, Gregorian and lunar date, that
 * day's weather card and, when `isScrollEnabled` is set, an expandable list of that day's schedule
 * entries. Weather and schedule data are looked up by the day's `toString()` key in
 * `WeatherRepository` and `ScheduleRepository`. The adapter registers itself on the default
 * EventBus when it is built, so `onDestroy` must be called to unregister it. A weather event
 * rebinds every row as it is. A schedule event first re-queries the events of every day and then
 * rebinds.
 */
package com.norlaro.calendar.ui.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mimelor.calendarview.bean.Calendar
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.scenic.data.WeatherRepository
import com.norlaro.calendar.ui.calendar.bean.ScheduleEvent
import com.norlaro.calendar.ui.calendar.bean.Weather15DayEvent
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.calendar.util.CalendarUtil
import com.norlaro.calendar.ui.calendar.view.week.CustomTextView
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import com.norlaro.calendar.log.logInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//天气适配器
class WeatherWeekAdapter(var calendars: MutableList<Calendar>, var isScrollEnabled: Boolean) :
    RecyclerView.Adapter<WeatherWeekAdapter.ViewHolder>() {

    /**
     * Weekday names are indexed by row position, so row 0 takes the first name; the list must not
     * have more rows than this array has entries.
     */
    private var mWeekArray: Array<String>
    /**
     * Lunar month names are indexed by lunar month minus one.
     */
    private var mDataArray: Array<String>

    companion object {
        private const val TAG = "WeatherWeekAdapter"
    }

    /**
     * Both arrays are loaded from the application context, so they do not depend on any view. The
     * `isRegistered` check stops a second registration of the same instance.
     */
    init {
        mWeekArray = MainApplication.getAppContext().resources.getStringArray(R.array.chinese_item_week_array)
        mDataArray = MainApplication.getAppContext().resources.getStringArray(R.array.chinese_month_array)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getItemCount(): Int {
        return calendars.size
    }

    /**
     * Runs on the main thread because `notifyDataSetChanged` must. The repositories are not read
     * here; each rebound row reads its weather again in `bindWeatherView`.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityWeatherEvent(weather15DayEvent: Weather15DayEvent) {
        notifyDataSetChanged()
        logInfo(TAG, "城市天气事件:$weather15DayEvent")
    }


    /**
     * Must be called when the owner goes away, otherwise the default EventBus keeps this adapter
     * and its calendars reachable.
     */
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Re-queries every day, not only the changed one. A day opens expanded whenever it has at
     * least one event, which discards any collapse the user made by hand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleEvent(scheduleEvent: ScheduleEvent) {
        for (calendar in calendars) {
            val calendarStr = calendar.toString()
            val eventBeans = ScheduleRepository.queryEvents(calendarStr)
            calendar.eventBeans = eventBeans
            calendar.isVisible = eventBeans.size != 0
        }
        notifyDataSetChanged()
        logInfo(TAG, "onScheduleEvent")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_weather_week, parent, false)
        // The parent's context is kept in the holder, which uses it to build `CustomTextView` rows
        // and read dimensions.
        return ViewHolder(view, parent.context)
    }


    /**
     * Declared `inner` so that it can read `calendars`, the name arrays and `isScrollEnabled`, and
     * call `notifyDataSetChanged`.
     */
    inner class ViewHolder(view: View, var context: Context) :
        RecyclerView.ViewHolder(view) {
        var clHeader: ConstraintLayout? = view.findViewById(R.id.cl_header)
        var ivSelect: ImageView? = view.findViewById(R.id.iv_select)
        var tvWeek: TextView? = view.findViewById(R.id.tv_week)
        var tvDate: TextView? = view.findViewById(R.id.tv_date)
        var tvLunarDate: TextView? = view.findViewById(R.id.tv_lunar_date)
        var tvTemperature: TextView? = view.findViewById(R.id.tv_temperature)
        var ivWeather2: ImageView? = view.findViewById(R.id.iv_weather2)
        var ivWeather: ImageView? = view.findViewById(R.id.iv_weather)

        var ivArrow: ImageView? = view.findViewById(R.id.iv_arrow)
        var clBottom: LinearLayout? = view.findViewById(R.id.cl_bottom)
        var clContent: ConstraintLayout? = view.findViewById(R.id.cl_content)


        @SuppressLint("SetTextI18n")
        private fun bindDateView(position: Int) {
            tvWeek?.text = mWeekArray[position]
            // For example, month 3 and day 5 give "3", the month suffix, "5" and the day suffix.
            tvDate?.text =
                calendars[position].month.toString() + MainApplication.getAppContext().resources.getString(
                    R.string.calendar_month
                ) + calendars[position].day + MainApplication.getAppContext().resources.getString(
                    R.string.calendar_day
                )


            // When the day has a Gregorian festival, only the `lunar` field is shown. Otherwise
            // the lunar month name is put in front of it, so lunar month 1 uses `mDataArray[0]`.
            if (calendars[position].gregorianFestival.isNotEmpty()) {
                tvLunarDate?.text = calendars[position].lunar
            } else {
                tvLunarDate?.text =
                    mDataArray[calendars[position].lunarCalendar.month - 1] + MainApplication.getAppContext().resources.getString(
                        R.string.calendar_month
                    ) + calendars[position].lunar
            }

            // `INVISIBLE` rather than `GONE` keeps the marker's space, so the layout does not
            // shift between days.
            if (calendars[position].isCurrentDay) {
                ivSelect?.visibility = View.VISIBLE
            } else {
                ivSelect?.visibility = View.INVISIBLE
            }
        }

        /**
         * Takes no parameter. It reads the holder's own `position` property, and the arrow
         * listener below reads it again at click time.
         */
        private fun bindScheduleView() {
            //注意：循环之前，先将上次显示的计划清除（如果有）
            if (clBottom?.childCount!! > 0) {
                // Holders are recycled, so the entries of the previously bound day are removed
                // first; otherwise they would pile up.
                clBottom?.removeAllViews()
            }
            val eventBeans = calendars[position].eventBeans
            for (eventBean in eventBeans) {
                val customTextView = CustomTextView(context)
                // Type "1" takes its icon from `CalendarUtil` by `scheduleTypeIndex`. Every other
                // type shows the festival icon.
                if (eventBean.scheduleType == "1") {
                    val drawable = CalendarUtil.getCalendarIcon(eventBean.scheduleTypeIndex)
                    customTextView.setScheduleContent(drawable, eventBean)
                } else {
                    customTextView.setScheduleContent(R.mipmap.icon_festival, eventBean)
                }
                clBottom?.addView(customTextView)
                // The cast comes after `addView` because the parent then gives the child
                // LinearLayout params; the margins are set on those params.
                val lp = customTextView.layoutParams as LinearLayout.LayoutParams
                lp.leftMargin = context.resources.getDimension(R.dimen.calendarPaddingLeft).toInt()
                lp.topMargin = context.resources.getDimension(R.dimen.calendarPaddingLeft).toInt()
                lp.bottomMargin = context.resources.getDimension(R.dimen.calendarPaddingLeft).toInt()
            }

            // The stored `isVisible` flag, not the child count, decides whether the list is shown
            // and which arrow image is used.
            if (calendars[position].isVisible) {
                clBottom?.visibility = View.VISIBLE
                ivArrow?.setImageResource(R.mipmap.ic_collapse_arrow)
            } else {
                clBottom?.visibility = View.GONE
                ivArrow?.setImageResource(R.mipmap.ic_expand_arrow)
            }

            //如果有计划，点击箭头切换展开/收起
            if (clBottom?.childCount!! > 0) {
                // The arrow only toggles the stored flag. The rebind that follows reapplies
                // visibility through the block above, so the state survives recycling.
                ivArrow?.setOnClickListener {
                    if (calendars[position].isVisible) {
                        calendars[position].isVisible = false
                        ivArrow?.setImageResource(R.mipmap.ic_expand_arrow)
                    } else {
                        calendars[position].isVisible = true
                        ivArrow?.setImageResource(R.mipmap.ic_collapse_arrow)
                    }
                    notifyDataSetChanged()
                }
            } else {
                // Clearing the listener stops a recycled holder from keeping a toggle for a day
                // that has no entries.
                ivArrow?.setOnClickListener(null)
            }
        }

        @SuppressLint("SetTextI18n")
        private fun bindWeatherView(position: Int) {
            // A null result means the repository holds no forecast for this date.
            val home15dayBean: Home15dayBean? =
                WeatherRepository.findHome15dayByDate(calendars[position].toString())
            // Without data the row falls back to the cloudy card and the `w6` icon. It shows the
            // second icon and clears the temperature text so that a recycled row shows no stale
            // value.
            if (home15dayBean == null) {
                ivWeather2?.visibility = View.VISIBLE
                clContent?.setBackgroundResource(R.drawable.card_cloudy)
                ivWeather2?.setImageResource(R.drawable.w6)
                ivWeather?.setImageResource(R.drawable.w6)

                tvTemperature?.text = ""
            } else {
                // With data, the card and the icon are both chosen from the same `iconType`.
                ivWeather2?.visibility = View.INVISIBLE
                clContent?.setBackgroundResource(WeatherUtil.getWeatherCardRes(home15dayBean.iconType))
                ivWeather?.setImageResource(WeatherUtil.getWeatherIconRes(home15dayBean.iconType))

                // A minimum of "12" and a maximum of "20" give "12", the degree sign, the
                // separator string, "20" and the degree sign.
                tvTemperature?.text =
                    home15dayBean.min + MainApplication.getAppContext().resources.getString(R.string.degree) + MainApplication.getAppContext().resources.getString(
                        R.string.soil_line
                    ) + home15dayBean.max + MainApplication.getAppContext().resources.getString(R.string.degree)
            }
        }


        private fun bindBirthdayView() {
            //TODO 生日

        }

        @SuppressLint("SetTextI18n")
        fun bindView(position: Int) {
            //绑定数据
            bindDateView(position)
            bindWeatherView(position)
            // Date and weather are always bound, but schedules only when `isScrollEnabled` is
            // true. When it is false, the bottom container keeps whatever state the layout or a
            // previous bind left.
            if (isScrollEnabled) {
                //TODO 绑定计划和节日
                bindScheduleView()
                bindBirthdayView()
            }
        }

        fun initEvent() {
            //TODO 点击事件
        }
    }


}
