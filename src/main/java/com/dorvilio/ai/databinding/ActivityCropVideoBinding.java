/*
 * Binds the activity_crop_video layout to typed fields: a play control, a seek bar, two duration
 * texts, close and next images, a CropVideoView, a guideline and an NvsLiveWindow. The two inflate
 * methods inflate the layout and hand its root to bind, and bind can also wrap a view that is
 * already inflated. bind checks the nine required children in a fixed order and stops at the first
 * absent one, so the later lookups never run. On success the constructor stores each view once,
 * and getRoot returns the layout root.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meicam.sdk.NvsLiveWindow;
import com.dorvilio.ai.R;
import com.dorvilio.ai.ui.ve.view.CropVideoView;

public final class ActivityCropVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgPlay;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final AppCompatTextView textVideoDuration;

  @NonNull
  public final ImageView vCropVideoClose;

  @NonNull
  public final CropVideoView vCropVideoCropView;

  @NonNull
  public final TextView vCropVideoDuration;

  @NonNull
  public final Guideline vCropVideoGuideLine1;

  @NonNull
  public final NvsLiveWindow vCropVideoLiveWindow;

  @NonNull
  public final ImageView vCropVideoNext;

  private ActivityCropVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgPlay, @NonNull SeekBar seekbar,
      @NonNull AppCompatTextView textVideoDuration, @NonNull ImageView vCropVideoClose,
      @NonNull CropVideoView vCropVideoCropView, @NonNull TextView vCropVideoDuration,
      @NonNull Guideline vCropVideoGuideLine1, @NonNull NvsLiveWindow vCropVideoLiveWindow,
      @NonNull ImageView vCropVideoNext) {
    this.rootView = rootView;
    this.imgPlay = imgPlay;
    this.seekbar = seekbar;
    this.textVideoDuration = textVideoDuration;
    this.vCropVideoClose = vCropVideoClose;
    this.vCropVideoCropView = vCropVideoCropView;
    this.vCropVideoDuration = vCropVideoDuration;
    this.vCropVideoGuideLine1 = vCropVideoGuideLine1;
    this.vCropVideoLiveWindow = vCropVideoLiveWindow;
    this.vCropVideoNext = vCropVideoNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches the layout; when attachToParent is true, addView adds the
    // root to parent below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_crop_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropVideoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
    // not found; for example, if the seek bar is absent, the play image has already been found and
    // id equals R.id.seekbar when the block is left.
    missingId: {
      id = R.id.img_play;
      // findChildViewById searches the views under rootView, and the cast throws
      // ClassCastException if a view with this id exists but has another type.
      AppCompatImageView imgPlay = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.text_video_duration;
      AppCompatTextView textVideoDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_crop_video_close;
      ImageView vCropVideoClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoClose == null) {
        break missingId;
      }

      id = R.id.v_crop_video_crop_view;
      CropVideoView vCropVideoCropView = (CropVideoView) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoCropView == null) {
        break missingId;
      }

      id = R.id.v_crop_video_duration;
      TextView vCropVideoDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_crop_video_guide_line1;
      // A Guideline is still a View in the hierarchy, so it is looked up and required like the
      // visible widgets.
      Guideline vCropVideoGuideLine1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoGuideLine1 == null) {
        break missingId;
      }

      id = R.id.v_crop_video_liveWindow;
      NvsLiveWindow vCropVideoLiveWindow = (NvsLiveWindow) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoLiveWindow == null) {
        break missingId;
      }

      id = R.id.v_crop_video_next;
      ImageView vCropVideoNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (vCropVideoNext == null) {
        break missingId;
      }

      return new ActivityCropVideoBinding((ConstraintLayout) rootView, imgPlay, seekbar,
          textVideoDuration, vCropVideoClose, vCropVideoCropView, vCropVideoDuration,
          vCropVideoGuideLine1, vCropVideoLiveWindow, vCropVideoNext);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the id as written in the layout rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
