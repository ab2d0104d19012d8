/*
 * Wraps an inflated activity_template_list tree so callers reach its back image, tab strip, pager
 * and ad frame through typed fields instead of repeated lookups. Both inflate overloads build the
 * tree and pass it to bind, which looks up every required child once, and callers that already
 * hold the tree can call bind directly.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.dorvilio.ai.R;
import com.google.android.material.tabs.TabLayout;

/** Holds the views of R.layout.activity_template_list. */
public final class ActivityTemplateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout frameLayoutAd;

  private ActivityTemplateListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBack,
      @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout frameLayoutAd) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.frameLayoutAd = frameLayoutAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to take layout params from, so the root's own
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still supplies layout params here even though attachToRoot is false;
    // attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_template_list, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateListBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so a break leaves the first missing view's id for
    // the error below, and later ids are not checked.
    missingId: {
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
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

      id = R.id.frame_layout_ad;
      FrameLayout frameLayoutAd = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutAd == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityTemplateListBinding((LinearLayout) rootView, imgBack, tabLayout, viewPager, frameLayoutAd);
    }
    // For example, a missing tab_layout yields a message whose resource name, in
    // package:type/entry form, ends in id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
