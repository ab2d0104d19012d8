/*
 * Binds the views of activity_txt_to_video, including a nested toolbar binding, under a
 * ConstraintLayout root. inflate builds the tree and passes it to bind, which looks up ten
 * children in a fixed order, stopping at the first absent one and reporting it by resource name.
 * The toolbar is found as a plain view and then wrapped by IncludeToolbarBinding.bind, so its
 * inner views are reached through includeToolbar rather than through fields here.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.LoadingVideoView;

/** Holds the views of R.layout.activity_txt_to_video. */
public final class ActivityTxtToVideoBinding implements ViewBinding {
  /**
   * The tree's root, returned by getRoot as a ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding built from the include_toolbar view, not the view itself.
   */
  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final AppCompatEditText editTextToVideo;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerate;

  @NonNull
  public final AppCompatImageView imgCameraControl;

  @NonNull
  public final ConstraintLayout magicPromptConstraintLayout;

  @NonNull
  public final AppCompatImageView imgMagicPrompt;

  @NonNull
  public final AppCompatTextView tvTxtToVideoGenerateCredits;

  @NonNull
  public final AppCompatTextView tvTxtToVideoGenerateConsumptionCredits;

  /**
   * Typed only as View, so any widget carrying this id satisfies the lookup.
   */
  @NonNull
  public final View topMaskView;

  /**
   * Looked up like the others; the cast on assignment needs the view under this id to be a
   * LoadingVideoView.
   */
  @NonNull
  public final LoadingVideoView animatedLoadingGenerate;

  private ActivityTxtToVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeToolbarBinding includeToolbar,
      @NonNull AppCompatEditText editTextToVideo,
      @NonNull ConstraintLayout constraintLayoutGenerate,
      @NonNull AppCompatImageView imgCameraControl,
      @NonNull ConstraintLayout magicPromptConstraintLayout,
      @NonNull AppCompatImageView imgMagicPrompt,
      @NonNull AppCompatTextView tvTxtToVideoGenerateCredits,
      @NonNull AppCompatTextView tvTxtToVideoGenerateConsumptionCredits,
      @NonNull View topMaskView,
      @NonNull LoadingVideoView animatedLoadingGenerate) {
    this.rootView = rootView;
    this.includeToolbar = includeToolbar;
    this.editTextToVideo = editTextToVideo;
    this.constraintLayoutGenerate = constraintLayoutGenerate;
    this.imgCameraControl = imgCameraControl;
    this.magicPromptConstraintLayout = magicPromptConstraintLayout;
    this.imgMagicPrompt = imgMagicPrompt;
    this.tvTxtToVideoGenerateCredits = tvTxtToVideoGenerateCredits;
    this.tvTxtToVideoGenerateConsumptionCredits = tvTxtToVideoGenerateConsumptionCredits;
    this.topMaskView = topMaskView;
    this.animatedLoadingGenerate = animatedLoadingGenerate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTxtToVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes have no container to produce layout params, so
    // they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTxtToVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params while attachToRoot stays false; attaching is
    // done explicitly below.
    View root = inflater.inflate(R.layout.activity_txt_to_video, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTxtToVideoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup underway, so a break hands the missing id to the error code below
    // and skips the remaining lookups.
    missingId: {
      id = R.id.include_toolbar;
      // Found as a plain View because the include's root is handed on to
      // IncludeToolbarBinding.bind rather than kept as a field.
      View includeToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbarView == null) {
        break missingId;
      }
      // Runs the nested binding's own lookups inside the include before any later id here is
      // checked.
      IncludeToolbarBinding includeToolbar = IncludeToolbarBinding.bind(includeToolbarView);

      id = R.id.edit_text_to_video;
      // The generic lookup casts on assignment, so a view with this id that is not an
      // AppCompatEditText throws ClassCastException instead of being reported as missing.
      AppCompatEditText editTextToVideo = ViewBindings.findChildViewById(rootView, id);
      if (editTextToVideo == null) {
        break missingId;
      }

      id = R.id.constraintLayout_generate;
      ConstraintLayout constraintLayoutGenerate = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutGenerate == null) {
        break missingId;
      }

      id = R.id.img_camera_control;
      AppCompatImageView imgCameraControl = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraControl == null) {
        break missingId;
      }

      id = R.id.magic_prompt_constraintLayout;
      ConstraintLayout magicPromptConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicPromptConstraintLayout == null) {
        break missingId;
      }

      id = R.id.img_magic_prompt;
      AppCompatImageView imgMagicPrompt = ViewBindings.findChildViewById(rootView, id);
      if (imgMagicPrompt == null) {
        break missingId;
      }

      id = R.id.tv_txt_to_video_generate_credits;
      AppCompatTextView tvTxtToVideoGenerateCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtToVideoGenerateCredits == null) {
        break missingId;
      }

      id = R.id.tv_txt_to_video_generate_consumption_credits;
      AppCompatTextView tvTxtToVideoGenerateConsumptionCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtToVideoGenerateConsumptionCredits == null) {
        break missingId;
      }

      id = R.id.top_mask_view;
      // Only presence is checked here, since no narrower type is required.
      View topMaskView = ViewBindings.findChildViewById(rootView, id);
      if (topMaskView == null) {
        break missingId;
      }

      id = R.id.animated_loading_generate;
      LoadingVideoView animatedLoadingGenerate = ViewBindings.findChildViewById(rootView, id);
      if (animatedLoadingGenerate == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root must be a ConstraintLayout for the
      // cast to pass.
      return new ActivityTxtToVideoBinding((ConstraintLayout) rootView, includeToolbar, editTextToVideo, constraintLayoutGenerate, imgCameraControl, magicPromptConstraintLayout, imgMagicPrompt, tvTxtToVideoGenerateCredits, tvTxtToVideoGenerateConsumptionCredits, topMaskView, animatedLoadingGenerate);
    }
    // If img_magic_prompt were absent, for example, the message would carry a package:type/entry
    // name ending in id/img_magic_prompt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
