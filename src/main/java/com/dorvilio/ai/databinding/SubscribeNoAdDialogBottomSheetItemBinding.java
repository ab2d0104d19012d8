/*
 * Binds the subscribe_no_ad_dialog_bottom_sheet_item layout: a FrameLayout root holding one
 * description TextView. Both inflate overloads end in bind. bind looks up tv_item_desc and builds
 * the binding only if it exists, and otherwise throws a NullPointerException naming it.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.subscribe_no_ad_dialog_bottom_sheet_item. */
public final class SubscribeNoAdDialogBottomSheetItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvItemDesc;

  private SubscribeNoAdDialogBottomSheetItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvItemDesc) {
    this.rootView = rootView;
    this.tvItemDesc = tvItemDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root reaches bind. attachToParent true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.subscribe_no_ad_dialog_bottom_sheet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeNoAdDialogBottomSheetItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a failure leaves the block at once with id still R.id.tv_item_desc.
    missingId: {
      id = R.id.tv_item_desc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      // The FrameLayout cast happens after the child is found and throws ClassCastException if the
      // root has another type.
      return new SubscribeNoAdDialogBottomSheetItemBinding((FrameLayout) rootView, tvItemDesc);
    }
    // getResourceName supplies the readable name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
