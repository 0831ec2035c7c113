/*
 * Implements ViewBinding for a LinearLayout-rooted layout, keeping the root in one field that
 * getRoot returns.
 */
package com.norlaro.calendar.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemInputLocationBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
