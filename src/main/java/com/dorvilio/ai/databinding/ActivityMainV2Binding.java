/*
 * Binds R.layout.activity_main_v2. bind finds six required children (the fragment container, the
 * discount text, the tab row and three tab texts) and fails on the first missing one; inflate
 * creates the layout and calls bind.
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

/** Holds the views of R.layout.activity_main_v2. */
public final class ActivityMainV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView textDiscountEntrance;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final TextView tabTemplate;

  @NonNull
  public final TextView tabDiscover;

  @NonNull
  public final TextView tabMe;

  private ActivityMainV2Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainer,
      @NonNull TextView textDiscountEntrance,
      @NonNull LinearLayout layoutTabs,
      @NonNull TextView tabTemplate,
      @NonNull TextView tabDiscover,
      @NonNull TextView tabMe) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.textDiscountEntrance = textDiscountEntrance;
    this.layoutTabs = layoutTabs;
    this.tabTemplate = tabTemplate;
    this.tabDiscover = tabDiscover;
    this.tabMe = tabMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with the parent's layout params and attached by hand only when asked;
    // asking with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainV2Binding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor to the error below with
    // id still set.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.text_discount_entrance;
      TextView textDiscountEntrance = ViewBindings.findChildViewById(rootView, id);
      if (textDiscountEntrance == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.tab_template;
      // Example: if tab_template is missing, id is R.id.tab_template when the block is left, and
      // tab_discover and tab_me are never searched.
      TextView tabTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tabTemplate == null) {
        break missingId;
      }

      id = R.id.tab_discover;
      TextView tabDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscover == null) {
        break missingId;
      }

      id = R.id.tab_me;
      TextView tabMe = ViewBindings.findChildViewById(rootView, id);
      if (tabMe == null) {
        break missingId;
      }

      // Runs only after all six lookups succeeded; a root that is not a LinearLayout fails the
      // cast.
      return new ActivityMainV2Binding((LinearLayout) rootView, fragmentContainer, textDiscountEntrance, layoutTabs, tabTemplate, tabDiscover, tabMe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException reports a view missing from the layout, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
