/*
 * Wraps an inflated dialog_download_progress tree in a typed holder. The inflate overloads build
 * the tree and hand its root to bind. bind looks up the text view and the cancel image by ID and
 * stores them, with the LinearLayout root, in final fields. Callers then reach the children
 * through those fields and place the root through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_download_progress. */
public final class DialogDownloadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final ImageView ivDownloadCancel;

  private DialogDownloadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDownload,
      @NonNull ImageView ivDownloadCancel) {
    this.rootView = rootView;
    this.tvDownload = tvDownload;
    this.ivDownloadCancel = ivDownloadCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params. Attachment is done once, below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the first missing view.
    // The cast in the return requires rootView to be a LinearLayout, or it throws
    // ClassCastException.
    missingId: {
      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.iv_download_cancel;
      ImageView ivDownloadCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadCancel == null) {
        break missingId;
      }

      return new DialogDownloadProgressBinding((LinearLayout) rootView, tvDownload, ivDownloadCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
