/*
 * A text view that always reports itself as focused, so a marquee-ellipsized line can keep
 * scrolling while the view holds no real input focus.
 */
package com.norlaro.calendar.ui.weatherday.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoScrollTextView extends AppCompatTextView {
    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every caller, including TextView's own marquee check, sees true whether or not the view
     * actually has focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
