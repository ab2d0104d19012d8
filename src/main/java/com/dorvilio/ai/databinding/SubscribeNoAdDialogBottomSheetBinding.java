/*
 * Binds the subscribe_no_ad_dialog_bottom_sheet layout: a LinearLayout root with nine children,
 * including a drag handle, a close image, title, description and price texts, a feature
 * FrameLayout, a RecyclerView, and a button made of a FrameLayout background and a title TextView.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks up the nine
 * children in a fixed order and stops at the first id it cannot find, throwing a
 * NullPointerException with that id's name. A binding is returned only when every lookup succeeds,
 * and its references stay fixed afterwards.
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

/** Holds the views of R.layout.subscribe_no_ad_dialog_bottom_sheet. */
public final class SubscribeNoAdDialogBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any subclass in the layout is accepted and no typed methods are
   * exposed.
   */
  @NonNull
  public final View dragHandle;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout layoutFeature;

  /**
   * The list view is only referenced. This binding sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPrice;

  /**
   * The background and its title are separate references. This binding attaches no click listener
   * to either.
   */
  @NonNull
  public final FrameLayout buttonBackground;

  @NonNull
  public final TextView buttonTitle;

  /**
   * Private, so only bind creates instances, after checking that all nine views exist.
   */
  private SubscribeNoAdDialogBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull View dragHandle,
      @NonNull ImageView close,
      @NonNull TextView tvTitle,
      @NonNull FrameLayout layoutFeature,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView tvDesc,
      @NonNull TextView tvPrice,
      @NonNull FrameLayout buttonBackground,
      @NonNull TextView buttonTitle) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.close = close;
    this.tvTitle = tvTitle;
    this.layoutFeature = layoutFeature;
    this.recyclerView = recyclerView;
    this.tvDesc = tvDesc;
    this.tvPrice = tvPrice;
    this.buttonBackground = buttonBackground;
    this.buttonTitle = buttonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and from returning the parent, so bind receives the
    // layout root. The parent still shapes the root's layout params, and attachment below needs it
    // to be non-null.
    View root = inflater.inflate(R.layout.subscribe_no_ad_dialog_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetBinding bind(@NonNull View rootView) {
    // Assigned before each of the nine lookups. For example, if only button_title is missing, the
    // first eight pass, id ends at R.id.button_title, and the message names it.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw, so that code
    // runs only when a lookup fails.
    missingId: {
      id = R.id.drag_handle;
      // findChildViewById searches under rootView and returns null when the id is not there, which
      // is the only condition checked after each call.
      View dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layout_feature;
      FrameLayout layoutFeature = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeature == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.button_background;
      FrameLayout buttonBackground = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackground == null) {
        break missingId;
      }

      id = R.id.button_title;
      TextView buttonTitle = ViewBindings.findChildViewById(rootView, id);
      if (buttonTitle == null) {
        break missingId;
      }

      // Reached only after all nine views are found. The arguments follow the constructor's order,
      // and the root must be a LinearLayout or this cast throws ClassCastException.
      return new SubscribeNoAdDialogBottomSheetBinding((LinearLayout) rootView, dragHandle, close, tvTitle, layoutFeature, recyclerView, tvDesc, tvPrice, buttonBackground, buttonTitle);
    }
    // Converts the numeric id to its full resource name for the message. This call throws
    // Resources.NotFoundException for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
