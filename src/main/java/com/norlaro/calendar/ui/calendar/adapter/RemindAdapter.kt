/*
 * Lists the entries of the remind_array string resource as single-choice rows in a RecyclerView,
 * with a tick on the selected row. The array is read once, when the adapter is built. A row click
 * reports its position and text through OnClickListener. The tick moves only when the caller then
 * calls setSelectedPos, which stores the index and rebinds every row.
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

/**
 * 提醒适配器
 */
class RemindAdapter : RecyclerView.Adapter<RemindAdapter.ViewHolder>() {
    /**
     * Index of the ticked row. It starts at 0, so the first entry is ticked until setSelectedPos
     * is called. An index outside the array ticks no row.
     */
    private var mSelectedPos = 0
    private var mOnClickListener: OnClickListener? = null
    private var mDataArray =
        MainApplication.getAppContext().resources.getStringArray(R.array.remind_array)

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
            LayoutInflater.from(parent.context).inflate(R.layout.item_remind, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clContent: ConstraintLayout? = view.findViewById(R.id.clContent)
        var tvName: TextView? = view.findViewById(R.id.tvName)
        var ivTick: ImageView? = view.findViewById(R.id.ivTick)

        fun bindView(position: Int) {
            tvName?.text = mDataArray[position]
            if (position == mSelectedPos) {
                ivTick?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the tick's space, so the name stays in the same
                // place on ticked and unticked rows.
                ivTick?.visibility = View.INVISIBLE
            }
            // The lambda captures this bind's position. Rebinding after setSelectedPos replaces
            // it, so clicks report the row's current index.
            clContent?.setOnClickListener {
                mOnClickListener?.onRemindClick(position, mDataArray[position])
            }
        }
    }

    interface OnClickListener {
        fun onRemindClick(position: Int, item: String)
    }
}
