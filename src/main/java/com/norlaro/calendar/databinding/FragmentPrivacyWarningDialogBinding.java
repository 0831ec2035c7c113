/*
 * View binding whose root view is a RelativeLayout, which getRoot hands back straight from the
 * root field.
 */
package com.norlaro.calendar.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPrivacyWarningDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @NonNull

  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
