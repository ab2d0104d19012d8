/*
 * Gives typed access to the item_generation_param_detail_module layout, a FrameLayout root with
 * two ImageViews. inflate creates the view and calls bind. bind finds iv_module_cover, then
 * iv_vip, and builds the holder, or throws naming the first id not found.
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

/** Holds the views of R.layout.item_generation_param_detail_module. */
public final class ItemGenerationParamDetailModuleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivModuleCover;

  /**
   * Required like every other field: bind throws rather than leaving it null if the layout lacks
   * iv_vip.
   */
  @NonNull
  public final ImageView ivVip;

  private ItemGenerationParamDetailModuleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivModuleCover,
      @NonNull ImageView ivVip) {
    this.rootView = rootView;
    this.ivModuleCover = ivModuleCover;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenerationParamDetailModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenerationParamDetailModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_generation_param_detail_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenerationParamDetailModuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets both checks share one failure path below. A break skips the return
    // and falls through to the exception with id still set.
    missingId: {
      id = R.id.iv_module_cover;
      ImageView ivModuleCover = ViewBindings.findChildViewById(rootView, id);
      if (ivModuleCover == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      return new ItemGenerationParamDetailModuleBinding((FrameLayout) rootView, ivModuleCover, ivVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout missing either view fails right at binding
    // instead of when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
