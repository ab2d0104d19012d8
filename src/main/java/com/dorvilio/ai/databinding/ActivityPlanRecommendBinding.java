/*
 * Binds the three required children of the activity_plan_recommend layout to typed fields. inflate
 * builds the tree and passes its root to bind, which looks up each id and throws, naming the first
 * one that is absent.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_plan_recommend. */
public final class ActivityPlanRecommendBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the layout root to FrameLayout, so the top element must be
   * one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ImageView imgClose;

  private ActivityPlanRecommendBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer,
      @NonNull TextView textTitle,
      @NonNull ImageView imgClose) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.textTitle = textTitle;
    this.imgClose = imgClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get LayoutParams and attaches by hand below, so the returned
    // root is the layout's own root even when attaching.
    View root = inflater.inflate(R.layout.activity_plan_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanRecommendBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order fragment_container, text_title, img_close. If the first is missing,
    // the other two are never searched and the message names fragment_container.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      return new ActivityPlanRecommendBinding((FrameLayout) rootView, fragmentContainer, textTitle, imgClose);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
