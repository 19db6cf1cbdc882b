/*
 * Binds the activity_pick_map layout: a FrameLayout root holding the map, a toolbar and a confirm
 * button. inflate creates the tree and bind requires all three children by id, throwing with the
 * first missing resource name. Unlike most layouts here the root is a FrameLayout, so getRoot
 * returns that type.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import org.maplibre.android.maps.MapView;

public final class ActivityPickMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final MapView map;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after every view has been found.
   */
  private ActivityPickMapBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnConfirm,
      @NonNull MapView map, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.map = map;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the FrameLayout as the value passed to bind; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pick_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to FrameLayout fails if the layout's root is changed to another type.
      return new ActivityPickMapBinding((FrameLayout) rootView, btnConfirm, map, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
