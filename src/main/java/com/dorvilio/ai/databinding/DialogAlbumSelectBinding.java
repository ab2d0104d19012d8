/*
 * Binds the album selector row, its title and indicator, the album list and a bottom container
 * from dialog_album_select to typed fields. inflate creates the tree and calls bind, which checks
 * the five ids in order and throws on the first absent one, so every field of a returned binding
 * is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_album_select. */
public final class DialogAlbumSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by id below the root, distinct from the root LinearLayout returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout layoutAlbumSelector;

  @NonNull
  public final TextView tvAlbumTitle;

  @NonNull
  public final ImageView imgAlbumIndicator;

  /**
   * Only found here; the adapter and layout manager are not set in this class.
   */
  @NonNull
  public final RecyclerView recyclerAlbum;

  @NonNull
  public final LinearLayout llyBottomUp;

  private DialogAlbumSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAlbumSelector,
      @NonNull TextView tvAlbumTitle,
      @NonNull ImageView imgAlbumIndicator,
      @NonNull RecyclerView recyclerAlbum,
      @NonNull LinearLayout llyBottomUp) {
    this.rootView = rootView;
    this.layoutAlbumSelector = layoutAlbumSelector;
    this.tvAlbumTitle = tvAlbumTitle;
    this.imgAlbumIndicator = imgAlbumIndicator;
    this.recyclerAlbum = recyclerAlbum;
    this.llyBottomUp = llyBottomUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are produced for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params while attachToRoot stays false, so the root is not yet
    // added.
    View root = inflater.inflate(R.layout.dialog_album_select, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlbumSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before looking it up, so a break carries the missing id out of the
    // block and skips the remaining checks.
    missingId: {
      id = R.id.layout_album_selector;
      // The lookup skips rootView itself and returns null if rootView is not a ViewGroup; if
      // several views share this id, the first match found is used.
      LinearLayout layoutAlbumSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbumSelector == null) {
        break missingId;
      }

      id = R.id.tv_album_title;
      TextView tvAlbumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumTitle == null) {
        break missingId;
      }

      id = R.id.img_album_indicator;
      ImageView imgAlbumIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgAlbumIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_album;
      // Cast on assignment, so a non-RecyclerView element under recycler_album throws
      // ClassCastException.
      RecyclerView recyclerAlbum = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAlbum == null) {
        break missingId;
      }

      id = R.id.lly_bottom_up;
      LinearLayout llyBottomUp = ViewBindings.findChildViewById(rootView, id);
      if (llyBottomUp == null) {
        break missingId;
      }

      // The cast requires the dialog layout's root element to be a LinearLayout.
      return new DialogAlbumSelectBinding((LinearLayout) rootView, layoutAlbumSelector, tvAlbumTitle, imgAlbumIndicator, recyclerAlbum, llyBottomUp);
    }
    // For instance, a missing lly_bottom_up gives a resource name ending in id/lly_bottom_up in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
