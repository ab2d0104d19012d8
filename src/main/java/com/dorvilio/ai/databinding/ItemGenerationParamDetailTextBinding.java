/*
 * Binds the item_generation_param_detail_text layout: a FrameLayout root holding a LinearLayout,
 * two ImageViews and a TextView. The two inflate overloads feed bind, which resolves the ids bg,
 * iv_icon, tv_value and iv_vip in that order. It constructs the holder only when each of them is
 * found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_generation_param_detail_text. */
public final class ItemGenerationParamDetailTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final ImageView ivVip;

  private ItemGenerationParamDetailTextBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bg,
      @NonNull ImageView ivIcon,
      @NonNull TextView tvValue,
      @NonNull ImageView ivVip) {
    this.rootView = rootView;
    this.bg = bg;
    this.ivIcon = ivIcon;
    this.tvValue = tvValue;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenerationParamDetailTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenerationParamDetailTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets layout params from it. Attaching is left to the check
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_generation_param_detail_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenerationParamDetailTextBinding bind(@NonNull View rootView) {
    int id;
    // A break from any of the four checks skips the constructor. With bg and iv_icon present but
    // tv_value absent, id is R.id.tv_value and iv_vip is not searched.
    missingId: {
      id = R.id.bg;
      LinearLayout bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      // The root must be a FrameLayout. The four children are stored as found and, since the
      // fields are final, none is replaced later.
      return new ItemGenerationParamDetailTextBinding((FrameLayout) rootView, bg, ivIcon, tvValue, ivVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
