/*
 * Lists the strings of one string array resource as tappable rows and passes the tapped string to
 * a single listener. The array is read once in the constructor and its length fixes the item
 * count. setOnCityClickListener must be called before any row is tapped, because the click handler
 * calls the listener directly.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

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

    public interface OnCityClickListener {
        void onCityClick(String city);
    }

    public CityAdapter(Context context) {
        // Read once here; the adapter never reloads it, so the rows stay the same for its whole
        // life.
        cities = context.getResources().getStringArray(2130903049);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(2131558527, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameText.setText(cities[position]);
        //点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's own string rather than its index, so the listener gets exactly
                // the text that row shows.
                listener.onCityClick(cities[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.length;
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
     * Replaces any earlier listener; only one receives clicks.
     */
    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }
}
