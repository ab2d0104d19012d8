/*
 * Wraps the include_toolbar layout: a ConstraintLayout root holding two AppCompatImageViews and
 * one AppCompatTextView. The inflate overloads load the layout and defer to bind, which resolves
 * the three children in a fixed order and fails on the first absent one.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.include_toolbar. */
public final class IncludeToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the given view, so that view must itself be a
   * ConstraintLayout or a ClassCastException is thrown.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgLeft;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView titleImgRight;

  private IncludeToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgLeft,
      @NonNull AppCompatTextView title,
      @NonNull AppCompatImageView titleImgRight) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.title = title;
    this.titleImgRight = titleImgRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the root element are not turned into layout
    // params, and the caller attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run img_left, title, title_img_right. The id variable keeps the one being searched,
    // so breaking out reports exactly that id; a missing title gives a message built from
    // R.id.title.
    missingId: {
      id = R.id.img_left;
      AppCompatImageView imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_img_right;
      AppCompatImageView titleImgRight = ViewBindings.findChildViewById(rootView, id);
      if (titleImgRight == null) {
        break missingId;
      }

      return new IncludeToolbarBinding((ConstraintLayout) rootView, imgLeft, title, titleImgRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
