/*
 * Binds an ImageView, a ProgressBar and a ViewStub from the activity_splash_gp layout to typed
 * fields, either through inflate or through a direct bind call. bind throws, naming the first of
 * the three ids it cannot find.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_splash_gp. */
public final class ActivitySplashGpBinding implements ViewBinding {
  /**
   * Must be a FrameLayout, because bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLogoWebp;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * A ViewStub removes itself from its parent when inflated, so after that this field refers to a
   * detached stub, and a later bind on the same tree may no longer find welcomeStub.
   */
  @NonNull
  public final ViewStub welcomeStub;

  private ActivitySplashGpBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLogoWebp,
      @NonNull ProgressBar pbLoading, @NonNull ViewStub welcomeStub) {
    this.rootView = rootView;
    this.ivLogoWebp = ivLogoWebp;
    this.pbLoading = pbLoading;
    this.welcomeStub = welcomeStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashGpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashGpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash_gp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashGpBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivLogoWebp, pbLoading, welcomeStub; these ids are camelCase, as
    // named in the layout, and each null result breaks to the throw below.
    missingId: {
      id = R.id.ivLogoWebp;
      ImageView ivLogoWebp = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoWebp == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.welcomeStub;
      ViewStub welcomeStub = ViewBindings.findChildViewById(rootView, id);
      if (welcomeStub == null) {
        break missingId;
      }

      return new ActivitySplashGpBinding((FrameLayout) rootView, ivLogoWebp, pbLoading, welcomeStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
