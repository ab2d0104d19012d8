/*
 * Binds the subscription plan layout to typed fields. These cover a content column, a list, a
 * subscribe button area, texts for plan, expiry, renewal and management, two link texts, and an
 * EmptyStateView. inflate creates the FrameLayout-rooted tree and passes it to bind, which looks
 * up twelve children in the order the fields are declared. The first absent ID ends the search and
 * goes into the thrown message, so later IDs are never checked. Only when all twelve are found is
 * an instance built, so code holding the binding needs no null checks on its fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.EmptyStateView;

/** Holds the views of R.layout.fragment_pay_plan. */
public final class FragmentPayPlanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout constraintLayoutSubscribeButton;

  @NonNull
  public final TextView textCurrentPlan;

  @NonNull
  public final TextView textCurrentPlanSubscribe;

  @NonNull
  public final TextView textCurrentPlanSubscribeExplanatoryText;

  @NonNull
  public final TextView textExpiresOnDate;

  @NonNull
  public final TextView textAutomticRenewal;

  @NonNull
  public final TextView textManageSubscriptionPlan;

  @NonNull
  public final TextView vivaTermsOfUse;

  @NonNull
  public final TextView vivaPrivacyPolicy;

  /**
   * An EmptyStateView from the app's own view package. bind requires it like every other child, so
   * the layout must contain a view of this type under layout_error.
   */
  @NonNull
  public final EmptyStateView layoutError;

  /**
   * Takes thirteen arguments in the same order bind passes them. Many of them share the TextView
   * type, so swapping two would still compile but silently mix up the fields. Keep this order
   * aligned with the constructor call at the end of bind.
   */
  private FragmentPayPlanBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutContent,
      @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout constraintLayoutSubscribeButton,
      @NonNull TextView textCurrentPlan,
      @NonNull TextView textCurrentPlanSubscribe,
      @NonNull TextView textCurrentPlanSubscribeExplanatoryText,
      @NonNull TextView textExpiresOnDate,
      @NonNull TextView textAutomticRenewal,
      @NonNull TextView textManageSubscriptionPlan,
      @NonNull TextView vivaTermsOfUse,
      @NonNull TextView vivaPrivacyPolicy,
      @NonNull EmptyStateView layoutError) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.recyclerView = recyclerView;
    this.constraintLayoutSubscribeButton = constraintLayoutSubscribeButton;
    this.textCurrentPlan = textCurrentPlan;
    this.textCurrentPlanSubscribe = textCurrentPlanSubscribe;
    this.textCurrentPlanSubscribeExplanatoryText = textCurrentPlanSubscribeExplanatoryText;
    this.textExpiresOnDate = textExpiresOnDate;
    this.textAutomticRenewal = textAutomticRenewal;
    this.textManageSubscriptionPlan = textManageSubscriptionPlan;
    this.vivaTermsOfUse = vivaTermsOfUse;
    this.vivaPrivacyPolicy = vivaPrivacyPolicy;
    this.layoutError = layoutError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters. Attaching is done by addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_pay_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayPlanBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if both text_expires_on_date and
    // viva_privacy_policy are missing, id holds text_expires_on_date when the break happens, and
    // only that name appears in the message.
    missingId: {
      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      // R.id.recycler_view is also looked up by the purchase-or-redeem and select-picture
      // bindings. The search covers only this root's descendants, so the shared ID does not mix up
      // their views.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.constraint_layout_subscribe_button;
      ConstraintLayout constraintLayoutSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutSubscribeButton == null) {
        break missingId;
      }

      id = R.id.text_current_plan;
      TextView textCurrentPlan = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlan == null) {
        break missingId;
      }

      id = R.id.text_current_plan_subscribe;
      TextView textCurrentPlanSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlanSubscribe == null) {
        break missingId;
      }

      id = R.id.text_current_plan_subscribe_explanatory_text;
      TextView textCurrentPlanSubscribeExplanatoryText = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlanSubscribeExplanatoryText == null) {
        break missingId;
      }

      id = R.id.text_expires_on_date;
      TextView textExpiresOnDate = ViewBindings.findChildViewById(rootView, id);
      if (textExpiresOnDate == null) {
        break missingId;
      }

      id = R.id.text_automtic_renewal;
      TextView textAutomticRenewal = ViewBindings.findChildViewById(rootView, id);
      if (textAutomticRenewal == null) {
        break missingId;
      }

      id = R.id.text_manage_subscription_plan;
      TextView textManageSubscriptionPlan = ViewBindings.findChildViewById(rootView, id);
      if (textManageSubscriptionPlan == null) {
        break missingId;
      }

      id = R.id.viva_terms_of_use;
      TextView vivaTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (vivaTermsOfUse == null) {
        break missingId;
      }

      id = R.id.viva_privacy_policy;
      TextView vivaPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (vivaPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.layout_error;
      EmptyStateView layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      // The cast happens after all lookups. A root that is not a FrameLayout therefore passes
      // every lookup and then fails here with ClassCastException.
      return new FragmentPayPlanBinding((FrameLayout) rootView, layoutContent, recyclerView, constraintLayoutSubscribeButton, textCurrentPlan, textCurrentPlanSubscribe, textCurrentPlanSubscribeExplanatoryText, textExpiresOnDate, textAutomticRenewal, textManageSubscriptionPlan, vivaTermsOfUse, vivaPrivacyPolicy, layoutError);
    }
    // getResourceName turns the ID left in id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
