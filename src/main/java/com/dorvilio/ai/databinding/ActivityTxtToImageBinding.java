/*
 * Binds the activity_txt_to_image layout: a retry image, a RecyclerView, a NestedScrollView and an
 * included toolbar layout that gets its own IncludeToolbarBinding. inflate creates the tree and
 * passes its root to bind, which checks the ids in order and throws a NullPointerException naming
 * the first missing one. The toolbar is found as a plain view and wrapped by
 * IncludeToolbarBinding.bind before the remaining lookups run.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;

public final class ActivityTxtToImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgRetry;

  /**
   * Holds a nested binding rather than a view; its root is the view found under
   * R.id.includeToolbar.
   */
  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private; bind is the only caller, passing views it has already found.
   */
  private ActivityTxtToImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgRetry, @NonNull IncludeToolbarBinding includeToolbar,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.imgRetry = imgRetry;
    this.includeToolbar = includeToolbar;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTxtToImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTxtToImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_txt_to_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static ActivityTxtToImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_retry;
      AppCompatImageView imgRetry = ViewBindings.findChildViewById(rootView, id);
      if (imgRetry == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      // Looked up as a plain View because only its presence is checked here; typed access to its
      // contents comes from the nested binding.
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // Runs before recyclerView and scrollView are checked, so any exception thrown while binding
      // the toolbar surfaces ahead of a missing-view error for those two.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ActivityTxtToImageBinding((ConstraintLayout) rootView, imgRetry,
          binding_includeToolbar, recyclerView, scrollView);
    }
    // Example: if scrollView is the only view absent, the three earlier lookups pass and id stays
    // R.id.scrollView, which is resolved here to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
