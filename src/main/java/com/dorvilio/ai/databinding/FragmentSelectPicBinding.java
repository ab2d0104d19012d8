/*
 * Binds the picture-selection layout to typed fields: an album row with its text and indicator
 * image, a RecyclerView, and a FrameLayout container. inflate builds the LinearLayout-rooted tree
 * and passes it to bind, which finds five children in declaration order. The first absent one
 * stops the search, and its resource name goes into the thrown NullPointerException. Only when all
 * five exist is an instance created.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_select_pic. */
public final class FragmentSelectPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAlbum;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final ImageView imgAlbumIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Must exist in the layout under container_native_ad, because bind treats it as required just
   * like the other four children.
   */
  @NonNull
  public final FrameLayout containerNativeAd;

  private FragmentSelectPicBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAlbum,
      @NonNull TextView tvAlbum,
      @NonNull ImageView imgAlbumIndicator,
      @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout containerNativeAd) {
    this.rootView = rootView;
    this.layoutAlbum = layoutAlbum;
    this.tvAlbum = tvAlbum;
    this.imgAlbumIndicator = imgAlbumIndicator;
    this.recyclerView = recyclerView;
    this.containerNativeAd = containerNativeAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters only. The explicit addView then attaches it,
    // which throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPicBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if img_album_indicator
    // and container_native_ad are both absent, the message names only img_album_indicator.
    missingId: {
      id = R.id.layout_album;
      LinearLayout layoutAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbum == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.img_album_indicator;
      ImageView imgAlbumIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgAlbumIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.container_native_ad;
      FrameLayout containerNativeAd = ViewBindings.findChildViewById(rootView, id);
      if (containerNativeAd == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all lookups, so a different root type surfaces as
      // ClassCastException here.
      return new FragmentSelectPicBinding((LinearLayout) rootView, layoutAlbum, tvAlbum, imgAlbumIndicator, recyclerView, containerNativeAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
