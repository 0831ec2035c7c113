/*
 * Turns the support_city string array into RecyclerView rows that show a city name and report taps
 * through OnCityClickListener. The array is read once in the constructor and never changes.
 * setOnCityClickListener must be called before any row is tapped, because the click handler calls
 * the listener without a null check.
 */
package com.norlaro.calendar.ui.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private String[] cities;
    private OnCityClickListener listener;

    public CityAdapter(Context context) {
        cities = context.getResources().getStringArray(R.array.support_city);
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CityAdapter.ViewHolder(inflater.inflate(R.layout.item_rv_city, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText(cities[position]);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is safe to reuse because the array is fixed after
                // construction.
                listener.onCityClick(cities[position]);
            }
        });
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        // The row count is always the length of the resource array.
        return cities.length;
    }

    public interface OnCityClickListener {
        void onCityClick(String city);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container_city);
            nameView = itemView.findViewById(R.id.tv_city_name);
        }
    }
}
