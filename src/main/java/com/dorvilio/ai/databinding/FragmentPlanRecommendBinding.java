/*
 * Binds the plan recommendation layout to typed fields. These include a media3 PlayerView and
 * cover image, week and year plan rows with price and credit texts, a discount text, a subscribe
 * text, and compare and restore links. inflate builds the FrameLayout-rooted tree and hands it to
 * bind. bind looks up sixteen children in declaration order and stops at the first missing one,
 * throwing a NullPointerException that names it. Only a complete set yields an instance, so every
 * public field is non-null for the binding's whole life.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_plan_recommend. */
public final class FragmentPlanRecommendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The binding only holds this androidx.media3 PlayerView reference and attaches no player to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final LinearLayout layoutPlans;

  @NonNull
  public final TextView textDiscount;

  @NonNull
  public final LinearLayout layoutPlanWeek;

  @NonNull
  public final TextView textWeekPrice;

  @NonNull
  public final TextView textWeekDiscountPrice;

  @NonNull
  public final TextView textWeekCredits;

  @NonNull
  public final LinearLayout layoutPlanYear;

  @NonNull
  public final TextView textYearPrice;

  @NonNull
  public final TextView textYearTitle;

  @NonNull
  public final TextView textYearCredits;

  /**
   * Declared as TextView rather than a button type. bind therefore succeeds as long as the view
   * under btn_subscribe is a TextView or a subclass of it, such as Button.
   */
  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final LinearLayout layoutLinks;

  @NonNull
  public final TextView textComparePlans;

  @NonNull
  public final TextView textRestore;

  /**
   * Takes seventeen arguments, most of them TextView or LinearLayout. Their order must match the
   * constructor call at the end of bind, or fields would be silently swapped.
   */
  private FragmentPlanRecommendBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView playerView,
      @NonNull ImageView ivVideoCover,
      @NonNull LinearLayout layoutPlans,
      @NonNull TextView textDiscount,
      @NonNull LinearLayout layoutPlanWeek,
      @NonNull TextView textWeekPrice,
      @NonNull TextView textWeekDiscountPrice,
      @NonNull TextView textWeekCredits,
      @NonNull LinearLayout layoutPlanYear,
      @NonNull TextView textYearPrice,
      @NonNull TextView textYearTitle,
      @NonNull TextView textYearCredits,
      @NonNull TextView btnSubscribe,
      @NonNull LinearLayout layoutLinks,
      @NonNull TextView textComparePlans,
      @NonNull TextView textRestore) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.ivVideoCover = ivVideoCover;
    this.layoutPlans = layoutPlans;
    this.textDiscount = textDiscount;
    this.layoutPlanWeek = layoutPlanWeek;
    this.textWeekPrice = textWeekPrice;
    this.textWeekDiscountPrice = textWeekDiscountPrice;
    this.textWeekCredits = textWeekCredits;
    this.layoutPlanYear = layoutPlanYear;
    this.textYearPrice = textYearPrice;
    this.textYearTitle = textYearTitle;
    this.textYearCredits = textYearCredits;
    this.btnSubscribe = btnSubscribe;
    this.layoutLinks = layoutLinks;
    this.textComparePlans = textComparePlans;
    this.textRestore = textRestore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root to parent only on request. This needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_plan_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanRecommendBinding bind(@NonNull View rootView) {
    int id;
    // The ID is set before each search so that a break reports the right view. For example, if
    // layout_plan_year is missing, the eight lookups before it have run, id holds
    // layout_plan_year, and the remaining seven are skipped.
    missingId: {
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.iv_video_cover;
      ImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.layout_plans;
      LinearLayout layoutPlans = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlans == null) {
        break missingId;
      }

      id = R.id.text_discount;
      TextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.layout_plan_week;
      LinearLayout layoutPlanWeek = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlanWeek == null) {
        break missingId;
      }

      id = R.id.text_week_price;
      TextView textWeekPrice = ViewBindings.findChildViewById(rootView, id);
      if (textWeekPrice == null) {
        break missingId;
      }

      id = R.id.text_week_discount_price;
      TextView textWeekDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (textWeekDiscountPrice == null) {
        break missingId;
      }

      id = R.id.text_week_credits;
      TextView textWeekCredits = ViewBindings.findChildViewById(rootView, id);
      if (textWeekCredits == null) {
        break missingId;
      }

      id = R.id.layout_plan_year;
      LinearLayout layoutPlanYear = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlanYear == null) {
        break missingId;
      }

      id = R.id.text_year_price;
      TextView textYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (textYearPrice == null) {
        break missingId;
      }

      id = R.id.text_year_title;
      TextView textYearTitle = ViewBindings.findChildViewById(rootView, id);
      if (textYearTitle == null) {
        break missingId;
      }

      id = R.id.text_year_credits;
      TextView textYearCredits = ViewBindings.findChildViewById(rootView, id);
      if (textYearCredits == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.layout_links;
      LinearLayout layoutLinks = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinks == null) {
        break missingId;
      }

      id = R.id.text_compare_plans;
      TextView textComparePlans = ViewBindings.findChildViewById(rootView, id);
      if (textComparePlans == null) {
        break missingId;
      }

      id = R.id.text_restore;
      TextView textRestore = ViewBindings.findChildViewById(rootView, id);
      if (textRestore == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all sixteen lookups succeed. A wrong root type is
      // reported as ClassCastException rather than as a missing view.
      return new FragmentPlanRecommendBinding((FrameLayout) rootView, playerView, ivVideoCover, layoutPlans, textDiscount, layoutPlanWeek, textWeekPrice, textWeekDiscountPrice, textWeekCredits, layoutPlanYear, textYearPrice, textYearTitle, textYearCredits, btnSubscribe, layoutLinks, textComparePlans, textRestore);
    }
    // Turns the failing ID into its resource name, so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
