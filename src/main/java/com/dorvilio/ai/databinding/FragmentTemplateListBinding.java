/*
 * Wraps the template list layout, whose root element is itself a RecyclerView. bind performs no
 * child lookup: it casts the given view to RecyclerView and stores that same object as both the
 * root and the recyclerView field. As a result it never throws the missing-view exception the
 * other bindings use.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.fragment_template_list. */
public final class FragmentTemplateListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, so getRoot() and recyclerView return one instance.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTemplateListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. The root is attached by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_template_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateListBinding bind(@NonNull View rootView) {
    // The only failure here is ClassCastException when the passed view is not a RecyclerView. Both
    // casts apply to the same reference.
    return new FragmentTemplateListBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
