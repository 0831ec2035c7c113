/*
 * Binds a LinearLayout row holding a NativeAdContainer, an image and a text view. inflate creates
 * the row and calls bind, which looks up the three children by id in order and builds the binding
 * only if all of them exist.
 */
package com.norlaro.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlaro.calendar.ui.splash.fragment.NativeAdContainer;

public final class ItemMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NativeAdContainer adContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private ItemMonthBinding(@NonNull LinearLayout rootView,
      @NonNull NativeAdContainer adContainer, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached with parent still applies the parent's layout parameters; attaching
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(2131558525, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so if adContainer is found but 2131362287 is not, id
    // still holds that value when the block is left.
    missingId: {
      id = 2131361877;
      NativeAdContainer adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = 2131362287;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363469;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemMonthBinding((LinearLayout) rootView, adContainer, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
