/*
 * Binds the template layout, a FrameLayout root with one RecyclerView, to typed fields. inflate
 * builds the tree and hands it to bind. bind then finds recycler_templates, or throws a
 * NullPointerException naming that ID when it is missing.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_home_template. */
public final class FragmentHomeTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerTemplates;

  private FragmentHomeTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerTemplates) {
    this.rootView = rootView;
    this.recyclerTemplates = recyclerTemplates;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the returned root has no parent. Its layout_ attributes are
    // not turned into layout parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_templates;
      RecyclerView recyclerTemplates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTemplates == null) {
        break missingId;
      }

      // Casting to FrameLayout means bind only accepts a tree whose root is a FrameLayout. Any
      // other root throws ClassCastException here, after the child lookup has already passed.
      return new FragmentHomeTemplateBinding((FrameLayout) rootView, recyclerTemplates);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
