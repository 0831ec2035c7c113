/*
 * Shows the entries of the repeat_array string resource as a single-choice list with a tick beside
 * the chosen row. The strings are loaded once, at construction. Tapping a row hands its index and
 * text to OnClickListener.onRepeatClick, but the adapter never changes the selection itself. The
 * listener has to call setSelectedPos, which stores the index and redraws all rows so exactly one
 * tick shows.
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
 * 重复适配器
 */
class RepeatAdapter : RecyclerView.Adapter<RepeatAdapter.ViewHolder>() {
    /**
     * Selected row, 0 by default, so the first entry is ticked before any call to setSelectedPos.
     * A value no row has, such as -1, leaves every row unticked.
     */
    private var mSelectedPos = 0
    private var mOnClickListener: OnClickListener? = null
    private var mDataArray =
        MainApplication.getAppContext().resources.getStringArray(R.array.repeat_array)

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
            LayoutInflater.from(parent.context).inflate(R.layout.item_repeat, parent, false)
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
                // INVISIBLE keeps the tick's layout space, so row text does not shift when the
                // selection changes.
                ivTick?.visibility = View.INVISIBLE
            }
            clContent?.setOnClickListener {
                mOnClickListener?.onRepeatClick(position, mDataArray[position])
            }
        }
    }

    interface OnClickListener {
        fun onRepeatClick(position: Int, item: String)
    }
}
