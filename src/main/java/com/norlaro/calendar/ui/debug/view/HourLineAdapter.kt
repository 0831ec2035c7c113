/*
 * Feeds a RecyclerView of day items, each showing a date and a TemperatureView. One value range is
 * computed from the whole list at construction, and each holder passes it to its view once, when
 * the holder is created. On bind, an item gets its own rounded average and its neighbours' rounded
 * averages. The left line is turned off on the first item and the right line on the last.
 */
package com.norlaro.calendar.ui.debug.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.common.bean.Home15dayBean
import com.norlaro.calendar.log.AppLog as LogUtils
import kotlin.math.roundToInt

class HourLineAdapter(private val context: Context, private val data: List<Home15dayBean>): RecyclerView.Adapter<HourLineAdapter.HourHolder>() {

    /**
     * The range runs from the lowest rounded average to the highest rounded max. For example,
     * averages 12.4 and 15.6 with maxes 18.5 and 20.2 give minValue 12 and maxValue 20. An empty
     * list gives 0 for both.
     */
    private var minValue = data.minByOrNull { it.average.toDouble() }?.average?.toDouble()?.roundToInt() ?: 0
    private var maxValue = data.maxByOrNull { it.max.toDouble() }?.max?.toDouble()?.roundToInt() ?: 0

    init {
        LogUtils.logInfo("HourLineAdapter", "data:$data")
        LogUtils.logWarn("HourLineAdapter", "minValue: $minValue, maxValue: $maxValue")
    }

    /**
     * In a one-item list, position 0 is also the last position. That item draws neither side line
     * and gets no neighbour values. The position checks keep position - 1 and position + 1 inside
     * the list.
     */
    override fun onBindViewHolder(holder: HourHolder, position: Int) {
        if (position == 0) {
            holder.temperatureView.setDrawLeftLine(false)
        } else {
            holder.temperatureView.setDrawLeftLine(true)
//            未来15天用平均气温
            holder.temperatureView.setLastValue(data[position - 1].average.toDouble().roundToInt())
        }
        if (position == itemCount - 1) {
            holder.temperatureView.setDrawRightLine(false)
        } else {
            holder.temperatureView.setDrawRightLine(true)
//            未来15天用平均气温
            holder.temperatureView.setNextValue(data[position + 1].average.toDouble().roundToInt())
        }
//        未来15天用平均气温
        holder.temperatureView.setCurrentValue(data[position].average.toDouble().roundToInt())
        holder.dateView.text = data[position].date
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourHolder {
        return HourHolder(LayoutInflater.from(context).inflate(R.layout.item_hour_line, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class HourHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val temperatureView: TemperatureView = itemView.findViewById(R.id.tv_temp_view)
        val dateView: TextView = itemView.findViewById(R.id.tv_day)
        /**
         * The range is set only when a holder is created, not on each bind. This works because
         * minValue and maxValue are never reassigned in this class.
         */
        init {
            temperatureView.setMinValue(minValue)
            temperatureView.setMaxValue(maxValue)
        }
    }
}
