/*
 * Binds the nine required views of activity_wink_preview, among them a drawee thumbnail, a media3
 * PlayerView and two custom views, under a ConstraintLayout root. inflate creates the tree and
 * hands it to bind, which resolves each id in declaration order and builds the binding only when
 * all are present. The first absent id stops the lookups and is reported by resource name in a
 * NullPointerException.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.GradientTextView;
import com.dorvilio.ai.view.LoadingVideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.imageview.ShapeableImageView;

/** Holds the views of R.layout.activity_wink_preview. */
public final class ActivityWinkPreviewBinding implements ViewBinding {
  /**
   * Private root returned by getRoot typed as ConstraintLayout, which narrows ViewBinding's View
   * return.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Fresco SimpleDraweeView, so the layout element under thumb must be that type or a subclass
   * for the cast in bind to pass.
   */
  @NonNull
  public final SimpleDraweeView thumb;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivStopHint;

  /**
   * The media3 PlayerView found by bind; this class does nothing else with it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ConstraintLayout constraintLayoutUseTemplate;

  @NonNull
  public final LoadingVideoView loadingVideoView;

  @NonNull
  public final GradientTextView textProgressBar;

  private ActivityWinkPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView thumb,
      @NonNull ShapeableImageView ivUserAvatar,
      @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivStopHint,
      @NonNull PlayerView playerView,
      @NonNull ConstraintLayout constraintLayoutUseTemplate,
      @NonNull LoadingVideoView loadingVideoView,
      @NonNull GradientTextView textProgressBar) {
    this.rootView = rootView;
    this.thumb = thumb;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserName = tvUserName;
    this.ivBack = ivBack;
    this.ivStopHint = ivStopHint;
    this.playerView = playerView;
    this.constraintLayoutUseTemplate = constraintLayoutUseTemplate;
    this.loadingVideoView = loadingVideoView;
    this.textProgressBar = textProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWinkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated for the root, so its layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWinkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false with a non-null parent gives the root the parent's layout params while
    // leaving attachment to the code below.
    View root = inflater.inflate(R.layout.activity_wink_preview, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWinkPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break always leaves the id of the first missing view for
    // the message below.
    missingId: {
      id = R.id.thumb;
      // findChildViewById looks below rootView, not at rootView itself, and returns null when
      // rootView is not a ViewGroup, so that case is reported as a missing thumb.
      SimpleDraweeView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      // The generic result is cast on assignment; a view under iv_user_avatar that is not a
      // ShapeableImageView throws ClassCastException, not the missing-view error.
      ShapeableImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_stop_hint;
      AppCompatImageView ivStopHint = ViewBindings.findChildViewById(rootView, id);
      if (ivStopHint == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.constraintLayout_use_template;
      ConstraintLayout constraintLayoutUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutUseTemplate == null) {
        break missingId;
      }

      id = R.id.loading_video_view;
      LoadingVideoView loadingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (loadingVideoView == null) {
        break missingId;
      }

      id = R.id.text_progress_bar;
      GradientTextView textProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (textProgressBar == null) {
        break missingId;
      }

      // Reached only when all nine lookups return views, and only if the root is a
      // ConstraintLayout.
      return new ActivityWinkPreviewBinding((ConstraintLayout) rootView, thumb, ivUserAvatar, tvUserName, ivBack, ivStopHint, playerView, constraintLayoutUseTemplate, loadingVideoView, textProgressBar);
    }
    // A missing player_view, for example, yields a message whose name ends in id/player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
