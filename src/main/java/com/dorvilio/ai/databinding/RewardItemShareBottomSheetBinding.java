/*
 * Binds the reward_item_share_bottom_sheet layout: a LinearLayout root holding an icon ImageView
 * and a share-text TextView. Both inflate overloads produce the tree and hand it to bind. bind
 * finds iv_icon and then tv_share_text and returns a binding only if both are found. A missing
 * view causes a NullPointerException carrying its resource name.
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

/** Holds the views of R.layout.reward_item_share_bottom_sheet. */
public final class RewardItemShareBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvShareText;

  private RewardItemShareBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvShareText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvShareText = tvShareText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardItemShareBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardItemShareBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout root comes back instead of the parent. addView
    // then attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.reward_item_share_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardItemShareBottomSheetBinding bind(@NonNull View rootView) {
    // Set before every lookup. If iv_icon is found but tv_share_text is not, it stays at
    // R.id.tv_share_text and the message names that view.
    int id;
    // A failed lookup breaks to the throw below, and the success path returns from inside the
    // block.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_share_text;
      TextView tvShareText = ViewBindings.findChildViewById(rootView, id);
      if (tvShareText == null) {
        break missingId;
      }

      // Built only when both children exist. The root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new RewardItemShareBottomSheetBinding((LinearLayout) rootView, ivIcon, tvShareText);
    }
    // getResourceName turns the id into its full name and throws Resources.NotFoundException if
    // the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
