/*
 * Binds the view_crop_video layout, whose RelativeLayout root holds four required children
 * including a multi-thumbnail sequence view, to final typed fields. inflate builds the tree and
 * calls bind. bind checks each child in a fixed order and constructs the binding only when all
 * four are present, throwing otherwise.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.dorvilio.ai.R;

public final class ViewCropVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout vCropVideoCover;

  /**
   * Typed as plain View, so the lookup accepts any view class under this id.
   */
  @NonNull
  public final View vCropVideoHolder;

  @NonNull
  public final View vCropVideoPlayCover;

  @NonNull
  public final NvsMultiThumbnailSequenceView vCropVideoSequenceView;

  private ViewCropVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout vCropVideoCover, @NonNull View vCropVideoHolder,
      @NonNull View vCropVideoPlayCover,
      @NonNull NvsMultiThumbnailSequenceView vCropVideoSequenceView) {
    this.rootView = rootView;
    this.vCropVideoCover = vCropVideoCover;
    this.vCropVideoHolder = vCropVideoHolder;
    this.vCropVideoPlayCover = vCropVideoPlayCover;
    this.vCropVideoSequenceView = vCropVideoSequenceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent. Otherwise the parent only gives the
   * root its layout parameters, since the inflater is told not to attach.
   */
  @NonNull
  public static ViewCropVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_crop_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCropVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each null result breaks out with id still holding the id just searched. For example, a
    // missing play cover leaves id as R.id.v_crop_video_play_cover and skips the sequence view
    // lookup.
    missingId: {
      id = R.id.v_crop_video_cover;
      RelativeLayout vCropVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoCover == null) {
        break missingId;
      }

      id = R.id.v_crop_video_holder;
      View vCropVideoHolder = ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoHolder == null) {
        break missingId;
      }

      id = R.id.v_crop_video_play_cover;
      View vCropVideoPlayCover = ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoPlayCover == null) {
        break missingId;
      }

      id = R.id.v_crop_video_sequenceView;
      NvsMultiThumbnailSequenceView vCropVideoSequenceView = ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoSequenceView == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type raises ClassCastException
      // here, after all four children were found.
      return new ViewCropVideoBinding((RelativeLayout) rootView, vCropVideoCover, vCropVideoHolder,
          vCropVideoPlayCover, vCropVideoSequenceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
