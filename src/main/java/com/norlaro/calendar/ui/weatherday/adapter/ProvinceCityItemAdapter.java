/*
 * Lists city names from CityInformation entries and reports a tapped name to a listener; there is
 * no selected state. setCityItems replaces the rows with a copy of the given list. Each click
 * handler captures the entry bound at that moment.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.common.bean.CityInformation;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityItemAdapter extends RecyclerView.Adapter<ProvinceCityItemAdapter.ViewHolder> {
    private List<CityInformation> cityItems = new ArrayList<>();
    private OnCityItemClickListener listener;

    public interface OnCityItemClickListener {
        void onCityItemClick(String city);
    }

    /**
     * Copies the entries, so later changes to the caller's list are not shown until this is called
     * again.
     */
    public void setCityItems(final List<CityInformation> cityItems) {
        this.cityItems.clear();
        this.cityItems.addAll(cityItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131558533, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CityInformation cityItem = cityItems.get(position);
        holder.nameText.setText(cityItem.getCityname());

        // 处理点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh comes before the callback and only rebinds the same data, since no
                // row style depends on a selection; a listener must be set before any row is
                // tapped, as it is called directly.
                notifyDataSetChanged();
                listener.onCityItemClick(cityItem.getCityname());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityItems.size();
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
     * Replaces any earlier listener.
     */
    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }
}
