/*
 * Wraps the views of the credits layout so callers reach them through typed fields instead of
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * both of which end in bind, or hands an already inflated root to bind directly. bind looks up six
 * child views in a fixed order and builds the object only when all of them are found. Otherwise it
 * throws with the resource name of the first missing ID. Every field is final, so one instance
 * keeps pointing at the same view tree for its whole life.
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
import androidx.viewpager2.widget.ViewPager2;
import com.dorvilio.ai.R;
import com.google.android.material.tabs.TabLayout;

/** Holds the views of R.layout.fragment_get_credits. */
public final class FragmentGetCreditsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, private and exposed only through getRoot. bind casts the passed
   * view to LinearLayout, so a view tree with any other root type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout constraintlayoutRemainingCredits;

  @NonNull
  public final TextView textRemainingCredits;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TextView textCreditsInfo2;

  @NonNull
  public final TextView textCreditsInfo3;

  /**
   * Private so that instances come only from bind, which passes each argument only after finding
   * it non-null.
   */
  private FragmentGetCreditsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout constraintlayoutRemainingCredits,
      @NonNull TextView textRemainingCredits,
      @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager,
      @NonNull TextView textCreditsInfo2,
      @NonNull TextView textCreditsInfo3) {
    this.rootView = rootView;
    this.constraintlayoutRemainingCredits = constraintlayoutRemainingCredits;
    this.textRemainingCredits = textRemainingCredits;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.textCreditsInfo2 = textCreditsInfo2;
    this.textCreditsInfo3 = textCreditsInfo3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGetCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout_ attributes of the layout's root element are not turned
    // into layout parameters and the view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGetCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent here only supplies layout
    // parameters and the explicit addView below does the attaching. Passing attachToParent true
    // with a null parent therefore throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_get_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGetCreditsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves this block, id
    // names the first view that was not found. For example, if text_remaining_credits is absent,
    // the constraintlayout_remaining_credits lookup has already succeeded, id holds
    // text_remaining_credits, and the four later lookups never run.
    missingId: {
      id = R.id.constraintlayout_remaining_credits;
      LinearLayout constraintlayoutRemainingCredits = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutRemainingCredits == null) {
        break missingId;
      }

      id = R.id.text_remaining_credits;
      TextView textRemainingCredits = ViewBindings.findChildViewById(rootView, id);
      if (textRemainingCredits == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.text_credits_info2;
      TextView textCreditsInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsInfo2 == null) {
        break missingId;
      }

      id = R.id.text_credits_info3;
      TextView textCreditsInfo3 = ViewBindings.findChildViewById(rootView, id);
      if (textCreditsInfo3 == null) {
        break missingId;
      }

      return new FragmentGetCreditsBinding((LinearLayout) rootView, constraintlayoutRemainingCredits, textRemainingCredits, tabLayout, viewPager, textCreditsInfo2, textCreditsInfo3);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
