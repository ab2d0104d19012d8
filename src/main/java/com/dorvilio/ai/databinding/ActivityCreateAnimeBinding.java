/*
 * Binds the activity_create_anime layout to typed fields so callers reach its views without
 * repeated lookups. Both inflate methods inflate the layout and end in bind, and bind can also
 * wrap a view inflated elsewhere. bind looks up each required child by id and stops at the first
 * absent one. It also wraps the included toolbar in an IncludeToolbarBinding before it builds the
 * instance, whose final fields then stay fixed.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;

public final class ActivityCreateAnimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutTextOrPhotoToAnime;

  @NonNull
  public final AppCompatImageView imgCreateAnime;

  @NonNull
  public final ShapeableImageView imgPhotoToAnime;

  @NonNull
  public final ShapeableImageView imgTextToAnime;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  private ActivityCreateAnimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutTextOrPhotoToAnime,
      @NonNull AppCompatImageView imgCreateAnime, @NonNull ShapeableImageView imgPhotoToAnime,
      @NonNull ShapeableImageView imgTextToAnime, @NonNull IncludeToolbarBinding includeToolbar) {
    this.rootView = rootView;
    this.constraintLayoutTextOrPhotoToAnime = constraintLayoutTextOrPhotoToAnime;
    this.imgCreateAnime = imgCreateAnime;
    this.imgPhotoToAnime = imgPhotoToAnime;
    this.imgTextToAnime = imgTextToAnime;
    this.includeToolbar = includeToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the view; attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAnimeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the absent view's id, and
    // the code after the block turns that id into its resource name for the exception.
    missingId: {
      id = R.id.constraintLayoutTextOrPhotoToAnime;
      ConstraintLayout constraintLayoutTextOrPhotoToAnime = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutTextOrPhotoToAnime == null) {
        break missingId;
      }

      id = R.id.imgCreateAnime;
      AppCompatImageView imgCreateAnime = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCreateAnime == null) {
        break missingId;
      }

      id = R.id.imgPhotoToAnime;
      ShapeableImageView imgPhotoToAnime = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoToAnime == null) {
        break missingId;
      }

      id = R.id.imgTextToAnime;
      ShapeableImageView imgTextToAnime = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgTextToAnime == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      // Found as a plain View because it is the root of an included layout, which is wrapped in
      // its own binding object on the next step.
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityCreateAnimeBinding((ConstraintLayout) rootView,
          constraintLayoutTextOrPhotoToAnime, imgCreateAnime, imgPhotoToAnime, imgTextToAnime,
          binding_includeToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
