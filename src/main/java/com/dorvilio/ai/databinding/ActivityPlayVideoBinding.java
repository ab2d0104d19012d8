/*
 * Binds four views of the activity_play_video layout, a close image, a LoadingVideoView, a
 * SmartRefreshLayout and a ViewPager2, under a ConstraintLayout root. inflate creates the tree and
 * hands its root to bind, which checks each id in turn and throws a NullPointerException naming
 * the first one that is missing.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.LoadingVideoView;

public final class ActivityPlayVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LoadingVideoView loadingVideoView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Private; only reached from bind once all four lookups have succeeded, so no field is null.
   */
  private ActivityPlayVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgClose, @NonNull LoadingVideoView loadingVideoView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.loadingVideoView = loadingVideoView;
    this.refreshLayout = refreshLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static ActivityPlayVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing id available after a break.
      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.loading_video_view;
      LoadingVideoView loadingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (loadingVideoView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivityPlayVideoBinding((ConstraintLayout) rootView, imgClose, loadingVideoView,
          refreshLayout, viewPager2);
    }
    // Example: with refreshLayout absent, the first two checks pass and id stays
    // R.id.refreshLayout, which getResourceName turns into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
