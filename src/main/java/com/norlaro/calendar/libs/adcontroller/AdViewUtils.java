/*
 * Helpers that move an ad view into a container, detaching it from its current parent first.
 */
package com.norlaro.calendar.libs.adcontroller;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class AdViewUtils {
    /**
     * Android's addView throws if the child already has a parent, which is why both helpers call
     * this first; a parent that is not a ViewGroup is left alone.
     */
    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }


    public static void replaceView(ViewGroup groupView, View view) {
        removeFromParent(view);
        groupView.removeAllViews();
        groupView.addView(view);

    }


    /**
     * This also makes the container visible. The FrameLayout params give full width, wrapped
     * height and centered gravity.
     */
    public static void showCenteredView(ViewGroup groupView, View view) {
        removeFromParent(view);
        groupView.removeAllViews();
        groupView.setVisibility(View.VISIBLE);
        groupView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

}
