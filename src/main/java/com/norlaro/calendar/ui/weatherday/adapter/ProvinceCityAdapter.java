/*
 * Lists the cities of one province with a single selected row and reports the selected city's name
 * to a listener. setCities resets the selection to the first city and reports that city at once. A
 * tap moves the selection, redraws all rows and reports the tapped city.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.common.bean.SearchCityBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityAdapter extends RecyclerView.Adapter<ProvinceCityAdapter.ViewHolder> {
    private List<SearchCityBean> cities = new ArrayList<>();
    private int selectedPosition = 0; // 默认选中第一个
    private OnCitySelectedListener listener;

    public interface OnCitySelectedListener {
        void onCitySelected(String city);
    }
    /**
     * The list must hold at least one city, since its first entry is read for the callback; the
     * listener fires before notifyDataSetChanged, while the old rows are still displayed.
     */
    public void setCities(List<SearchCityBean> cities) {
        selectedPosition = 0;
        this.cities.clear();
        this.cities.addAll(cities);
        if (listener != null) {
            listener.onCitySelected(cities.get(0).getCity_name());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131558532, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchCityBean cityName = cities.get(position);
        // Both style branches below restyle the row, because recycled holders keep the style of
        // the row they last showed.
        holder.nameText.setText(cityName.getCity_name());

        // 设置选中状态的样式
        if (position == selectedPosition) {
            holder.nameText.setTypeface(null, Typeface.BOLD); // 设置加粗
            holder.container.setBackgroundColor(Color.WHITE); // 设置白色背景
        } else {
            holder.nameText.setTypeface(null, Typeface.NORMAL); // 恢复默认字体
            holder.container.setBackgroundColor(Color.TRANSPARENT); // 恢复透明背景
        }

        // 处理点击事件
        holder.container.setOnClickListener(v -> {
            handleClick(position, cityName, v);
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameText = itemView.findViewById(R.id.name_text);
        }
    }

    /**
     * Set this before setCities if the first city should be reported on load, since setCities only
     * calls a listener already present.
     */
    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    private void handleClick(int position, SearchCityBean cityName, View view) {
        // 更新选中位置
        selectCity(position, cityName.getCity_name());
    }

    /**
     * Selecting the row that is already selected still redraws and still calls the listener, so
     * the listener can receive the same name twice.
     */
    private void selectCity(int position, String city_name) {
        // 更新选中状态
        selectedPosition = position;
        notifyDataSetChanged(); // 通知所有项刷新状态


        // 通知监听器
        if (listener != null) {
            listener.onCitySelected(city_name);
        }
    }
}
