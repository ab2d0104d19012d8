/*
 * Wraps the item_credits_three layout: a LinearLayout root, also published as rly, with four
 * TextViews. Inflation goes through bind, which checks the four ids in turn and constructs the
 * holder only when all are present.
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

/** Holds the views of R.layout.item_credits_three. */
public final class ItemCreditsThreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind passes the root itself here, so rly and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rly;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView textCreditsAmount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView textCreditsPrice;

  private ItemCreditsThreeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rly,
      @NonNull TextView tvDiscount,
      @NonNull TextView textCreditsAmount,
      @NonNull TextView tvDesc,
      @NonNull TextView textCreditsPrice) {
    this.rootView = rootView;
    this.rly = rly;
    this.tvDiscount = tvDiscount;
    this.textCreditsAmount = textCreditsAmount;
    this.tvDesc = tvDesc;
    this.textCreditsPrice = textCreditsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreditsThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreditsThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when a parent is given, so parent only supplies
    // layout params; attachment happens in the next step.
    View root = inflater.inflate(R.layout.item_credits_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreditsThreeBinding bind(@NonNull View rootView) {
    int id;
    // tv_discount is the first id tried. id always holds the id of the latest search, and that is
    // what the error message reports after a break.
    missingId: {
      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.text_credits_amount;
      TextView textCreditsAmount = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsAmount == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.text_credits_price;
      TextView textCreditsPrice = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsPrice == null) {
        break missingId;
      }

      // Reached with four non-null children; the root must be a LinearLayout for both casts.
      return new ItemCreditsThreeBinding((LinearLayout) rootView, (LinearLayout) rootView, tvDiscount, textCreditsAmount, tvDesc, textCreditsPrice);
    }
    // The message is "Missing required view with ID: " followed by the resource name, e.g. the
    // name of tv_desc when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
