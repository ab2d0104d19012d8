/*
 * Binds the fragment_discover layout's FrameLayout page status view and its
 * SmartRefreshRecyclerView under a ConstraintLayout root. inflate creates the tree and calls bind,
 * which checks both ids in order and throws a NullPointerException naming the first one missing.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null once constructed, since bind throws before construction when this id is absent.
   */
  @NonNull
  public final FrameLayout pageStatusView;

  @NonNull
  public final SmartRefreshRecyclerView smartRefreshRecyclerView;

  private FragmentDiscoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout pageStatusView,
      @NonNull SmartRefreshRecyclerView smartRefreshRecyclerView) {
    this.rootView = rootView;
    this.pageStatusView = pageStatusView;
    this.smartRefreshRecyclerView = smartRefreshRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; with attachToParent true, parent must be non-null
    // for addView below.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.page_status_view;
      FrameLayout pageStatusView = ViewBindings.findChildViewById(rootView, id);
      if (pageStatusView == null) {
        break missingId;
      }

      id = R.id.smartRefreshRecyclerView;
      SmartRefreshRecyclerView smartRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshRecyclerView == null) {
        break missingId;
      }

      return new FragmentDiscoverBinding((ConstraintLayout) rootView, pageStatusView,
          smartRefreshRecyclerView);
    }
    // Example: if page_status_view is missing, the first check breaks at once and its name is
    // reported, even when smartRefreshRecyclerView is missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
