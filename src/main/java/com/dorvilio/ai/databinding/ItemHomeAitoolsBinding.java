/*
 * Binds the item_home_aitools layout, a LinearLayout root with an ImageView and a TextView.
 * Inflation and binding are split, so bind also works on a view inflated by other code.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_home_aitools. */
public final class ItemHomeAitoolsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by img_cover, the first of the two ids checked.
   */
  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView textTitle;

  private ItemHomeAitoolsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCover,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAitoolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAitoolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_aitools, parent, false);
    // attachToParent true requires a non-null parent. The root is added here after inflation, not
    // by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAitoolsBinding bind(@NonNull View rootView) {
    int id;
    // img_cover is searched first, then text_title. If img_cover is missing, the block breaks
    // before text_title is searched and the message names img_cover.
    missingId: {
      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Both children exist here; the root must be a LinearLayout or this cast throws.
      return new ItemHomeAitoolsBinding((LinearLayout) rootView, imgCover, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
