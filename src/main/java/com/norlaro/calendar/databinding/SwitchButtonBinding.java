/*
 * Implements ViewBinding for a layout rooted in a RelativeLayout, and getRoot returns that stored
 * root.
 */
package com.norlaro.calendar.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SwitchButtonBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
