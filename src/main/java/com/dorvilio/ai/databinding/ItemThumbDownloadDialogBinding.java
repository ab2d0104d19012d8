/*
 * Binds the item_thumb_download_dialog layout: a FrameLayout root holding a thumbnail ImageView
 * and a selection-indicator ImageView. Both inflate overloads end in bind. bind resolves iv_thumb
 * and then iv_thumb_selected_indicator and constructs the binding only if both are found. A
 * missing view is reported through a NullPointerException carrying its resource name.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_thumb_download_dialog. */
public final class ItemThumbDownloadDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  /**
   * Only held here. This binding never changes its visibility or image.
   */
  @NonNull
  public final ImageView ivThumbSelectedIndicator;

  private ItemThumbDownloadDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivThumb,
      @NonNull ImageView ivThumbSelectedIndicator) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.ivThumbSelectedIndicator = ivThumbSelectedIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and from returning the parent, so bind gets the
    // layout root. Attachment happens by hand only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_thumb_download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThumbDownloadDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it at the first missing id. If iv_thumb is
    // absent, the second lookup never runs.
    int id;
    missingId: {
      id = R.id.iv_thumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.iv_thumb_selected_indicator;
      ImageView ivThumbSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbSelectedIndicator == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. A root that is not a FrameLayout fails here with
      // ClassCastException.
      return new ItemThumbDownloadDialogBinding((FrameLayout) rootView, ivThumb, ivThumbSelectedIndicator);
    }
    // Turns the id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
