/*
 * Implements the ViewBinding contract for a layout whose root is a ConstraintLayout, and getRoot
 * returns that stored root view.
 */
package com.norlaro.calendar.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBirthdayRemindBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
