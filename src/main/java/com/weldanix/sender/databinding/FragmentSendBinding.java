/*
 * Binds the fragment_send layout to 28 typed fields plus its ScrollView root: eight EditTexts,
 * seven TextViews, seven MaterialButtons, two MaterialButtonToggleGroups, a CheckBox, a MapLibre
 * MapView and two LinearLayouts. Both inflate overloads funnel into bind, which resolves every id
 * before building the object. A binding is therefore either returned with all 28 views set or not
 * returned at all. The binding holds view references only and calls no method on the map or on any
 * other view.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import org.maplibre.android.maps.MapView;

/**
 * Every field is final and set once in the constructor, so a binding refers to one inflated tree
 * for its whole life.
 */
public final class FragmentSendBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLarge;

  @NonNull
  public final MaterialButton btnMedium;

  @NonNull
  public final MaterialButton btnOrder;

  @NonNull
  public final MaterialButton btnPickupGps;

  @NonNull
  public final MaterialButton btnRecipientPays;

  @NonNull
  public final MaterialButton btnSenderPays;

  @NonNull
  public final MaterialButton btnSmall;

  @NonNull
  public final EditText cod;

  @NonNull
  public final TextView codNote;

  @NonNull
  public final EditText dropNote;

  @NonNull
  public final TextView dropText;

  @NonNull
  public final TextView error;

  @NonNull
  public final CheckBox fragile;

  @NonNull
  public final EditText item;

  @NonNull
  public final MapView map;

  @NonNull
  public final TextView pausedNote;

  @NonNull
  public final MaterialButtonToggleGroup payerToggle;

  @NonNull
  public final EditText pickupNote;

  @NonNull
  public final LinearLayout pickupRow;

  @NonNull
  public final TextView pickupText;

  @NonNull
  public final EditText recipientName;

  @NonNull
  public final EditText recipientPhone;

  @NonNull
  public final EditText senderName;

  @NonNull
  public final EditText senderPhone;

  @NonNull
  public final MaterialButtonToggleGroup sizeToggle;

  @NonNull
  public final TextView tripInfo;

  @NonNull
  public final TextView vehicleHint;

  @NonNull
  public final LinearLayout vehicles;

  /**
   * Takes the root plus 28 views, 29 arguments in all, in the same alphabetical order as the
   * fields; only bind calls it.
   */
  private FragmentSendBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLarge,
      @NonNull MaterialButton btnMedium, @NonNull MaterialButton btnOrder,
      @NonNull MaterialButton btnPickupGps, @NonNull MaterialButton btnRecipientPays,
      @NonNull MaterialButton btnSenderPays, @NonNull MaterialButton btnSmall, @NonNull EditText cod,
      @NonNull TextView codNote, @NonNull EditText dropNote, @NonNull TextView dropText,
      @NonNull TextView error, @NonNull CheckBox fragile, @NonNull EditText item, @NonNull MapView map,
      @NonNull TextView pausedNote, @NonNull MaterialButtonToggleGroup payerToggle,
      @NonNull EditText pickupNote, @NonNull LinearLayout pickupRow, @NonNull TextView pickupText,
      @NonNull EditText recipientName, @NonNull EditText recipientPhone, @NonNull EditText senderName,
      @NonNull EditText senderPhone, @NonNull MaterialButtonToggleGroup sizeToggle,
      @NonNull TextView tripInfo, @NonNull TextView vehicleHint, @NonNull LinearLayout vehicles) {
    this.rootView = rootView;
    this.btnLarge = btnLarge;
    this.btnMedium = btnMedium;
    this.btnOrder = btnOrder;
    this.btnPickupGps = btnPickupGps;
    this.btnRecipientPays = btnRecipientPays;
    this.btnSenderPays = btnSenderPays;
    this.btnSmall = btnSmall;
    this.cod = cod;
    this.codNote = codNote;
    this.dropNote = dropNote;
    this.dropText = dropText;
    this.error = error;
    this.fragile = fragile;
    this.item = item;
    this.map = map;
    this.pausedNote = pausedNote;
    this.payerToggle = payerToggle;
    this.pickupNote = pickupNote;
    this.pickupRow = pickupRow;
    this.pickupText = pickupText;
    this.recipientName = recipientName;
    this.recipientPhone = recipientPhone;
    this.senderName = senderName;
    this.senderPhone = senderPhone;
    this.sizeToggle = sizeToggle;
    this.tripInfo = tripInfo;
    this.vehicleHint = vehicleHint;
    this.vehicles = vehicles;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params and always gets false. The attaching is done
    // by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // All 28 lookups follow one pattern in alphabetical id order, from btnLarge to vehicles. The
    // first null jumps to the error path, so later ids go unchecked and the message names only
    // that one.
    missingId: {
      id = R.id.btnLarge;
      MaterialButton btnLarge = ViewBindings.findChildViewById(rootView, id);
      if (btnLarge == null) {
        break missingId;
      }

      id = R.id.btnMedium;
      MaterialButton btnMedium = ViewBindings.findChildViewById(rootView, id);
      if (btnMedium == null) {
        break missingId;
      }

      id = R.id.btnOrder;
      MaterialButton btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.btnPickupGps;
      MaterialButton btnPickupGps = ViewBindings.findChildViewById(rootView, id);
      if (btnPickupGps == null) {
        break missingId;
      }

      id = R.id.btnRecipientPays;
      MaterialButton btnRecipientPays = ViewBindings.findChildViewById(rootView, id);
      if (btnRecipientPays == null) {
        break missingId;
      }

      id = R.id.btnSenderPays;
      MaterialButton btnSenderPays = ViewBindings.findChildViewById(rootView, id);
      if (btnSenderPays == null) {
        break missingId;
      }

      id = R.id.btnSmall;
      MaterialButton btnSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnSmall == null) {
        break missingId;
      }

      id = R.id.cod;
      EditText cod = ViewBindings.findChildViewById(rootView, id);
      if (cod == null) {
        break missingId;
      }

      id = R.id.codNote;
      TextView codNote = ViewBindings.findChildViewById(rootView, id);
      if (codNote == null) {
        break missingId;
      }

      id = R.id.dropNote;
      EditText dropNote = ViewBindings.findChildViewById(rootView, id);
      if (dropNote == null) {
        break missingId;
      }

      id = R.id.dropText;
      TextView dropText = ViewBindings.findChildViewById(rootView, id);
      if (dropText == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.fragile;
      CheckBox fragile = ViewBindings.findChildViewById(rootView, id);
      if (fragile == null) {
        break missingId;
      }

      id = R.id.item;
      EditText item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.map;
      // The generic result of findChildViewById is cast to MapView at this assignment, so a view
      // of another type under this id throws ClassCastException here.
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.pausedNote;
      TextView pausedNote = ViewBindings.findChildViewById(rootView, id);
      if (pausedNote == null) {
        break missingId;
      }

      id = R.id.payerToggle;
      MaterialButtonToggleGroup payerToggle = ViewBindings.findChildViewById(rootView, id);
      if (payerToggle == null) {
        break missingId;
      }

      id = R.id.pickupNote;
      EditText pickupNote = ViewBindings.findChildViewById(rootView, id);
      if (pickupNote == null) {
        break missingId;
      }

      id = R.id.pickupRow;
      LinearLayout pickupRow = ViewBindings.findChildViewById(rootView, id);
      if (pickupRow == null) {
        break missingId;
      }

      id = R.id.pickupText;
      TextView pickupText = ViewBindings.findChildViewById(rootView, id);
      if (pickupText == null) {
        break missingId;
      }

      id = R.id.recipientName;
      EditText recipientName = ViewBindings.findChildViewById(rootView, id);
      if (recipientName == null) {
        break missingId;
      }

      id = R.id.recipientPhone;
      EditText recipientPhone = ViewBindings.findChildViewById(rootView, id);
      if (recipientPhone == null) {
        break missingId;
      }

      id = R.id.senderName;
      EditText senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.senderPhone;
      EditText senderPhone = ViewBindings.findChildViewById(rootView, id);
      if (senderPhone == null) {
        break missingId;
      }

      id = R.id.sizeToggle;
      MaterialButtonToggleGroup sizeToggle = ViewBindings.findChildViewById(rootView, id);
      if (sizeToggle == null) {
        break missingId;
      }

      id = R.id.tripInfo;
      TextView tripInfo = ViewBindings.findChildViewById(rootView, id);
      if (tripInfo == null) {
        break missingId;
      }

      id = R.id.vehicleHint;
      TextView vehicleHint = ViewBindings.findChildViewById(rootView, id);
      if (vehicleHint == null) {
        break missingId;
      }

      id = R.id.vehicles;
      LinearLayout vehicles = ViewBindings.findChildViewById(rootView, id);
      if (vehicles == null) {
        break missingId;
      }

      // Reached only when all 28 locals are non-null. The ScrollView cast runs last, so a root of
      // another type passes every lookup and then fails with ClassCastException.
      return new FragmentSendBinding((ScrollView) rootView, btnLarge, btnMedium, btnOrder,
          btnPickupGps, btnRecipientPays, btnSenderPays, btnSmall, cod, codNote, dropNote, dropText,
          error, fragile, item, map, pausedNote, payerToggle, pickupNote, pickupRow, pickupText,
          recipientName, recipientPhone, senderName, senderPhone, sizeToggle, tripInfo, vehicleHint,
          vehicles);
    }
    // getResourceName returns the package:type/entry form, e.g. com.weldanix.sender:id/map
    // when the map is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The same NullPointerException results whether bind was reached through inflate or called
    // directly on an existing tree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
