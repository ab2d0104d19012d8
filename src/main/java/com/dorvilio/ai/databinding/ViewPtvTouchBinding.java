/*
 * Gives typed access to the five views of the ptv touch layout: a frame, a plain image, two
 * shapeable images and a Material slider. bind looks each id up under the given root in field
 * order. It stops at the first one that is not found and throws with that view's resource name.
 * Otherwise it passes all five views to the private constructor, and getRoot later returns that
 * same root.
 */
package com.dorvilio.ai.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.view_ptv_touch, a merge layout whose root is the view it is inflated into. */
public final class ViewPtvTouchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout vViewPtvParent;

  @NonNull
  public final ImageView vViewPtvImg;

  @NonNull
  public final ShapeableImageView vViewPtvBrush;

  @NonNull
  public final ShapeableImageView vViewPtvTrack;

  @NonNull
  public final Slider vViewPtvSlider;

  private ViewPtvTouchBinding(@NonNull View rootView,
      @NonNull FrameLayout vViewPtvParent,
      @NonNull ImageView vViewPtvImg,
      @NonNull ShapeableImageView vViewPtvBrush,
      @NonNull ShapeableImageView vViewPtvTrack,
      @NonNull Slider vViewPtvSlider) {
    this.rootView = rootView;
    this.vViewPtvParent = vViewPtvParent;
    this.vViewPtvImg = vViewPtvImg;
    this.vViewPtvBrush = vViewPtvBrush;
    this.vViewPtvTrack = vViewPtvTrack;
    this.vViewPtvSlider = vViewPtvSlider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPtvTouchBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, so the message after the block names the view that was
    // actually absent rather than the first one in the list.
    int id;
    // Lookups run in field order, so a missing parent fails before the slider is checked, and only
    // the first absent view is ever reported.
    missingId: {
      id = R.id.v_view_ptv_parent;
      // findChildViewById searches the views below rootView but not rootView itself, so each of
      // these ids must sit on a descendant.
      FrameLayout vViewPtvParent = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvParent == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_img;
      ImageView vViewPtvImg = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvImg == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_brush;
      ShapeableImageView vViewPtvBrush = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvBrush == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_track;
      ShapeableImageView vViewPtvTrack = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvTrack == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_slider;
      Slider vViewPtvSlider = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvSlider == null) {
        break missingId;
      }

      return new ViewPtvTouchBinding(rootView, vViewPtvParent, vViewPtvImg, vViewPtvBrush, vViewPtvTrack, vViewPtvSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding is ever built with a null field, which keeps the @NonNull
    // promises on the public fields true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
