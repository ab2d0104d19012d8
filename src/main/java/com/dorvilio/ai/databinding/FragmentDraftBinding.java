/*
 * Wraps an inflated fragment_draft layout so that callers get its root ConstraintLayout and three
 * child views as typed final fields instead of calling findViewById themselves. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by id in a
 * fixed order and builds the instance only when all three are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvilio.ai.R;

public final class FragmentDraftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonSelect;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppCompatTextView textTitleHistory;

  private FragmentDraftBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonSelect, @NonNull FragmentContainerView fragmentContainer,
      @NonNull AppCompatTextView textTitleHistory) {
    this.rootView = rootView;
    this.buttonSelect = buttonSelect;
    this.fragmentContainer = fragmentContainer;
    this.textTitleHistory = textTitleHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDraftBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater applies no parent layout params to the root's layout_*
    // attributes and nothing is attached; the caller adds the view to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the view it returns is the layout's own root and not
    // the parent. parent, when given, still supplies layout params. With attachToParent true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDraftBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.button_select;
      MaterialButton buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.text_title_history;
      AppCompatTextView textTitleHistory = ViewBindings.findChildViewById(rootView, id);
      if (textTitleHistory == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout, this cast throws ClassCastException even though all
      // three children were found.
      return new FragmentDraftBinding((ConstraintLayout) rootView, buttonSelect,
          fragmentContainer, textTitleHistory);
    }
    // getResourceName gives a name of the form package:id/entry, for example ending in
    // id/button_select when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
