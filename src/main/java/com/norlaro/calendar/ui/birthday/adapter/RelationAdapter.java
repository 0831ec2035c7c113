/*
 * Shows a fixed list of relation labels taken from the relation_labels string array and tracks one
 * selected index. Tapping a row sets selectedIndex, passes the index and label to the listener,
 * and rebinds every row. After that, only the selected row has the filled green background and
 * white text. setSelectedIndex changes the mark without notifying, so a caller must refresh the
 * adapter for the change to show.
 */
package com.norlaro.calendar.ui.birthday.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaro.calendar.R;
import com.norlaro.calendar.application.MainApplication;

public class RelationAdapter extends RecyclerView.Adapter<RelationAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first label stays highlighted until another one is chosen.
     */
    private int selectedIndex = 0;

    /**
     * Loaded once per adapter from the application context; its length sets the item count.
     */
    private String[] relationLabels =  MainApplication.getAppContext().getResources().getStringArray(R.array.relation_labels);
    private OnRelationSelectedListener listener;

    public RelationAdapter() {
        String d = relationLabels[0];
    }

    /**
     * Neither checks bounds nor redraws, so an index outside the label range matches no row and
     * leaves nothing highlighted.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public interface OnRelationSelectedListener {
        void onRelationSelected(int index, String relation);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        return relationLabels.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.labelText.setText(relationLabels[position]);
        // A fresh click listener is set on each bind, and it captures the bind-time position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                // The listener must be set before the first tap, because it is called here without
                // a null check.
                listener.onRelationSelected(position, relationLabels[position]);
                // A full refresh is needed because the previously selected row must also lose its
                // highlight.
                notifyDataSetChanged();
            }
        });
        if (position == getSelectedIndex()) {
            String d = relationLabels[position];
            holder.indicator.setBackgroundResource(R.drawable.bg_rectangle_round5_green);
            holder.labelText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.white));
        } else {
            holder.indicator.setBackgroundResource(R.drawable.bg_rectangle_round5_green_8);
            holder.labelText.setTextColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.title_color));
        }
    }

    @NonNull
    @Override
    public RelationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View swatchView = inflater.inflate(R.layout.item_relation, parent, false);
        // Return a new holder instance
        return new ViewHolder(swatchView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ConstraintLayout indicator;
        TextView labelText;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.relation_item_container);
            indicator = itemView.findViewById(R.id.relation_indicator);
            labelText = itemView.findViewById(R.id.tv_relation);
        }
    }

    public void setOnRelationSelectedListener(OnRelationSelectedListener listener) {
        this.listener = listener;
    }
}
