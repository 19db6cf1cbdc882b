/*
 * Binds the activity_place_search layout: a query field, a status text, a RecyclerView list, a map
 * button and a toolbar under a LinearLayout root. Both inflate overloads pass the new tree to
 * bind, which resolves the five ids in order and throws on the first missing one. The fields are
 * then used directly by the owning screen.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityPlaceSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnMap;

  /**
   * Only the RecyclerView is found here; no adapter or layout manager is set by this binding.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EditText query;

  @NonNull
  public final TextView status;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityPlaceSearchBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnMap,
      @NonNull RecyclerView list, @NonNull EditText query, @NonNull TextView status,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnMap = btnMap;
    this.list = list;
    this.query = query;
    this.status = status;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the layout root itself; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_place_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceSearchBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks the current lookup, so the error names the first view absent in this
    // order: btnMap, list, query, status, toolbar.
    missingId: {
      id = R.id.btnMap;
      MaterialButton btnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnMap == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.query;
      EditText query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new ActivityPlaceSearchBinding((LinearLayout) rootView, btnMap, list, query, status,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
