/*
 * Shows a seven-day forecast taken as a window from a longer list, with the first row marked as
 * today. setForecast picks seven consecutive entries starting at today's date when enough follow
 * it, and otherwise takes the first seven. onBindViewHolder renders each as a formatted date, a
 * WeatherUtil icon and card background, and a min-to-max line.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.common.bean.Home15dayBean;
import com.norlaro.calendar.ui.weatherday.utils.WeatherUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//七日天气预报
public class SevenWeatherAdapter extends RecyclerView.Adapter<SevenWeatherAdapter.ViewHolder> {
    /**
     * Holds exactly seven entries after any accepted setForecast, and none before the first one.
     */
    private List<Home15dayBean> forecasts = new ArrayList<>();

    // 格式化日期
    private String formatDate(String dateStr) {
        // Reformats the dash-separated year-month-day date into the year年month月day日 form;
        // unparseable text is returned as is.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = sdf.parse(dateStr);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
    }

    /**
     * Today in the default time zone and the same dash pattern, so matching against entry dates is
     * exact string equality.
     */
    private String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    public void setForecast(List<Home15dayBean> forecast) {
        // A forecast with fewer than seven entries is ignored and the current rows stay.
        if (forecasts == null || forecast.size() < 7) return;
        // 获取今天的日期
        String todayDate = getTodayDate();

        // 找出今天的索引位置
        int todayIndex = -1;
        for (int i = 0; i < forecast.size(); i++) {
            if (forecast.get(i).getDate().equals(todayDate)) {
                todayIndex = i;
                break;
            }
        }
        // todayIndex + 6 < size means seven entries remain from today. With 15 entries, today at
        // index 8 gives entries 8 to 14; today at index 10 fails because 16 is not below 15, so
        // entries 0 to 6 are used, as they are when today is not found.
        if (todayIndex != -1 && todayIndex + 6 < forecast.size()) {
            // 从今天开始取7天
            forecasts.clear();
            // The subList end is exclusive, so todayIndex + 7 yields exactly seven entries, copied
            // into the adapter's own list.
            forecasts.addAll(forecast.subList(todayIndex, todayIndex + 7));
            notifyDataSetChanged();
        } else {
            // 如果从今天开始取不够7天，则取前7天
            forecasts.clear();
            forecasts.addAll(forecast.subList(0, 7));
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131558534, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Home15dayBean forecast = forecasts.get(position);

        // 设置今日标记
        if (position == 0) {
            // Row 0 always gets the label and marker; other rows hide them so a recycled holder
            // does not keep them.
            holder.todayLabel.setText("今天");
            holder.todayLabel.setVisibility(View.VISIBLE);
            holder.todayMarker.setVisibility(View.VISIBLE);
        } else {
            holder.todayLabel.setVisibility(View.GONE);
            holder.todayMarker.setVisibility(View.GONE);
        }
        String formattedDate = formatDate(forecast.getDate()); // yyyy-MM-dd -> yyyy年MM月dd日
        holder.dateText.setText(formattedDate);

        // 设置天气图标
        int iconRes = WeatherUtil.INSTANCE.getWeatherIconRes(forecast.getIconType());
        holder.weatherIcon.setImageResource(iconRes);

        // 设置温度
        String temp_hint = MainApplication.getAppContext().getString(2131952087);
        String temp_min = MainApplication.getAppContext().getString(2131952086);
        // Text is min, the first string, the second string, max, then the first string again; both
        // strings come from resources.
        holder.temperatureText.setText(forecast.getMin() + temp_hint + temp_min + forecast.getMax() + temp_hint);
        holder.dayBackground.setBackgroundResource(WeatherUtil.INSTANCE.getWeatherCardRes(forecast.getIconType()));
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout dayBackground;
        TextView todayLabel;
        ImageView todayMarker;
        TextView dateText;
        ImageView weatherIcon;
        TextView temperatureText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            todayMarker = itemView.findViewById(R.id.today_marker);
            dayBackground = itemView.findViewById(R.id.day_background);
            ConstraintLayout bottomLine = itemView.findViewById(R.id.bottom_line);
            todayLabel = itemView.findViewById(R.id.today_label);
            dateText = itemView.findViewById(R.id.dateText);
            temperatureText = itemView.findViewById(R.id.temperatureText);
            ImageView moreIcon = itemView.findViewById(R.id.more_icon);
            weatherIcon = itemView.findViewById(R.id.weatherIcon);
        }
    }
}
