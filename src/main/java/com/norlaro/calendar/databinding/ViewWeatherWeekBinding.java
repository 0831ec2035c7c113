/*
 * Exposes a ConstraintLayout as the root view that the ViewBinding contract requires, and getRoot
 * returns the stored rootView field unchanged.
 */
package com.norlaro.calendar.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewWeatherWeekBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
