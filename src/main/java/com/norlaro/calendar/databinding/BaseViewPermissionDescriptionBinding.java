/*
 * View binding whose root view is a FrameLayout, which getRoot hands back straight from the root
 * field.
 */
package com.norlaro.calendar.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BaseViewPermissionDescriptionBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @NonNull

  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
