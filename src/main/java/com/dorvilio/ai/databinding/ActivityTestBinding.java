/*
 * Holds the photo-picker button and description text of activity_test in typed fields. inflate
 * creates the tree and hands it to bind, which looks up both views in order and throws naming the
 * first one it cannot find.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_test. */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonOpenPhotoPicker;

  @NonNull
  public final TextView textDescribe;

  private ActivityTestBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonOpenPhotoPicker, @NonNull TextView textDescribe) {
    this.rootView = rootView;
    this.buttonOpenPhotoPicker = buttonOpenPhotoPicker;
    this.textDescribe = textDescribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    // When attachToParent is true, parent must not be null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so breaking out of this block leaves exactly the id that was
    // not found.
    missingId: {
      id = R.id.button_open_photo_picker;
      // The result is cast to MaterialButton on assignment; a view of another type under this id
      // throws ClassCastException.
      MaterialButton buttonOpenPhotoPicker = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenPhotoPicker == null) {
        break missingId;
      }

      id = R.id.text_describe;
      TextView textDescribe = ViewBindings.findChildViewById(rootView, id);
      if (textDescribe == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's root element must be one.
      return new ActivityTestBinding((LinearLayout) rootView, buttonOpenPhotoPicker, textDescribe);
    }
    // A missing text_describe, for example, produces a message whose resource name ends in
    // id/text_describe.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
