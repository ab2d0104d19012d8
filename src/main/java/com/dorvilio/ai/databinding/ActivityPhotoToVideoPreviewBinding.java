/*
 * Binds the ten child views of the activity_photo_to_video_preview layout to typed fields under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind, and bind can also be
 * called on an existing tree. bind checks each id in order and throws a NullPointerException
 * naming the first one it cannot find, so a returned binding holds only non-null views.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;

public final class ActivityPhotoToVideoPreviewBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way out, and it is the view bind was given, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Guideline only serves as an anchor for other views' constraints and draws
   * nothing itself.
   */
  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ShapeableImageView vP2v2pBackBack;

  @NonNull
  public final LinearLayout vP2v2pBackDialogParent;

  @NonNull
  public final ShapeableImageView vP2v2pBackStartOver;

  @NonNull
  public final ImageView vP2v2pClose;

  /**
   * Typed as plain View, so callers get only the base View API for vP2v2pEmpty and vP2v2pHolder,
   * whatever View subclass the layout uses for these ids.
   */
  @NonNull
  public final View vP2v2pEmpty;

  @NonNull
  public final View vP2v2pHolder;

  @NonNull
  public final ShapeableImageView vP2v2pImg;

  @NonNull
  public final AppCompatImageView vP2v2pStart;

  /**
   * Private; only bind creates instances, and only after checking every argument it passes.
   */
  private ActivityPhotoToVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideLine1, @NonNull TextView textView,
      @NonNull ShapeableImageView vP2v2pBackBack,
      @NonNull LinearLayout vP2v2pBackDialogParent,
      @NonNull ShapeableImageView vP2v2pBackStartOver, @NonNull ImageView vP2v2pClose,
      @NonNull View vP2v2pEmpty, @NonNull View vP2v2pHolder,
      @NonNull ShapeableImageView vP2v2pImg, @NonNull AppCompatImageView vP2v2pStart) {
    this.rootView = rootView;
    this.guideLine1 = guideLine1;
    this.textView = textView;
    this.vP2v2pBackBack = vP2v2pBackBack;
    this.vP2v2pBackDialogParent = vP2v2pBackDialogParent;
    this.vP2v2pBackStartOver = vP2v2pBackStartOver;
    this.vP2v2pClose = vP2v2pClose;
    this.vP2v2pEmpty = vP2v2pEmpty;
    this.vP2v2pHolder = vP2v2pHolder;
    this.vP2v2pImg = vP2v2pImg;
    this.vP2v2pStart = vP2v2pStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static ActivityPhotoToVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoToVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for building layout params here; attachToParent true with a null parent
    // fails at addView below.
    View root = inflater.inflate(R.layout.activity_photo_to_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root has to be a ConstraintLayout, or the cast when constructing fails with
   * ClassCastException; an id found under a view of the wrong class also throws
   * ClassCastException, not the missing-view error.
   */
  @NonNull
  public static ActivityPhotoToVideoPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order, and the first failure decides which id the exception names,
      // even when later views are missing too.
      id = R.id.guideLine1;
      Guideline guideLine1 = ViewBindings.findChildViewById(rootView, id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_back_back;
      ShapeableImageView vP2v2pBackBack = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pBackBack == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_back_dialog_parent;
      LinearLayout vP2v2pBackDialogParent = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pBackDialogParent == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_back_start_over;
      ShapeableImageView vP2v2pBackStartOver = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pBackStartOver == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_close;
      ImageView vP2v2pClose = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pClose == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_empty;
      View vP2v2pEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pEmpty == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_holder;
      View vP2v2pHolder = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pHolder == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_img;
      ShapeableImageView vP2v2pImg = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pImg == null) {
        break missingId;
      }

      id = R.id.v_p2v2p_start;
      AppCompatImageView vP2v2pStart = ViewBindings.findChildViewById(rootView, id);
      if (vP2v2pStart == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned a view.
      return new ActivityPhotoToVideoPreviewBinding((ConstraintLayout) rootView, guideLine1,
          textView, vP2v2pBackBack, vP2v2pBackDialogParent, vP2v2pBackStartOver, vP2v2pClose,
          vP2v2pEmpty, vP2v2pHolder, vP2v2pImg, vP2v2pStart);
    }
    // Example: if v_p2v2p_close is missing, the five lookups before it succeed and id stays
    // R.id.v_p2v2p_close, which is turned here into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
