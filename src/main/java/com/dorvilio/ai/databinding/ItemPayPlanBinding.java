/*
 * Gives typed access to the item_pay_plan layout: a RelativeLayout root with eight required
 * children, including a LinearLayout, four TextViews, a RecyclerView, an ImageView and a plain
 * View. inflate creates the layout and defers to bind, which searches the eight ids in declaration
 * order. It returns the holder only when all of them are found. Otherwise it throws before any
 * holder exists, so callers never see partially bound fields.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_pay_plan. */
public final class ItemPayPlanBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind casts the passed view to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout payPlanCard;

  @NonNull
  public final TextView payPlanType;

  @NonNull
  public final TextView payPlanCost;

  @NonNull
  public final TextView payPlanUnit;

  @NonNull
  public final TextView payPlanDescription;

  /**
   * Bound from pay_plan_list_info; the holder stores the RecyclerView as found and sets no
   * adapter.
   */
  @NonNull
  public final RecyclerView payPlanListInfo;

  @NonNull
  public final ImageView imgCurrentPlan;

  /**
   * Typed as View and found by click_view, the last id checked; any view class with that id passes
   * bind.
   */
  @NonNull
  public final View clickView;

  private ItemPayPlanBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout payPlanCard,
      @NonNull TextView payPlanType,
      @NonNull TextView payPlanCost,
      @NonNull TextView payPlanUnit,
      @NonNull TextView payPlanDescription,
      @NonNull RecyclerView payPlanListInfo,
      @NonNull ImageView imgCurrentPlan,
      @NonNull View clickView) {
    this.rootView = rootView;
    this.payPlanCard = payPlanCard;
    this.payPlanType = payPlanType;
    this.payPlanCost = payPlanCost;
    this.payPlanUnit = payPlanUnit;
    this.payPlanDescription = payPlanDescription;
    this.payPlanListInfo = payPlanListInfo;
    this.imgCurrentPlan = imgCurrentPlan;
    this.clickView = clickView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the root takes layout params from parent without
    // being added. The following step attaches it when requested, which needs parent non-null.
    View root = inflater.inflate(R.layout.item_pay_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayPlanBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share the exit after this block, and id tracks the one in progress. If
    // pay_plan_description is missing, the exception names it, and pay_plan_list_info,
    // img_current_plan and click_view are not searched.
    missingId: {
      id = R.id.pay_plan_card;
      LinearLayout payPlanCard = ViewBindings.findChildViewById(rootView, id);
      if (payPlanCard == null) {
        break missingId;
      }

      id = R.id.pay_plan_type;
      TextView payPlanType = ViewBindings.findChildViewById(rootView, id);
      if (payPlanType == null) {
        break missingId;
      }

      id = R.id.pay_plan_cost;
      TextView payPlanCost = ViewBindings.findChildViewById(rootView, id);
      if (payPlanCost == null) {
        break missingId;
      }

      id = R.id.pay_plan_unit;
      TextView payPlanUnit = ViewBindings.findChildViewById(rootView, id);
      if (payPlanUnit == null) {
        break missingId;
      }

      id = R.id.pay_plan_description;
      TextView payPlanDescription = ViewBindings.findChildViewById(rootView, id);
      if (payPlanDescription == null) {
        break missingId;
      }

      id = R.id.pay_plan_list_info;
      RecyclerView payPlanListInfo = ViewBindings.findChildViewById(rootView, id);
      if (payPlanListInfo == null) {
        break missingId;
      }

      id = R.id.img_current_plan;
      ImageView imgCurrentPlan = ViewBindings.findChildViewById(rootView, id);
      if (imgCurrentPlan == null) {
        break missingId;
      }

      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null; the cast needs a RelativeLayout
      // root or throws ClassCastException.
      return new ItemPayPlanBinding((RelativeLayout) rootView, payPlanCard, payPlanType, payPlanCost, payPlanUnit, payPlanDescription, payPlanListInfo, imgCurrentPlan, clickView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
