/*
 * Binds the activity_order_detail layout: four action buttons, code, courier, rating and waiting
 * sections, a toolbar and a MapLibre map, all under a LinearLayout root. inflate builds the tree
 * and bind resolves each of the twenty child ids in turn, failing on the first absent one. The
 * owner reads and changes these views through the public final fields. Because every field is
 * checked first, none of them can be null.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import org.maplibre.android.maps.MapView;

/**
 * Holds references only; showing or hiding sections such as codeBox, courierBox, rateBox and
 * waiting is up to the code that owns the binding.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCall;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnRate;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final TextView code;

  @NonNull
  public final LinearLayout codeBox;

  @NonNull
  public final LinearLayout courierBox;

  @NonNull
  public final TextView courierName;

  @NonNull
  public final TextView courierVehicle;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView endNote;

  @NonNull
  public final TextView headline;

  /**
   * The MapView is only found here; this binding forwards no lifecycle calls to it.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final LinearLayout rateBox;

  @NonNull
  public final TextView rateTitle;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView steps;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout waiting;

  @NonNull
  public final TextView waitingText;

  /**
   * Private, so bind is the only way to get an instance and every argument has already passed its
   * null check.
   */
  private ActivityOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCall, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnRate, @NonNull MaterialButton btnShare, @NonNull TextView code,
      @NonNull LinearLayout codeBox, @NonNull LinearLayout courierBox,
      @NonNull TextView courierName, @NonNull TextView courierVehicle, @NonNull TextView details,
      @NonNull TextView endNote, @NonNull TextView headline, @NonNull MapView map,
      @NonNull LinearLayout rateBox, @NonNull TextView rateTitle, @NonNull RatingBar ratingBar,
      @NonNull TextView steps, @NonNull MaterialToolbar toolbar, @NonNull LinearLayout waiting,
      @NonNull TextView waitingText) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCancel = btnCancel;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
    this.code = code;
    this.codeBox = codeBox;
    this.courierBox = courierBox;
    this.courierName = courierName;
    this.courierVehicle = courierVehicle;
    this.details = details;
    this.endNote = endNote;
    this.headline = headline;
    this.map = map;
    this.rateBox = rateBox;
    this.rateTitle = rateTitle;
    this.ratingBar = ratingBar;
    this.steps = steps;
    this.toolbar = toolbar;
    this.waiting = waiting;
    this.waitingText = waitingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is this layout's LinearLayout, and attaches by hand
    // below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    // The same pattern as the other bindings: id always holds the id being searched, so the break
    // leaves the first missing one for the message. With both map and toolbar absent, map is
    // reported because it is checked earlier.
    missingId: {
      id = R.id.btnCall;
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnRate;
      MaterialButton btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.codeBox;
      LinearLayout codeBox = ViewBindings.findChildViewById(rootView, id);
      if (codeBox == null) {
        break missingId;
      }

      id = R.id.courierBox;
      LinearLayout courierBox = ViewBindings.findChildViewById(rootView, id);
      if (courierBox == null) {
        break missingId;
      }

      id = R.id.courierName;
      TextView courierName = ViewBindings.findChildViewById(rootView, id);
      if (courierName == null) {
        break missingId;
      }

      id = R.id.courierVehicle;
      TextView courierVehicle = ViewBindings.findChildViewById(rootView, id);
      if (courierVehicle == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.endNote;
      TextView endNote = ViewBindings.findChildViewById(rootView, id);
      if (endNote == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      // R.id.map and R.id.toolbar are also used by activity_pick_map; the lookup only searches
      // this tree, so the ids do not clash.
      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.rateBox;
      LinearLayout rateBox = ViewBindings.findChildViewById(rootView, id);
      if (rateBox == null) {
        break missingId;
      }

      id = R.id.rateTitle;
      TextView rateTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateTitle == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.steps;
      TextView steps = ViewBindings.findChildViewById(rootView, id);
      if (steps == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waiting;
      LinearLayout waiting = ViewBindings.findChildViewById(rootView, id);
      if (waiting == null) {
        break missingId;
      }

      id = R.id.waitingText;
      TextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly; since many share a type, swapping two
      // TextViews would still compile.
      return new ActivityOrderDetailBinding((LinearLayout) rootView, btnCall, btnCancel, btnRate,
          btnShare, code, codeBox, courierBox, courierName, courierVehicle, details, endNote,
          headline, map, rateBox, rateTitle, ratingBar, steps, toolbar, waiting, waitingText);
    }
    // The resource name, not the raw integer id, goes into the message so the failure is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
