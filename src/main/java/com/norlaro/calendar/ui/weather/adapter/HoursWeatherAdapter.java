/*
 * Shows an hourly weather strip in which each row has a time label, a weather icon and a
 * temperature followed by a unit string. setHours replaces the adapter's contents and refreshes
 * every row. Binding takes the time from each entry's fxTime, and the first row is labelled as
 * now.
 */
package com.norlaro.calendar.ui.weather.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.ui.weather.bean.Hourly;
import com.norlaro.calendar.ui.weather.utils.WeatherUtil;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherAdapter extends RecyclerView.Adapter<HoursWeatherAdapter.ViewHolder> {

    /**
     * The adapter owns this list; setHours copies elements into it, so later changes to the
     * caller's list are not seen.
     */
    private List<Hourly> hours = new ArrayList<>();

    public void setHours(List<Hourly> list) {
        if (null != hours) {
            hours.clear();
            hours.addAll(list);

            // A full refresh is needed because the whole content may have changed length and
            // order.
            notifyDataSetChanged();
        }
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_rv_today_hour_weather, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Splits on every 'T'. cur[1] is the text after the first one and must start with HH:mm,
        // so a value like "…T13:00+08:00" shows 13:00.
        String[] cur = hours.get(position).getFxTime().split("T");
        // The first row always reads as now instead of its clock time.
        if (position == 0) {
            holder.timeView.setText(R.string.weather_now);
        } else {
            holder.timeView.setText(cur[1].substring(0, 5));
        }
        // WeatherUtil maps the entry's icon code to a drawable resource id.
        int id = WeatherUtil.INSTANCE.getWeatherIconResId(hours.get(position).getIcon());
        holder.iconView.setImageResource(id);
        // The unit string resource is appended directly to the temperature text.
        holder.tempView.setText(hours.get(position).getTemp() + MainApplication.getAppContext().getResources().getString(R.string.du));
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        ImageView iconView;
        TextView tempView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.tv_time);
            iconView = itemView.findViewById(R.id.iv_weather_icon);
            tempView = itemView.findViewById(R.id.tv_temp);
        }
    }
}
