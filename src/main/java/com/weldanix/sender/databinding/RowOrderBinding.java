/*
 * Binds the row_order layout, whose root is a MaterialCardView, to five TextViews looked up by id.
 * inflate parses R.layout.row_order and passes the root to bind. bind can also be called directly
 * on a card inflated elsewhere. Either way, all five views are found, or a NullPointerException
 * naming the first missing id is thrown.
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

public final class RowOrderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView meta;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView route;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, with every view already checked.
   */
  private RowOrderBinding(@NonNull MaterialCardView rootView, @NonNull TextView meta,
      @NonNull TextView price, @NonNull TextView route, @NonNull TextView status,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.meta = meta;
    this.price = price;
    this.route = route;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // adding the card. Attaching happens in addView below only when asked, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.row_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks run in the order meta, price, route, status, title; if route and title are both
    // absent, the message names route.
    missingId: {
      id = R.id.meta;
      TextView meta = ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.route;
      TextView route = ViewBindings.findChildViewById(rootView, id);
      if (route == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The MaterialCardView cast runs after every lookup succeeds; a root of another type throws
      // ClassCastException here.
      return new RowOrderBinding((MaterialCardView) rootView, meta, price, route, status, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
