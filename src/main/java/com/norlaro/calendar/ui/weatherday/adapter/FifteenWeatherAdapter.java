/*
 * Shows a daily forecast whose first row is today and whose row count switches between 7 and 15.
 * setForecast rotates a full forecast so that today's entry leads, and getItemCount caps the rows
 * at displayDays, which toggleDisplayDays flips. onBindViewHolder renders each entry as a
 * formatted date, a min-to-max line, and a WeatherUtil icon and card background chosen by its icon
 * type.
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

public class FifteenWeatherAdapter extends RecyclerView.Adapter<FifteenWeatherAdapter.ViewHolder> {
    private List<Home15dayBean> items = new ArrayList<>();
    /**
     * Static, so all instances share it: a toggle through one adapter changes the count the others
     * report on their next refresh.
     */
    public static int displayDays = 7;

    // 格式化日期
    private String formatDate(String dateStr) {
        // Turns the dash-separated year-month-day form into the year年month月day日 form; text that
        // fails to parse is returned unchanged.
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
     * Uses the default time zone and the same dash pattern, so setForecast can find today by exact
     * string equality with the entry dates.
     */
    private String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    public void setForecast(List<Home15dayBean> forecast) {
        // Rejected input, including fewer than 15 entries, returns before the clear below, so the
        // rows already shown stay.
        if (forecast == null || forecast.isEmpty() || items == null) return;
        // 确保至少有15天数据
        if (forecast.size() < 15) return;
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
        items.clear();

        // With 15 entries and today at index 3, items becomes entries 3 to 14 then 0 to 2, so
        // today is row 0 and the earlier days fall past the 7-row cutoff.
        if (todayIndex != -1) {
            // 从今天开始排列，今天之前的数据移到末尾
            items.addAll(forecast.subList(todayIndex, forecast.size()));
            items.addAll(forecast.subList(0, todayIndex));
        } else {
            // 没找到今天的数据，使用原顺序
            items.addAll(forecast.subList(0, forecast.size()));
        }
        notifyDataSetChanged();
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
        Home15dayBean item = items.get(position);

        // Other rows hide the label and marker explicitly, because a recycled holder may still
        // show them from an earlier bind of row 0.
        if (position == 0) {
            holder.todayLabel.setText("今天");
            holder.todayLabel.setVisibility(View.VISIBLE);
            holder.todayMarker.setVisibility(View.VISIBLE);
        } else {
            holder.todayLabel.setVisibility(View.GONE);
            holder.todayMarker.setVisibility(View.GONE);
        }
        String formattedDate = formatDate(item.getDate()); // yyyy-MM-dd -> yyyy年MM月dd日
        holder.dateText.setText(formattedDate);

        int iconRes = WeatherUtil.INSTANCE.getWeatherIconRes(item.getIconType());// 设置天气图标
        holder.weatherIcon.setImageResource(iconRes);

        String temp_hint = MainApplication.getAppContext().getString(2131952087);
        String temp_min = MainApplication.getAppContext().getString(2131952086);
        // Order is min, first string, second string, max, first string again; both strings come
        // from resources.
        holder.temperatureText.setText(item.getMin() + temp_hint + temp_min + item.getMax() + temp_hint);

        holder.dayBackground.setBackgroundResource(WeatherUtil.INSTANCE.getWeatherCardRes(item.getIconType()));
    }

    @Override
    public int getItemCount() {
        // Never more rows than items; with 20 items and displayDays at 15, only the first 15 show.
        return Math.min(items.size(), displayDays);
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

    // 切换显示天数
    public void toggleDisplayDays() {
        // Any value other than 7 becomes 7; the full refresh makes the list grow or shrink at
        // once.
        displayDays = (displayDays == 7) ? 15 : 7;
        notifyDataSetChanged();
    }
}
