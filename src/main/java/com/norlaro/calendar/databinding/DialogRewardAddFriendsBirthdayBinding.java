/*
 * View binding whose root view is a ConstraintLayout, which getRoot hands back straight from the
 * private root field.
 */
package com.norlaro.calendar.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogRewardAddFriendsBirthdayBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @NonNull

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
