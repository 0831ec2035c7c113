/*
 * Displays a day-grouped schedule list in a RecyclerView, with one of three row layouts picked
 * from each event's scheduleType. submitList marks the first event of each calendar day by writing
 * its two-digit day number into isonTheSameDay, then replaces the list and redraws every row. Each
 * view holder reads that mark to choose between a date-header container and a plain container. It
 * also derives the weekday label and the today highlight from the event's start date. Only the
 * plain event row passes clicks, through its icon, to the EventClickListener given to the adapter.
 */
package com.norlaro.calendar.ui.schedule.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.mimelor.calendarview.event.bean.EventBean
import com.mimelor.calendarview.event.util.DateFormatUtils
import com.mimelor.calendarview.util.CalendarUtil
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.databinding.ItemBirthdayEventBinding
import com.norlaro.calendar.databinding.ItemEventBinding
import com.norlaro.calendar.databinding.ItemHolidaysBinding
import com.norlaro.calendar.ui.birthday.utils.CircleCropTransformation
import com.norlaro.calendar.ui.birthday.utils.ContactPortraitTool
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

class EventsAdapter(private val clickListener: EventClickListener) :
    RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {
    interface EventClickListener {
        fun onEventClick(eventBean: EventBean)
    }

    private var events: List<EventBean> = emptyList()
    /**
     * Keyed by the full date from the "yyyy-MM-dd" pattern, e.g. "2024-03-05". Only cleared at the
     * start of submitList.
     */
    private val seenDays = HashSet<String>()
    
    // Only the first event of each day gets its day number, which shows the date header
    fun submitList(newEvents: List<EventBean>) {
        // Clearing first means each call starts fresh, so a day that appeared in an earlier list
        // gets its header again.
        seenDays.clear()
        // Marks follow list order: for events on Mar 5 at 09:00, Mar 5 at 14:00 and Mar 6, the
        // first gets "05" and the third gets "06", while the second is left untouched.
        newEvents.forEach { eventBean ->
            val str = DateFormatUtils.long2Str(eventBean.startDate.toLong(), "dd")
            // Year and month are part of the key, so the same day number in different months is
            // counted separately.
            val dayKey = DateFormatUtils.long2Str(eventBean.startDate.toLong(), "yyyy-MM-dd")
            if (!seenDays.contains(dayKey)) {
                // Later events of the same day are skipped here and keep whatever isonTheSameDay
                // they already hold.
                eventBean.isonTheSameDay = str
                seenDays.add(dayKey)
            }
        }
        this.events = newEvents
        // Every row is redrawn because no per-item change set is computed.
        notifyDataSetChanged()
    }

    /**
     * Maps scheduleType "2" to the birthday layout (0) and "1" to the event layout (1). Any other
     * value maps to the holiday layout (3). onCreateViewHolder must use these same codes.
     */
    override fun getItemViewType(position: Int): Int {
        val event = events[position]
        return when (event.scheduleType) {
            "2" -> 0
            "1" -> 1
            else -> 3
        }
    }

    /**
     * The id is derived from EventBean's hashCode, so it is only as stable and unique as that
     * hashCode.
     */
    override fun getItemId(position: Int): Long {
        return events[position].hashCode().toLong()
    }
    
    override fun getItemCount() = events.size

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(events[position])
    }

    /**
     * Any view type other than 0 and 1 gets the holiday holder, which matches the code 3 returned
     * by getItemViewType's else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                EventViewHolder.BirthdayViewHolder(
                    ItemBirthdayEventBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }

            1 -> {
                // Only this holder receives the click listener, so birthday and holiday rows do
                // not react to clicks.
                EventViewHolder.ItemEventViewHolder(
                    ItemEventBinding.inflate(inflater, parent, false),
                    clickListener
                )
            }

            else -> {
                EventViewHolder.ItemHolidaysViewHolder(
                    ItemHolidaysBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * The private constructor limits subclasses to the three nested holders. Each holder keeps its
     * own binding and shares the date, icon and avatar helpers below.
     */
    abstract class EventViewHolder private constructor(itemView: ViewBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        /**
         * getWeekName indexes this array directly, so a value outside 0..6 throws
         * ArrayIndexOutOfBoundsException.
         */
        private val weekNames = arrayOf(
            "\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"
        )

        private fun getWeekName(day: Int): String = weekNames[day]

        /**
         * Returns true when any character lies in U+4E00..U+9FA5; a null text gives false.
         */
        private fun containsChinese(text: String?): Boolean {
            return text?.any { it in '\u4e00'..'\u9fa5' } ?: false
        }

        /**
         * Per-holder state written by updateAvatarLetter and read right after it in loadAvatar;
         * holders are reused, so it keeps the letter of the last avatar built.
         */
        private var avatarLetter = ""
        /**
         * Takes the first character. A title with any character in the checked range keeps it
         * unchanged, and other titles are uppercased in the default locale: "anna" gives "A", an
         * empty title gives "".
         */
        private fun updateAvatarLetter(title: String) {
            avatarLetter = if (containsChinese(title)) title.take(1)
            else title.take(1).uppercase(Locale.getDefault())
        }

        abstract fun bind(eventBean: EventBean)

        class BirthdayViewHolder(private val binding: ItemBirthdayEventBinding) :
            EventViewHolder(binding) {
            override fun bind(eventBean: EventBean) {
                // This "yyyy-MM-dd" string feeds weekdayOf and isToday, which both expect exactly
                // that form.
                val str = DateFormatUtils.long2Str(eventBean.startDate.toLong(), "yyyy-MM-dd")
                binding.dateText.text = eventBean.title
                loadAvatar(eventBean, binding.icon)

                // An empty or null mark means this is not the first event of its day, so the
                // header is hidden; INVISIBLE still reserves its space in the layout.
                if (eventBean.isonTheSameDay.isNullOrEmpty()) {
                    binding.firstContainer.visibility = View.INVISIBLE
                    binding.secondContainer.visibility = View.VISIBLE
                } else {
                    binding.firstContainer.visibility = View.VISIBLE
                    binding.secondContainer.visibility = View.INVISIBLE
                    binding.titleText.text = eventBean.isonTheSameDay
                    binding.subtitleText.text = weekdayOf(str)
                    // Today's header gets white text on the highlight drawable. Other days get
                    // black text and resource 0, which clears a background left from an earlier
                    // bind of this reused view.
                    binding.titleText.setTextColor(if (isToday(str)) Color.WHITE else Color.BLACK)
                    binding.titleText.setBackgroundResource(if (isToday(str)) R.drawable.layer_today_text_bg else 0)
                }
            }
        }

        class ItemEventViewHolder(
            private val binding: ItemEventBinding,
            private val clickListener: EventClickListener
        ) : EventViewHolder(binding) {
            override fun bind(eventBean: EventBean) {
                val str = DateFormatUtils.long2Str(eventBean.startDate.toLong(), "yyyy-MM-dd")
                // Times are formatted as "HH:mm": title "Meeting" from 09:00 to 10:30 becomes
                // "Meeting(09:00 - 10:30)". A null endDate leaves that side of the range empty.
                val str2 = eventBean.startDate?.let { DateFormatUtils.long2Str(it.toLong(), "HH:mm") } ?: ""
                val str3 = eventBean.endDate?.let { DateFormatUtils.long2Str(it.toLong(), "HH:mm") } ?: ""
                val str4 = "${eventBean.title}($str2 - $str3)"

                // A title containing this fixed text is drawn as plain black text, with no event
                // background, no time range and no icon.
                if (eventBean.title.contains("\u4eca\u65e5\u6682\u65e0\u4e8b\u4ef6")) {
                    // Both branches set background, color, text and icon visibility, so a reused
                    // view keeps nothing from its previous event.
                    binding.titleText.background = null
                    binding.titleText.setTextColor(Color.BLACK)
                    binding.titleText.text = eventBean.title
                    binding.icon.visibility = View.INVISIBLE
                } else {
                    binding.titleText.setBackgroundResource(R.drawable.bg_event_item)
                    binding.titleText.setTextColor(Color.WHITE)
                    binding.titleText.text = str4
                    binding.icon.visibility = View.VISIBLE
                }
                if (eventBean.isonTheSameDay.isNullOrEmpty()) {
                    binding.firstContainer.visibility = View.INVISIBLE
                    binding.secondContainer.visibility = View.VISIBLE
                } else {
                    binding.firstContainer.visibility = View.VISIBLE
                    binding.secondContainer.visibility = View.INVISIBLE
                    binding.subtitleText.text = eventBean.isonTheSameDay
                    binding.dateText.text = weekdayOf(str)
                    binding.subtitleText.setTextColor(if (isToday(str)) Color.WHITE else Color.BLACK)
                    binding.subtitleText.setBackgroundResource(if (isToday(str)) R.drawable.layer_today_text_bg else 0)
                }

                // The listener is replaced on each bind, so a click reports the event currently
                // shown rather than one bound earlier.
                binding.icon.setOnClickListener {
                    clickListener.onEventClick(eventBean)
                }
            }
        }

        class ItemHolidaysViewHolder(private val binding: ItemHolidaysBinding) :
            EventViewHolder(binding) {
            override fun bind(eventBean: EventBean) {
                binding.titleText.text = eventBean.title
                val str2 = DateFormatUtils.long2Str(eventBean.startDate.toLong(), "yyyy-MM-dd")
                // The tag shows only for birthdayType "4"; GONE removes it from the layout
                // entirely.
                binding.tagText.visibility =
                    if (eventBean.birthdayType == "4") View.VISIBLE else View.GONE
                // The holiday kind is taken from birthdayType, not from scheduleType.
                bindHolidayIcon(
                    eventBean.birthdayType,
                    binding.icon,
                    binding.container
                )
                if (eventBean.isonTheSameDay.isNullOrEmpty()) {
                    binding.leftContainer.visibility = View.INVISIBLE
                    binding.rightContainer.visibility = View.VISIBLE
                } else {
                    binding.leftContainer.visibility = View.VISIBLE
                    binding.rightContainer.visibility = View.INVISIBLE
                    binding.subtitleText.text = eventBean.isonTheSameDay
                    binding.valueText.text = weekdayOf(str2)
                    binding.subtitleText.setTextColor(if (isToday(str2)) Color.WHITE else Color.BLACK)
                    binding.subtitleText.setBackgroundResource(if (isToday(str2)) R.drawable.layer_today_text_bg else 0)
                }
            }
        }

        /**
         * Type "3" paints the whole container with its resource and hides the icon. Every other
         * type shows an icon and clears the container background, and unknown types fall back to
         * the same icon as "1" and "4".
         */
        fun bindHolidayIcon(
            holidaysType: String,
            imageView: ImageView,
            conHolidays: ConstraintLayout
        ) {
            val resourceId = when (holidaysType) {
                "1" -> com.norlaro.calendar.R.mipmap.icon_holiday_zr
                "2" -> R.mipmap.icon_holiday_yl
                "3" ->R.drawable.layer_look_good_bg
                "4" -> R.mipmap.icon_holiday_zr
                "5" -> com.norlaro.calendar.R.mipmap.icon_holiday_guojia
                else -> R.mipmap.icon_holiday_zr
            }
            // Clearing the container background matters for reused views that last showed type
            // "3".
            if (holidaysType != "3") {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(resourceId)
                conHolidays.setBackgroundResource(0)
            } else {
                imageView.visibility = View.GONE
                conHolidays.setBackgroundResource(resourceId)
            }
        }

        /**
         * Expects exactly "yyyy-MM-dd": "2024-03-05" splits into 2024, 3 and 5, which CalendarUtil
         * turns into an index into weekNames. A non-numeric part throws NumberFormatException, and
         * fewer than three parts fail the destructuring.
         */
        fun weekdayOf(dateString: String): String {
            val (year, month, day) = dateString.split("-").map { it.toInt() }
            return CalendarUtil.getWeekFormCalendar(year, month, day).let { getWeekName(it) }
        }

        /**
         * The comparison uses today's date at the moment of binding, so the highlight only moves
         * to a new day when the row is bound again.
         */
        fun isToday(dateString: String): Boolean {
            val today =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            return today == dateString
        }

        fun loadAvatar(event: EventBean, imageView: ImageView) {
            // A path containing "files" is loaded as an image with rounded corners. Any other path
            // gets a generated drawable of the title's first letter, cropped round. Both requests
            // use the application context, so they are not tied to the screen's lifecycle.
            if (event.portraitPath.contains("files")) {
                Glide.with(MainApplication.appContext)
                    .load(event.portraitPath)
                    .transform(CenterCrop(), RoundedCorners(45))
                    .into(imageView)
            } else {
                // Must run before createPortraitDrawable, which reads avatarLetter.
                updateAvatarLetter(event.title)
                val drawable = ContactPortraitTool(imageView.context).createPortraitDrawable(avatarLetter)
                Glide.with(MainApplication.appContext)
                    .load(drawable)
                    .transform(CircleCropTransformation(45))
                    .into(imageView)
            }
        }

    }
}
