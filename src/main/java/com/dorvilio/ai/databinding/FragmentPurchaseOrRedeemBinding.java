/*
 * Binds the purchase-or-redeem layout, a LinearLayout root with a redeemable-credits text and a
 * list, to typed fields. inflate creates the tree and calls bind. bind finds the two children in
 * order and either returns the instance or throws, naming the first missing ID.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_purchase_or_redeem. */
public final class FragmentPurchaseOrRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textRedeemableCredits;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentPurchaseOrRedeemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textRedeemableCredits,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.textRedeemableCredits = textRedeemableCredits;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseOrRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are derived for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseOrRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching goes through addView, which fails on
    // a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_purchase_or_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseOrRedeemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_redeemable_credits;
      TextView textRedeemableCredits = ViewBindings.findChildViewById(rootView, id);
      if (textRedeemableCredits == null) {
        break missingId;
      }

      // Reached only if text_redeemable_credits was found. recycler_view is the same ID name the
      // pay-plan and select-picture bindings use, but the search covers only this root's
      // descendants.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout means a differently rooted tree fails here with
      // ClassCastException, after both children were found.
      return new FragmentPurchaseOrRedeemBinding((LinearLayout) rootView, textRedeemableCredits, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
