/*
 * Binds the ten required children of the activity_play layout to typed fields, among them a
 * library refresh container, a ViewPager2, a Lottie animation view and the project's
 * EmptyStateView. Either inflate overload inflates the layout and passes its root to bind. bind
 * checks each id in declaration order and builds the object only when all ten resolve; otherwise
 * it throws, naming the first absent id. The fields are final references, so the object adds no
 * state of its own.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.airbnb.lottie.LottieAnimationView;
import com.dorvilio.ai.view.EmptyStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_play. */
public final class ActivityPlayBinding implements ViewBinding {
  /**
   * This root is a ConstraintLayout, matching the cast in bind; a layout whose top element is
   * another type fails that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  @NonNull
  public final FrameLayout frameLayoutAd;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView imgPlayPause;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final EmptyStateView layoutError;

  @NonNull
  public final FrameLayout guideMaskContainer;

  @NonNull
  public final LottieAnimationView lottieGuide;

  private ActivityPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ViewPager2 viewPager2,
      @NonNull FrameLayout frameLayoutAd,
      @NonNull ImageView imgClose,
      @NonNull TextView tvTitle,
      @NonNull ImageView imgPlayPause,
      @NonNull ProgressBar loading,
      @NonNull EmptyStateView layoutError,
      @NonNull FrameLayout guideMaskContainer,
      @NonNull LottieAnimationView lottieGuide) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.viewPager2 = viewPager2;
    this.frameLayoutAd = frameLayoutAd;
    this.imgClose = imgClose;
    this.tvTitle = tvTitle;
    this.imgPlayPause = imgPlayPause;
    this.loading = loading;
    this.layoutError = layoutError;
    this.guideMaskContainer = guideMaskContainer;
    this.lottieGuide = lottieGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root comes back detached, and its layout_ attributes are
    // not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    // Requires a non-null parent when attachToParent is true, since parent.addView is called
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First lookup. If refresh_layout is absent, the method throws at once with that name and
      // none of the other nine ids is searched.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.view_pager_2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      id = R.id.frame_layout_ad;
      FrameLayout frameLayoutAd = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutAd == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.img_play_pause;
      ImageView imgPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayPause == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.layout_error;
      // Assigned to the project's EmptyStateView, so an element with id layout_error of another
      // class throws ClassCastException here rather than the missing-view exception.
      EmptyStateView layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.guide_mask_container;
      FrameLayout guideMaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (guideMaskContainer == null) {
        break missingId;
      }

      id = R.id.lottie_guide;
      LottieAnimationView lottieGuide = ViewBindings.findChildViewById(rootView, id);
      if (lottieGuide == null) {
        break missingId;
      }

      // Building the object only after every check has passed is what lets each field be @NonNull;
      // the root cast to ConstraintLayout also happens only at this point.
      return new ActivityPlayBinding((ConstraintLayout) rootView, refreshLayout, viewPager2, frameLayoutAd, imgClose, tvTitle, imgPlayPause, loading, layoutError, guideMaskContainer, lottieGuide);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
