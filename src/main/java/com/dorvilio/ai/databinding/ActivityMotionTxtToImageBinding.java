/*
 * Gives typed access to the sixteen views of the activity_motion_txt_to_image layout by finding
 * and holding them under one ConstraintLayout root. Callers either use inflate, which creates the
 * view tree and then hands its root to bind, or call bind directly on a tree that already exists.
 * bind looks up each id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names it, so a binding that is returned never holds a null view. An
 * instance keeps no state beyond these final references, all found under the one root it wraps.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.LoadingView;

public final class ActivityMotionTxtToImageBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind obtains it by
   * casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once by the constructor; like every public view field here, it is non-null because bind
   * refuses to construct the binding when any lookup fails.
   */
  @NonNull
  public final LoadingView animatedLoadingGenerate;

  /**
   * A ConstraintLayout Group, so a visibility change on it is applied to each view it references
   * in the layout, toggling several views in one call.
   */
  @NonNull
  public final Group buttonGroup;

  @NonNull
  public final AppCompatEditText editPrompt;

  @NonNull
  public final ConstraintLayout editPromptConstraintLayout;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final ConstraintLayout imgConstraintLayout;

  @NonNull
  public final AppCompatImageView imgGenerate;

  @NonNull
  public final AppCompatImageView imgMagicPrompt;

  @NonNull
  public final AppCompatImageView imgMotion;

  /**
   * Field names drop the underscores of the ids, so img_preview_1_1, img_preview_16_9 and
   * img_preview_9_16 become imgPreview11, imgPreview169 and imgPreview916.
   */
  @NonNull
  public final ShapeableImageView imgPreview11;

  @NonNull
  public final ShapeableImageView imgPreview169;

  @NonNull
  public final ShapeableImageView imgPreview916;

  @NonNull
  public final ConstraintLayout magicPromptConstraintLayout;

  @NonNull
  public final ConstraintLayout settingConstraintLayout;

  @NonNull
  public final AppCompatTextView textMagicPrompt;

  @NonNull
  public final ConstraintLayout topMaskView;

  /**
   * Private, so bind is the only way to get an instance; it stores the already checked views in
   * the same order bind finds them.
   */
  private ActivityMotionTxtToImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingView animatedLoadingGenerate, @NonNull Group buttonGroup,
      @NonNull AppCompatEditText editPrompt, @NonNull ConstraintLayout editPromptConstraintLayout,
      @NonNull AppCompatImageView imgBack, @NonNull ConstraintLayout imgConstraintLayout,
      @NonNull AppCompatImageView imgGenerate, @NonNull AppCompatImageView imgMagicPrompt,
      @NonNull AppCompatImageView imgMotion, @NonNull ShapeableImageView imgPreview11,
      @NonNull ShapeableImageView imgPreview169, @NonNull ShapeableImageView imgPreview916,
      @NonNull ConstraintLayout magicPromptConstraintLayout,
      @NonNull ConstraintLayout settingConstraintLayout,
      @NonNull AppCompatTextView textMagicPrompt, @NonNull ConstraintLayout topMaskView) {
    this.rootView = rootView;
    this.animatedLoadingGenerate = animatedLoadingGenerate;
    this.buttonGroup = buttonGroup;
    this.editPrompt = editPrompt;
    this.editPromptConstraintLayout = editPromptConstraintLayout;
    this.imgBack = imgBack;
    this.imgConstraintLayout = imgConstraintLayout;
    this.imgGenerate = imgGenerate;
    this.imgMagicPrompt = imgMagicPrompt;
    this.imgMotion = imgMotion;
    this.imgPreview11 = imgPreview11;
    this.imgPreview169 = imgPreview169;
    this.imgPreview916 = imgPreview916;
    this.magicPromptConstraintLayout = magicPromptConstraintLayout;
    this.settingConstraintLayout = settingConstraintLayout;
    this.textMagicPrompt = textMagicPrompt;
    this.topMaskView = topMaskView;
  }

  /**
   * Returns the same root view that bind received, which an activity can pass to setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityMotionTxtToImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it.
   */
  @NonNull
  public static ActivityMotionTxtToImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build layout params suited to
    // parent without adding the view yet, and makes the call return the inflated root rather than
    // parent.
    View root = inflater.inflate(R.layout.activity_motion_txt_to_image, parent, false);
    // Attaching is done by hand after inflation, and bind then runs on the inflated root whether
    // or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that carries these ids, including one inflated elsewhere; the root must
   * be a ConstraintLayout, or the cast before construction throws ClassCastException.
   */
  @NonNull
  public static ActivityMotionTxtToImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed;
      // the lookup's type is inferred from the variable, so a view of another class under this id
      // fails with ClassCastException rather than yielding null.
      id = R.id.animated_loading_generate;
      LoadingView animatedLoadingGenerate = ViewBindings.findChildViewById(rootView, id);
      if (animatedLoadingGenerate == null) {
        break missingId;
      }

      id = R.id.button_group;
      Group buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.edit_prompt;
      AppCompatEditText editPrompt = ViewBindings.findChildViewById(rootView, id);
      if (editPrompt == null) {
        break missingId;
      }

      id = R.id.edit_prompt_constraintLayout;
      ConstraintLayout editPromptConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPromptConstraintLayout == null) {
        break missingId;
      }

      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_constraintLayout;
      ConstraintLayout imgConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgConstraintLayout == null) {
        break missingId;
      }

      id = R.id.img_generate;
      AppCompatImageView imgGenerate = ViewBindings.findChildViewById(rootView, id);
      if (imgGenerate == null) {
        break missingId;
      }

      id = R.id.img_magic_prompt;
      AppCompatImageView imgMagicPrompt = ViewBindings.findChildViewById(rootView, id);
      if (imgMagicPrompt == null) {
        break missingId;
      }

      id = R.id.img_motion;
      AppCompatImageView imgMotion = ViewBindings.findChildViewById(rootView, id);
      if (imgMotion == null) {
        break missingId;
      }

      id = R.id.img_preview_1_1;
      ShapeableImageView imgPreview11 = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview11 == null) {
        break missingId;
      }

      id = R.id.img_preview_16_9;
      ShapeableImageView imgPreview169 = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview169 == null) {
        break missingId;
      }

      id = R.id.img_preview_9_16;
      ShapeableImageView imgPreview916 = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview916 == null) {
        break missingId;
      }

      id = R.id.magic_prompt_constraintLayout;
      ConstraintLayout magicPromptConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (magicPromptConstraintLayout == null) {
        break missingId;
      }

      id = R.id.setting_constraintLayout;
      ConstraintLayout settingConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingConstraintLayout == null) {
        break missingId;
      }

      id = R.id.text_magic_prompt;
      AppCompatTextView textMagicPrompt = ViewBindings.findChildViewById(rootView, id);
      if (textMagicPrompt == null) {
        break missingId;
      }

      id = R.id.top_mask_view;
      ConstraintLayout topMaskView = ViewBindings.findChildViewById(rootView, id);
      if (topMaskView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded, so every argument passed here is
      // non-null.
      return new ActivityMotionTxtToImageBinding((ConstraintLayout) rootView,
          animatedLoadingGenerate, buttonGroup, editPrompt, editPromptConstraintLayout, imgBack,
          imgConstraintLayout, imgGenerate, imgMagicPrompt, imgMotion, imgPreview11, imgPreview169,
          imgPreview916, magicPromptConstraintLayout, settingConstraintLayout, textMagicPrompt,
          topMaskView);
    }
    // Example: if img_back is absent, the first four checks pass and the fifth breaks with id
    // equal to R.id.img_back, which getResourceName turns into a name in package:type/entry form
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
