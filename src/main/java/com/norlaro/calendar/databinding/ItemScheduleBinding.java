/*
 * Binds a LinearLayout row that contains a RecyclerView and a title text view. inflate creates the
 * row and hands it to bind, which casts the root, finds both children by id and throws, naming the
 * first one that is absent.
 */
package com.norlaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ItemScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView titleText;

  /**
   * Receives the same LinearLayout twice from bind; only rootView is stored as the binding's root.
   */
  private ItemScheduleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull RecyclerView list, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.list = list;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558530, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduleBinding bind(@NonNull View rootView) {
    // This cast precedes the lookups, so a root that is not a LinearLayout fails with
    // ClassCastException before any child is checked.
    LinearLayout itemLayout = (LinearLayout) rootView;
    int id;
    // Because id is set before each lookup, a missing list leaves id at 2131363264 and a missing
    // title leaves it at 2131363481 for the message below.
    missingId: {
      id = 2131363264;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = 2131363481;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ItemScheduleBinding(itemLayout, itemLayout, list, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
