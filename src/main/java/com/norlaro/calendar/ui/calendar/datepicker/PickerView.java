package com.norlaro.calendar.ui.calendar.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norlaro.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item in the middle, its neighbours above and below. Dragging
 * by one row height moves the selection by one (around the ends when looping is on) and tells the
 * listener the newly selected item.
 */
public class PickerView extends View {

    private static final int VISIBLE_ROWS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    private boolean canScrollLoop = true;
    private float lastY;
    private OnSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> list) {
        items.clear();
        items.addAll(list);
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canScrollLoop = canScrollLoop;
    }

    /** Redraws after the list changed. */
    public void startAnim() {
        invalidate();
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = selected + offset;
            if (canScrollLoop && !items.isEmpty()) index = (index % items.size() + items.size()) % items.size();
            if (index < 0 || index >= items.size()) continue;
            paint.setTextSize(offset == 0 ? row * 0.6f : row * 0.45f);
            paint.setColor(ContextCompat.getColor(getContext(), offset == 0 ? R.color.title_color : R.color.gray_text));
            float y = getHeight() / 2f + offset * row - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int rows = (int) ((lastY - event.getY()) / rowHeight());
            if (rows != 0) {
                lastY -= rows * rowHeight();
                moveBy(rows);
            }
        }
        return true;
    }

    private void moveBy(int rows) {
        int index = selected + rows;
        index = canScrollLoop ? (index % items.size() + items.size()) % items.size()
                : Math.max(0, Math.min(index, items.size() - 1));
        if (index == selected) return;
        selected = index;
        invalidate();
        if (listener != null) listener.onSelect(this, items.get(selected));
    }
}
