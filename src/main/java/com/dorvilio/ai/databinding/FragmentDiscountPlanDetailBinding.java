/*
 * Binds fragment_discount_plan_detail, a LinearLayout holding four TextViews, to final fields. The
 * four views are the plan name, a discounted price, an origin price and a subscribe action. The
 * inflate overloads create the tree and call bind, which finds the four IDs in order and returns a
 * holder only when all of them resolve. No text or listener is set in this class, so callers fill
 * the views through the fields.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_discount_plan_detail. */
public final class FragmentDiscountPlanDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPlanName;

  @NonNull
  public final TextView textDiscountPrice;

  @NonNull
  public final TextView textOriginPrice;

  @NonNull
  public final TextView btnSubscribe;

  /**
   * Only bind builds this, passing the views in field order after all four lookups succeed.
   */
  private FragmentDiscountPlanDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textPlanName,
      @NonNull TextView textDiscountPrice,
      @NonNull TextView textOriginPrice,
      @NonNull TextView btnSubscribe) {
    this.rootView = rootView;
    this.textPlanName = textPlanName;
    this.textDiscountPrice = textDiscountPrice;
    this.textOriginPrice = textOriginPrice;
    this.btnSubscribe = btnSubscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountPlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountPlanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return this layout's root rather than
    // parent. Attachment, if asked for, is a separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_discount_plan_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountPlanDetailBinding bind(@NonNull View rootView) {
    int id;
    // The order is plan name, discount price, origin price, subscribe. For example, a layout
    // without text_origin_price breaks at the third check with id set to that ID, and
    // btn_subscribe is never looked up.
    missingId: {
      id = R.id.text_plan_name;
      TextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.text_discount_price;
      TextView textDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (textDiscountPrice == null) {
        break missingId;
      }

      id = R.id.text_origin_price;
      TextView textOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (textOriginPrice == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      return new FragmentDiscountPlanDetailBinding((LinearLayout) rootView, textPlanName, textDiscountPrice, textOriginPrice, btnSubscribe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
