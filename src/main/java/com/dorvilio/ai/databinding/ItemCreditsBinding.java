/*
 * Holds the views of the item_credits layout: a FrameLayout root with a LinearLayout container and
 * three TextViews inside. bind searches the four ids in order. It either returns a complete holder
 * or throws NullPointerException naming the first id it could not find.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_credits. */
public final class ItemCreditsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child of the root, not the root itself; bind finds it by the id container_get_credits_card.
   */
  @NonNull
  public final LinearLayout containerGetCreditsCard;

  @NonNull
  public final TextView textCreditsAmount;

  @NonNull
  public final TextView textCreditsPrice;

  @NonNull
  public final TextView textPurchaseNow;

  private ItemCreditsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerGetCreditsCard,
      @NonNull TextView textCreditsAmount,
      @NonNull TextView textCreditsPrice,
      @NonNull TextView textPurchaseNow) {
    this.rootView = rootView;
    this.containerGetCreditsCard = containerGetCreditsCard;
    this.textCreditsAmount = textCreditsAmount;
    this.textCreditsPrice = textCreditsPrice;
    this.textPurchaseNow = textPurchaseNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_credits, parent, false);
    // Only here is the view added to parent. Inflation itself is told not to attach it, so the
    // view is not added twice.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreditsBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error only. If both text_credits_price and text_purchase_now are
    // missing, the exception names text_credits_price, because the block exits at the first null.
    missingId: {
      id = R.id.container_get_credits_card;
      LinearLayout containerGetCreditsCard = ViewBindings.findChildViewById(rootView, id);
      if (containerGetCreditsCard == null) {
        break missingId;
      }

      id = R.id.text_credits_amount;
      TextView textCreditsAmount = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsAmount == null) {
        break missingId;
      }

      id = R.id.text_credits_price;
      TextView textCreditsPrice = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsPrice == null) {
        break missingId;
      }

      id = R.id.text_purchase_now;
      TextView textPurchaseNow = ViewBindings.findChildViewById(rootView, id);
      if (textPurchaseNow == null) {
        break missingId;
      }

      // All four children were found. Every field is final, so the views stored here are never
      // reassigned.
      return new ItemCreditsBinding((FrameLayout) rootView, containerGetCreditsCard, textCreditsAmount, textCreditsPrice, textPurchaseNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
