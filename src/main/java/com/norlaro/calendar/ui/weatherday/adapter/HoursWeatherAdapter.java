/*
 * Shows an hourly forecast as rows of time, weather icon and temperature. setHourlyData copies a
 * new list into the adapter and redraws every row. Each bind reads the entry at its position for
 * the hour text, the WeatherUtil icon, and the temperature followed by a string resource.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.common.bean.Home24HourBean;
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil;

import java.util.ArrayList;
import java.util.List;

public class HoursWeatherAdapter extends RecyclerView.Adapter<HoursWeatherAdapter.ViewHolder> {
    private List<Home24HourBean> hourlyItems = new ArrayList<>();

    /**
     * A null list is ignored and the old rows stay; otherwise the entries are copied, so later
     * changes to the caller's list do not show until it is passed in again.
     */
    public void setHourlyData(List<Home24HourBean> items) {
        if (items != null) {
            hourlyItems.clear();
            hourlyItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131558523, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String everyHour = hourlyItems.get(position).getEveryHour();

        // The first row shows a fixed string resource in place of its hour value; every other row
        // shows the entry's own hour text.
        if (position == 0) {
            holder.timeText.setText(2131951975);
        } else {
            holder.timeText.setText(everyHour);
        }

        int iconRes = WeatherUtil.INSTANCE.getWeatherIconRes(hourlyItems.get(position).getIconType());// 设置天气图标
        holder.weatherIcon.setImageResource(iconRes);
        holder.temperatureText.setText(hourlyItems.get(position).getTemperature()
                + MainApplication.getAppContext().getResources().getString(2131952087));
    }

    @Override
    public int getItemCount() {
        return hourlyItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView weatherIcon;
        TextView temperatureText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeText);
            weatherIcon = itemView.findViewById(2131362364);
            temperatureText = itemView.findViewById(2131363528);
        }
    }
}
