/*
 * Lists provinces as rows with one highlighted as selected, and hands the selected province's city
 * list to a listener. A tap and selectProvinceAt both move selectedPosition, redraw all rows so
 * the old and new selection restyle, then call the listener if one is set. Selection starts at row
 * 0, but the listener is not called until a selection happens.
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
import com.norlaro.calendar.common.bean.Province;
import com.norlaro.calendar.common.bean.SearchCityBean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ViewHolder> {
    private List<Province> provinces = new ArrayList<>();
    /**
     * Index into provinces, not a province; setProvinces keeps it, so after a new list is set the
     * same index stays highlighted.
     */
    private int selectedPosition = 0;
    private OnProvinceSelectedListener listener;

    public interface OnProvinceSelectedListener {
        void onCitiesSelected(List<SearchCityBean> cities);
    }

    /**
     * Copies the given provinces into the adapter's own list, replacing any earlier ones.
     */
    public void setProvinces(List<Province> provinces) {
        this.provinces.clear();
        this.provinces.addAll(provinces);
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
        Province province = provinces.get(position);
        // Both style branches below set typeface and background, because holders are recycled and
        // would otherwise keep another row's style.
        holder.nameText.setText(province.getName());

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
            handleClick(position, province, v);
        });
    }

    @Override
    public int getItemCount() {
        return provinces.size();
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

    public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
        this.listener = listener;
    }

    // 外部调用接口，用于程序化选择省份
    public void selectProvinceAt(int position) {
        // Out-of-range indices, including any index on an empty list, are ignored with no redraw
        // and no callback.
        if (position >= 0 && position < provinces.size()) {
            // 更新选中位置
            selectedPosition = position;
            notifyDataSetChanged();

            // 通知监听器更新城市列表
            if (listener != null) {
                listener.onCitiesSelected(provinces.get(position).getCities());
            }
        }
    }

    private void handleClick(int position, Province province, View view) {
        // 更新选中位置
        selectProvince(position, province.getCities());
    }

    /**
     * The full refresh is what clears the bold white style from the previously selected row;
     * rebinding only the tapped row would leave two rows looking selected.
     */
    private void selectProvince(int position, List<SearchCityBean> cities) {
        // 更新选中状态
        selectedPosition = position;
        notifyDataSetChanged(); // 通知所有项刷新状态

        // 通知监听器
        if (listener != null) {
            listener.onCitiesSelected(cities);
        }
    }
}
