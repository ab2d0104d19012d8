/*
 * Binds the dialog_preview_gallery layout, whose FrameLayout root holds a ViewPager2 and a close
 * image, to typed final fields. The inflate overloads create the tree and pass it to bind. bind
 * finds both children by ID and builds the holder only when both exist; otherwise it throws with
 * the missing ID's resource name.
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
import androidx.viewpager2.widget.ViewPager2;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_preview_gallery. */
public final class DialogPreviewGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * No adapter is set on this pager here, so the caller must supply one before any page shows.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ImageView imgClose;

  private DialogPreviewGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 viewPager,
      @NonNull ImageView imgClose) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.imgClose = imgClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreviewGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is handled here, not by the inflater, so parent only supplies layout params
    // unless attachToParent is true, and then it must be non-null.
    View root = inflater.inflate(R.layout.dialog_preview_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreviewGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      return new DialogPreviewGalleryBinding((FrameLayout) rootView, viewPager, imgClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
