/*
 * View binding whose root view is a LinearLayout, which getRoot hands back straight from the root
 * field.
 */
package com.norlaro.calendar.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraTopIncludeBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @NonNull

  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
