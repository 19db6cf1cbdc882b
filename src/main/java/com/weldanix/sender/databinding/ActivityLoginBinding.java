/*
 * Binds the activity_login layout: five buttons, two text fields, a hint and error text, a
 * progress bar and the stepPhone and stepCode containers. inflate builds the tree and bind
 * resolves all twelve children by id before the private constructor runs. A returned binding
 * therefore never holds a null view. The binding only stores references; it never changes
 * visibility or text itself.
 */
package com.weldanix.sender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldanix.sender.R;
import com.google.android.material.button.MaterialButton;

/**
 * Valid only as long as the view tree passed to bind; it copies nothing and holds no other state.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnChangeNumber;

  @NonNull
  public final MaterialButton btnOpenTelegram;

  @NonNull
  public final MaterialButton btnResend;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final MaterialButton btnVerify;

  @NonNull
  public final TextView codeHint;

  @NonNull
  public final TextView error;

  @NonNull
  public final EditText inputCode;

  @NonNull
  public final EditText inputPhone;

  @NonNull
  public final ProgressBar progress;

  /**
   * stepCode and stepPhone are plain LinearLayout containers here. LaunchTest expects stepPhone to
   * be visible when a launch without a session reaches this screen.
   */
  @NonNull
  public final LinearLayout stepCode;

  @NonNull
  public final LinearLayout stepPhone;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnChangeNumber, @NonNull MaterialButton btnOpenTelegram,
      @NonNull MaterialButton btnResend, @NonNull MaterialButton btnSend,
      @NonNull MaterialButton btnVerify, @NonNull TextView codeHint, @NonNull TextView error,
      @NonNull EditText inputCode, @NonNull EditText inputPhone, @NonNull ProgressBar progress,
      @NonNull LinearLayout stepCode, @NonNull LinearLayout stepPhone) {
    this.rootView = rootView;
    this.btnChangeNumber = btnChangeNumber;
    this.btnOpenTelegram = btnOpenTelegram;
    this.btnResend = btnResend;
    this.btnSend = btnSend;
    this.btnVerify = btnVerify;
    this.codeHint = codeHint;
    this.error = error;
    this.inputCode = inputCode;
    this.inputPhone = inputPhone;
    this.progress = progress;
    this.stepCode = stepCode;
    this.stepPhone = stepPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout params declared on the XML root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the line below so the inflated LinearLayout, not the parent, reaches
    // bind.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order only decides the error message. With several ids absent, the first in this
    // sequence (btnChangeNumber first, stepPhone last) is the one reported.
    missingId: {
      id = R.id.btnChangeNumber;
      MaterialButton btnChangeNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeNumber == null) {
        break missingId;
      }

      id = R.id.btnOpenTelegram;
      MaterialButton btnOpenTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTelegram == null) {
        break missingId;
      }

      id = R.id.btnResend;
      MaterialButton btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      MaterialButton btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.codeHint;
      TextView codeHint = ViewBindings.findChildViewById(rootView, id);
      if (codeHint == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.inputCode;
      EditText inputCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      EditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stepCode;
      LinearLayout stepCode = ViewBindings.findChildViewById(rootView, id);
      if (stepCode == null) {
        break missingId;
      }

      id = R.id.stepPhone;
      LinearLayout stepPhone = ViewBindings.findChildViewById(rootView, id);
      if (stepPhone == null) {
        break missingId;
      }

      // A root of any other type than LinearLayout makes this cast throw after all twelve lookups
      // have succeeded.
      return new ActivityLoginBinding((LinearLayout) rootView, btnChangeNumber, btnOpenTelegram,
          btnResend, btnSend, btnVerify, codeHint, error, inputCode, inputPhone, progress, stepCode,
          stepPhone);
    }
    // getResourceName gives the full form, so a missing inputCode reads "Missing required view
    // with ID: com.weldanix.sender:id/inputCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
