/*
 * Lists the entries of the type_array string resource as single-choice rows, each with a circle
 * image, a name and a tick on the selected row. The strings are read once, when the adapter is
 * created. A tap passes the row index and text to OnClickListener.onTypeClick. The tick moves only
 * when the caller calls setSelectedPos, which stores the index and rebinds all rows.
 */
package com.norlaro.calendar.ui.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.ui.calendar.util.CalendarUtil

/**
 * 类型适配器
 */
class TypeAdapter : RecyclerView.Adapter<TypeAdapter.ViewHolder>() {
    /**
     * Ticked row index. It starts at 0, so the first type is marked until setSelectedPos runs. An
     * index matching no row leaves none ticked.
     */
    private var mSelectedPos = 0
    private var mOnClickListener: OnClickListener? = null
    private var mDataArray =
        MainApplication.getAppContext().resources.getStringArray(R.array.type_array)

    override fun getItemCount(): Int {
        return if (mDataArray == null) 0 else mDataArray.size
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    fun setSelectedPos(pos: Int) {
        mSelectedPos = pos
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_type, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clContent: ConstraintLayout? = view.findViewById(R.id.clContent)
        var ivCircle: ImageView? = view.findViewById(R.id.ivCircle)
        var tvName: TextView? = view.findViewById(R.id.tvName)
        var ivTick: ImageView? = view.findViewById(R.id.ivTick)

        fun bindView(position: Int) {
            tvName?.text = mDataArray[position]
            if (position == mSelectedPos) {
                ivTick?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the tick's space reserved, so names line up whether or not a row
                // is selected.
                ivTick?.visibility = View.INVISIBLE
            }
            // The row position is passed to the same CalendarUtil.getCalendarIcon helper that
            // ScheduleBirthdayAdapter calls with scheduleTypeIndex. Type index i therefore selects
            // the same icon resource as a schedule whose scheduleTypeIndex is i, so reordering
            // type_array changes that pairing.
            ivCircle?.setBackgroundResource(CalendarUtil.getCalendarIcon(position))
            clContent?.setOnClickListener {
                mOnClickListener?.onTypeClick(position, mDataArray[position])
            }
        }
    }

    interface OnClickListener {
        fun onTypeClick(position: Int, item: String)
    }
}
