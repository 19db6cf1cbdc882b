/*
 * Binds the row_vehicle layout to four TextViews and to its MaterialCardView root. The root is
 * exposed twice: as rootView through getRoot and publicly as card. inflate and bind follow the
 * same path as the other bindings. bind finds each TextView by id or throws NullPointerException
 * for the first one missing, in the order avail, info, name, price.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.card.MaterialCardView;

public final class RowVehicleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView avail;

  /**
   * Same object as rootView. It is taken by casting the root, not looked up, so it can never be
   * reported as the missing view.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  private RowVehicleBinding(@NonNull MaterialCardView rootView, @NonNull TextView avail,
      @NonNull MaterialCardView card, @NonNull TextView info, @NonNull TextView name,
      @NonNull TextView price) {
    this.rootView = rootView;
    this.avail = avail;
    this.card = card;
    this.info = info;
    this.name = name;
    this.price = price;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVehicleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.avail;
      TextView avail = ViewBindings.findChildViewById(rootView, id);
      if (avail == null) {
        break missingId;
      }

      // The card is the root itself, so it is cast rather than searched for. If the root is not a
      // MaterialCardView, this throws ClassCastException before info, name and price are checked.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // rootView and card receive the same instance here.
      return new RowVehicleBinding((MaterialCardView) rootView, avail, card, info, name, price);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
