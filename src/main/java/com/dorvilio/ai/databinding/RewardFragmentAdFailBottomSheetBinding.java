/*
 * Binds the reward_fragment_ad_fail_bottom_sheet layout: a LinearLayout root holding an icon
 * FrameLayout and a retry TextView. Inflation through either overload ends in bind. bind resolves
 * icon_container and then btn_retry by id and builds the binding only if both are present.
 * Otherwise it reports the first missing id in a NullPointerException.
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

/** Holds the views of R.layout.reward_fragment_ad_fail_bottom_sheet. */
public final class RewardFragmentAdFailBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * Only the TextView is held. This binding attaches no click listener to it.
   */
  @NonNull
  public final TextView btnRetry;

  private RewardFragmentAdFailBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout iconContainer,
      @NonNull TextView btnRetry) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.btnRetry = btnRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardFragmentAdFailBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardFragmentAdFailBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done below by hand so bind
    // receives the layout root. Requesting attachment with a null parent is not allowed, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.reward_fragment_ad_fail_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardFragmentAdFailBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so a failed search leaves it pointing at the missing view. If
    // icon_container is absent, btn_retry is never looked up.
    int id;
    missingId: {
      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // Runs only after both children are found. The LinearLayout cast throws ClassCastException
      // for a root of another type.
      return new RewardFragmentAdFailBottomSheetBinding((LinearLayout) rootView, iconContainer, btnRetry);
    }
    // Gives the readable resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
