/*
 * View binding whose root is a plain View, which getRoot hands back from the root field.
 */
package com.norlaro.calendar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CustomWeekBarBinding implements ViewBinding {
  @NonNull
  private View root;

  @NonNull

  @Override
  public View getRoot() {
    return root;
  }
}
