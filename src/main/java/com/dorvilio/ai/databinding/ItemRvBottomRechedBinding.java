/*
 * Binds the item_rv_bottom_reched layout, whose root is itself a TextView, so the binding holds
 * only that root and looks up no child views.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_rv_bottom_reched. */
public final class ItemRvBottomRechedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemRvBottomRechedBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvBottomRechedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvBottomRechedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned, then adds it to parent by hand
    // when asked. parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_rv_bottom_reched, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvBottomRechedBinding bind(@NonNull View rootView) {
    // No id lookups happen here, so this bind cannot raise the missing-view error. A root that is
    // not a TextView fails at this cast with ClassCastException.
    return new ItemRvBottomRechedBinding((TextView) rootView);
  }
}
