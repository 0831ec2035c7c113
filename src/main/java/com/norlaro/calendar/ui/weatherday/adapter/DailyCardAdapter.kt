/*
 * Shows one card per date string, each filled from a scenic spot looked up for that day, along
 * with the day, the month, the weekday and the lunar text. The owner passes dates through
 * updateDates and registers save, share and today callbacks through the setters. Each bind parses
 * the date, fills the views, and attaches click listeners. Save and share both draw the card into
 * a PNG file and hand that file, or null on a write error, to the matching callback.
 */
package com.norlaro.calendar.ui.weatherday.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.mimelor.calendarview.util.CalendarUtil
import com.mimelor.calendarview.util.LunarCalendar
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.scenic.data.ScenicRepository
import com.norlaro.calendar.ui.weatherday.dialog.GuardedClickListener
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * All holders read the shared date list, context and callbacks, so setting a callback affects
 * every card, including cards already bound.
 */
class DailyCardAdapter(private val mContext: Context) : RecyclerView.Adapter<DailyCardAdapter.ViewHolder>() {
    /**
     * Stays null until the first updateDates call, so getItemCount reports 0 before then.
     */
    private var dates: ArrayList<String>? = null
    private val tag = DailyCardAdapter::class.java.simpleName
    private var saveCallback: ((File?) -> Unit)? = null
    private var shareCallback: ((File?) -> Unit)? = null
    private var todayCallback: (() -> Unit)? = null
    /**
     * Nothing shown here changes this value, so every spot lookup passes "1".
     */
    private var cardType: String = "1"

    override fun getItemCount(): Int = dates?.size ?: 0

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect the cards. Every item is then rebound.
     */
    fun updateDates(tempEventBeans: List<String>) {
        if (dates == null) {
            dates = ArrayList()
        }
        dates?.clear()
        dates?.addAll(tempEventBeans)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_daily_card, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Declared inner so it can read dates, mContext, cardType and the callbacks of the enclosing
     * adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val containerLayout: ConstraintLayout = itemView.findViewById(R.id.con_home)
        private val ivImg: ImageView = itemView.findViewById(R.id.iv_cardType)
        private val tvDay: TextView = itemView.findViewById(R.id.tv_day)
        private val tvMonth: TextView = itemView.findViewById(R.id.tv_month)
        private val tvData: TextView = itemView.findViewById(R.id.tv_data)
        private val tvWeek: TextView = itemView.findViewById(R.id.tv_week)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvMsg: TextView = itemView.findViewById(R.id.tv_message)
        private val ivSave: ImageView = itemView.findViewById(R.id.iv_save)
        private val ivShare: ImageView = itemView.findViewById(R.id.iv_share)
        private val ivToday: ImageView = itemView.findViewById(R.id.iv_but_today)

        // Renders the laid-out card into a PNG and hands the file to the save or share callback
        private fun captureCard(isShare: Boolean) {
            // Posting defers the capture until after the pending layout pass, when width and
            // height are known. If either is still zero, nothing is written and no callback fires.
            containerLayout.post {
                try {
                    if (containerLayout.width > 0 && containerLayout.height > 0) {
                        val bitmap = Bitmap.createBitmap(containerLayout.width, containerLayout.height, Bitmap.Config.ARGB_8888)
                        val canvas = android.graphics.Canvas(bitmap)
                        containerLayout.draw(canvas)

                        val sharedDir = File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SharedImages")
                        if (!sharedDir.exists()) {
                            sharedDir.mkdirs()
                        }

                        // Uses a fixed name, so each save or share overwrites the previous image,
                        // and both actions hand out the same path.
                        val file = File(sharedDir, "shared_image.png")
                        FileOutputStream(file).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                        if (isShare) {
                            shareCallback?.invoke(file)
                        } else {
                            saveCallback?.invoke(file)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (isShare) {
                        shareCallback?.invoke(null)
                    } else {
                        saveCallback?.invoke(null)
                    }
                }
            }
        }

        fun bindView(position: Int) {
            // A position outside the list throws here, because only a null list leads to the early
            // return.
            val date = dates?.get(position) ?: return
            // Expects year-month-day parts separated by "-", with any parts after the third
            // ignored. For example, "2030-03-05" gives 2030, 3 and 5, and leading zeros are
            // dropped.
            val dateParts = date.split("-")
            if (dateParts.size < 3) return

            // A part that is not numeric throws NumberFormatException, which is not caught here.
            val year = dateParts[0].toInt()
            val month = dateParts[1].toInt()
            val day = dateParts[2].toInt()

            // Shows the month number followed by a suffix from a string resource, so 3 displays as
            // "3" plus that suffix.
            tvMonth.text = "${month}${MainApplication.instance.resources.getString(R.string.month_3_str_char)}"
            tvDay.text = "$day"

            // The spot depends only on the date and cardType, so rebinding the same position gives
            // the same title, message and image.
            val spot = ScenicRepository.getSpotOfDate(year, month, day, cardType)

            tvTitle.text = spot.title.trim()
            tvMsg.text = spot.message

            // The image is loaded from the spot's resource id straight into ivImg.
            val request = Glide.with(mContext)
                .load(spot.imageResId)
                .format(DecodeFormat.PREFER_ARGB_8888)
            request.into(ivImg)

            // The weekday value from CalendarUtil is turned into display text by WeatherUtil.
            val currentWeek = CalendarUtil.getWeekFormCalendar(year, month, day)
            tvWeek.text = WeatherUtil.weekdayLabel(currentWeek)
            val lunarCal = LunarCalendar.getLunarText(year, month, day)
            tvData.text = lunarCal

            // Tracking label: falls back to the title when the spot has none
            val dotList: CharSequence? = spot.dotting
            val dotEvent = if (dotList.isNullOrEmpty()) spot.title else dotList.toString()

            // Listeners are replaced on every bind, so a recycled holder tracks the label of its
            // current date rather than a previous one.
            ivSave.setOnClickListener(object : GuardedClickListener {
                override fun onGuardedClick(v: View?) {
                    EventTracker.trackEvent("toady_card_click", "save",dotEvent)
                    captureCard(false)
                }
            })

            ivShare.setOnClickListener(object : GuardedClickListener {
                override fun onGuardedClick(v: View?) {
                    EventTracker.trackEvent("toady_card_click", "share",dotEvent)
                    captureCard(true)
                }
            })

            // Only forwards the tap; nothing happens if no today callback is set.
            ivToday.setOnClickListener(object : GuardedClickListener {
                override fun onGuardedClick(v: View?) {
                    todayCallback?.invoke()
                }

            })
        }
    }

    /**
     * The save callback runs on the view's posted task and receives either the written file or
     * null.
     */
    fun setSaveCallback(callbackSave: (File?) -> Unit) {
        this.saveCallback = callbackSave
    }

    /**
     * The share callback gets the same file path as save, so a later capture overwrites the image
     * it received.
     */
    fun setShareCallback(callbackShare: (File?) -> Unit) {
        this.shareCallback = callbackShare
    }

    /**
     * Takes no arguments; the owner decides what a tap on the today button does.
     */
    fun setTodayCallback(callback: () -> Unit){
        this.todayCallback = callback
    }
}
