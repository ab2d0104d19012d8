/*
 * Binds the tools layout, a FrameLayout root holding one SmartRefreshRecyclerView, to typed
 * fields. Both inflate methods end in bind, which looks up that single child. When the child is
 * absent, bind throws a NullPointerException naming its ID.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_home_aitools. */
public final class FragmentHomeAitoolsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SmartRefreshRecyclerView smartRefreshRecyclerView;

  private FragmentHomeAitoolsBinding(@NonNull FrameLayout rootView,
      @NonNull SmartRefreshRecyclerView smartRefreshRecyclerView) {
    this.rootView = rootView;
    this.smartRefreshRecyclerView = smartRefreshRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeAitoolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeAitoolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root gets layout parameters derived from parent.
    // Attaching happens only through the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_aitools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAitoolsBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here always reports smart_refresh_recycler_view.
    missingId: {
      id = R.id.smart_refresh_recycler_view;
      SmartRefreshRecyclerView smartRefreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshRecyclerView == null) {
        break missingId;
      }

      // The FrameLayout cast runs after the lookup, so a root of another type passes the search
      // and then fails here.
      return new FragmentHomeAitoolsBinding((FrameLayout) rootView, smartRefreshRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
