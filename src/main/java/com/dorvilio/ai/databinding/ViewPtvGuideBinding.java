/*
 * Gives typed access to the four image views of the ptv guide layout. The private constructor only
 * stores them, so bind is the sole way to build an instance. bind looks up each id under the given
 * root in a fixed order and passes all four views to the constructor. getRoot returns the same
 * root that bind received.
 */
package com.dorvilio.ai.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.view_ptv_guide, a merge layout whose root is the view it is inflated into. */
public final class ViewPtvGuideBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView vViewPtvGuideBrush;

  @NonNull
  public final ImageView vViewPtvGuideHandBrush;

  @NonNull
  public final ImageView vViewPtvGuideTrack;

  @NonNull
  public final ImageView vViewPtvGuideHandTrack;

  private ViewPtvGuideBinding(@NonNull View rootView,
      @NonNull ImageView vViewPtvGuideBrush,
      @NonNull ImageView vViewPtvGuideHandBrush,
      @NonNull ImageView vViewPtvGuideTrack,
      @NonNull ImageView vViewPtvGuideHandTrack) {
    this.rootView = rootView;
    this.vViewPtvGuideBrush = vViewPtvGuideBrush;
    this.vViewPtvGuideHandBrush = vViewPtvGuideHandBrush;
    this.vViewPtvGuideTrack = vViewPtvGuideTrack;
    this.vViewPtvGuideHandTrack = vViewPtvGuideHandTrack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPtvGuideBinding bind(@NonNull View rootView) {
    // id keeps the id most recently looked up, so after a break out of the block the thrown
    // message names the view that was missing.
    int id;
    // Each null lookup breaks out of this labelled block, so the return inside it runs only when
    // all four views were found.
    missingId: {
      id = R.id.v_view_ptv_guide_brush;
      ImageView vViewPtvGuideBrush = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvGuideBrush == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_guide_hand_brush;
      ImageView vViewPtvGuideHandBrush = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvGuideHandBrush == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_guide_track;
      ImageView vViewPtvGuideTrack = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvGuideTrack == null) {
        break missingId;
      }

      id = R.id.v_view_ptv_guide_hand_track;
      ImageView vViewPtvGuideHandTrack = ViewBindings.findChildViewById(rootView, id);
      if (vViewPtvGuideHandTrack == null) {
        break missingId;
      }

      return new ViewPtvGuideBinding(rootView, vViewPtvGuideBrush, vViewPtvGuideHandBrush, vViewPtvGuideTrack, vViewPtvGuideHandTrack);
    }
    // getResourceName turns the numeric id into its full resource name, which for the first check
    // ends in id/v_view_ptv_guide_brush.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
