/*
 * Binds the row_place layout, a LinearLayout root holding two TextViews, detail and name, into one
 * object. inflate builds the tree and bind finds both ids or throws NullPointerException naming
 * the first one missing.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;

public final class RowPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView name;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private RowPlaceBinding(@NonNull LinearLayout rootView, @NonNull TextView detail,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.detail = detail;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. With attachToParent true and a null
    // parent, the addView call throws.
    View root = inflater.inflate(R.layout.row_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPlaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // detail is checked before name, so a layout missing both reports detail.
    missingId: {
      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The LinearLayout cast comes last; a root of another type throws ClassCastException after
      // both lookups pass.
      return new RowPlaceBinding((LinearLayout) rootView, detail, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
