package com.norlaro.calendar.ui.birthday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.norlaro.calendar.R;

/**
 * A two-state switch that shows its state as a word: the selected text when checked, the normal
 * text otherwise. A tap flips it and tells the listener.
 */
public class SwitchButton extends AppCompatTextView {

    private boolean checked;
    private String tvSwitchSelected = "";
    private String tvSwitchNormal = "";
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> setChecked(!checked));
        applyCheckedState(false);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Changes the state; the listener hears of it only when the state changes. */
    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        applyCheckedState(checked);
        if (changed && listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    public void setCheckedAnimated(boolean checked) {
        setChecked(checked);
    }

    /** Shows a state without telling the listener. */
    public void applyCheckedState(boolean checked) {
        this.checked = checked;
        setText(checked ? tvSwitchSelected : tvSwitchNormal);
        setBackgroundResource(checked ? R.drawable.bg_rectangle_round5_green : R.drawable.bg_rectangle_round5_gray);
        setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.white : R.color.title_color));
    }

    public void setTvSwitchSelected(String text) {
        tvSwitchSelected = text;
        applyCheckedState(checked);
    }

    public void setTvSwitchNormal(String text) {
        tvSwitchNormal = text;
        applyCheckedState(checked);
    }
}
