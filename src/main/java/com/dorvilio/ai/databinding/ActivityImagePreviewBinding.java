/*
 * Binds the activity_image_preview layout to typed fields for its next button, an inner constraint
 * layout, and the close, download, preview and report images. inflate creates the layout and
 * passes it to bind, which can also be called on a view inflated elsewhere. bind resolves the six
 * children in declaration order and throws on the first one that is missing. Otherwise it builds
 * an immutable holder whose getRoot returns the outer ConstraintLayout.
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

import com.google.android.material.button.MaterialButton;
import com.dorvilio.ai.R;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgDownload;

  @NonNull
  public final AppCompatImageView imgPreview916;

  @NonNull
  public final AppCompatImageView imgReport;

  private ActivityImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull ConstraintLayout constraintLayout,
      @NonNull AppCompatImageView imgClose, @NonNull AppCompatImageView imgDownload,
      @NonNull AppCompatImageView imgPreview916, @NonNull AppCompatImageView imgReport) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.constraintLayout = constraintLayout;
    this.imgClose = imgClose;
    this.imgDownload = imgDownload;
    this.imgPreview916 = imgPreview916;
    this.imgReport = imgReport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, no attachment and no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    // Attachment happens only here, after inflating with false, so a null parent with
    // attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // A break at any check skips the constructor call and falls through to the exception code,
    // with id left at the failing view's id.
    missingId: {
      id = R.id.button_next;
      MaterialButton buttonNext = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // This inner constraintLayout is a separate child found by id; the root ConstraintLayout is
      // kept on its own in rootView.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_download;
      AppCompatImageView imgDownload = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.img_preview_9_16;
      AppCompatImageView imgPreview916 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPreview916 == null) {
        break missingId;
      }

      id = R.id.img_report;
      AppCompatImageView imgReport = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgReport == null) {
        break missingId;
      }

      // rootView is cast rather than searched for, because findChildViewById looks only beneath
      // it; the cast fails if the root is not a ConstraintLayout.
      return new ActivityImagePreviewBinding((ConstraintLayout) rootView, buttonNext,
          constraintLayout, imgClose, imgDownload, imgPreview916, imgReport);
    }
    // The exception carries the resource name, so a missing img_report gives a message that ends
    // with the full resource name for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
