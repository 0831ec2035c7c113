/*
 * Shows a RecyclerView of mixed items: a Pair of start and end dates becomes a week of events, and
 * a String becomes a month heading with an icon and an ad. getItemViewType picks the holder by
 * runtime type, and onBindViewHolder casts the item back, so any other type is treated as a week
 * and fails the cast. Each week row runs ScheduleRepository.queryEvents and puts the result into a
 * new EventsAdapter on its nested list.
 */
package com.norlaro.calendar.ui.schedule.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.databinding.ItemMonthBinding
import com.norlaro.calendar.databinding.ItemScheduleBinding
import com.norlaro.calendar.ui.calendar.data.ScheduleRepository
import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleAdapter(
    private val items: List<Any>,  // Any: 周日程/月节日提醒
    private var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each week's query callback overwrites this, so it only refers to the most recently built
     * EventsAdapter; each nested list keeps its own adapter.
     */
    private var eventsAdapter: EventsAdapter? = null
    /**
     * One pool shared by the nested event lists of all week rows, so event views from one week can
     * be reused in another.
     */
    private var recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * Read in each query callback: while it is null, a week's list gets no adapter and shows no
     * events.
     */
    var listener: EventsAdapter.EventClickListener? = null
    private val viewTypeIntroduction = 1
    private var viewTypeSchedule = 0
    private val monthIcons = mapOf(
        1 to R.mipmap.ic_jan,
        2 to R.mipmap.ic_feb,
        3 to R.mipmap.ic_mar,
        4 to R.mipmap.ic_apr,
        5 to R.mipmap.ic_may,
        6 to R.mipmap.ic_jun,
        7 to R.mipmap.ic_jul,
        8 to R.mipmap.ic_aug,
        9 to R.mipmap.ic_sept,
        10 to R.mipmap.ic_oct,
        11 to R.mipmap.ic_nov,
        12 to R.mipmap.ic_dec
    )
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * 根据日期查找对应的位置
     * @param date 日期，格式为 "yyyy-MM-dd"
     * @return 日期在集合中的索引，如果未找到则返回 -1
     */
    private fun findPositionForDate(date: String): Int {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // Returns the first Pair whose range holds the date; String items are skipped, and an
        // unparseable bound throws at the !! below.
        items.forEachIndexed { index, item ->
            if (item is Pair<*, *>) {
                val startDate = item.first as String
                val endDate = item.second as String

                val startDateObj = dateFormat.parse(startDate)!!
                val endDateObj = dateFormat.parse(endDate)!!

                // 对日期进行格式化
                val startDateFormated = dateFormat.format(startDateObj)
                val endDateFormated = dateFormat.format(endDateObj)

                // Reformatting pads both bounds to yyyy-MM-dd, where string order matches date
                // order. For 2024-03-06 and the week 2024-03-04 to 2024-03-10 both checks pass,
                // since both bounds are inclusive.
                if (date.compareTo(startDateFormated) >= 0 && date.compareTo(endDateFormated) <= 0) {
                    return index
                }
            }
        }

        return -1
    }

    /**
     * 获取 Adapter 中条目数量
     * @return 条目数量
     */
    override fun getItemCount(): Int = items.size

    /**
     * 获取条目的唯一 ID
     * @param position 条目位置
     * @return 条目唯一 ID
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    /**
     * 获取条目的视图类型
     * @param position 条目位置
     * @return 视图类型
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) viewTypeIntroduction else viewTypeSchedule
    }

    /**
     * 重置缓存
     */
    fun resetCache() {
        // The repository cache is cleared before every row is rebound, so each bound week calls
        // queryEvents again.
        ScheduleRepository.cache.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取今天在集合中的索引位置
     * @return 今天在集合中的索引位置
     */
    fun getTodayPosition(): Int {
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Gives -1 when today falls inside no Pair range.
        return findPositionForDate(todayDate)
    }

    /**
     * 创建 ViewHolder
     * @param parent 父视图
     * @param viewType 视图类型
     * @return 创建的 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            viewTypeSchedule -> {
                val binding = ItemScheduleBinding.inflate(layoutInflater, parent, false)
                ScheduleViewHolder(binding)
            }

            else -> {
                val binding = ItemMonthBinding.inflate(layoutInflater, parent, false)
                IntroductionViewHolder(binding)
            }
        }
    }

    /**
     * 绑定 ViewHolder
     * @param holder ViewHolder
     * @param position 条目位置
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ScheduleViewHolder -> holder.bindWeek(items[position] as Pair<String, String>)
            is IntroductionViewHolder -> holder.bindIntroduction(items[position] as String)
        }
    }

    /**
     * 自定义 ViewHolder
     */
    inner class ScheduleViewHolder(private val binding: ItemScheduleBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * 绑定某周日程安排的信息
         * @param week 周信息
         */
        @SuppressLint("SuspiciousIndentation")
        fun bindWeek(week: Pair<String, String>) {
            binding.list.setRecycledViewPool(recycledViewPool)
            binding.list.setNestedScrollingEnabled(false)
            binding.list.setHasFixedSize(true)

            val startDate = dateFormat.parse(week.first)!!
            val endDate = dateFormat.parse(week.second)!!

            val startDateFormated = dateFormat.format(startDate)
            val endDateFormated = dateFormat.format(endDate)

            binding.titleText.text = "$startDateFormated 至 $endDateFormated"

            // The callback replaces the list's adapter on every bind, so a recycled holder drops
            // the EventsAdapter it held before.
            ScheduleRepository.queryEvents(startDateFormated, endDateFormated) { events ->
                if (listener != null) {
                    eventsAdapter = EventsAdapter(listener!!)
                } else {
                    eventsAdapter = null
                }
                eventsAdapter?.submitList(events)
                // Stable IDs are set before the adapter is attached, because RecyclerView rejects
                // that change once an adapter has observers.
                eventsAdapter?.setHasStableIds(true)
                binding.list.adapter = eventsAdapter
            }
        }
    }

    /**
     * 自定义 ViewHolder
     */
    inner class IntroductionViewHolder(private val binding: ItemMonthBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * 绑定月份简介的信息
         * @param introductionText 月份简介文本
         */
        fun bindIntroduction(introductionText: String) {
            binding.text.text = introductionText
            // Characters 5 and 6 are read as the month: for text starting 2024-03 this gives 3 and
            // ic_mar. Shorter text, or non-digits there, throws.
            val month = introductionText.substring(5, 7).toInt()

            // A month outside 1 to 12, such as 13, falls back to the January icon.
            val iconRes = monthIcons[month] ?: R.mipmap.ic_jan
            binding.icon.setImageResource(iconRes)

            val tag = "monthsIcon"
            binding.icon.setTag(R.id.icon, tag)
            if (binding.icon.tag != null && binding.icon.getTag(R.id.icon).equals(tag)
            ) {
                // The adapter's context must be an Activity, or this cast throws.
                Glide.with(context as Activity).load(iconRes).into(binding.icon)
            }

            //  广告
            if (context != null) {
                binding.adContainer.loadFlowAd(context as Activity, binding.adContainer, "_schedule")
            }
        }
    }

    /**
     * This is evaluated once, when the class initializes, through MainApplication.appContext, so
     * that context must already be set.
     */
    companion object {
        // 日历事件tips
        val birthdayEventTips = MainApplication.appContext.resources.getString(R.string.birthday_event_tips)
    }
}
