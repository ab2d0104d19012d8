/*
 * Binds the history layout's title text, select button, status container and refreshable list to
 * typed fields. inflate creates the view tree, optionally adds it to a parent, and passes it to
 * bind. bind finds the four children in declaration order and either builds the instance or
 * throws, naming the first ID it could not find. The root must be a ConstraintLayout, because bind
 * casts it to that type.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView;
import com.google.android.material.button.MaterialButton;

/** Holds the views of R.layout.fragment_history. */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView textTitleHistory;

  @NonNull
  public final MaterialButton buttonSelect;

  @NonNull
  public final FrameLayout pageStatusView;

  /**
   * Looked up under R.id.smartRefreshRecyclerView, which is a different ID from the one
   * FragmentHomeAitoolsBinding uses for its SmartRefreshRecyclerView. Each layout's ID must
   * therefore stay in step with its own lookup.
   */
  @NonNull
  public final SmartRefreshRecyclerView smartRefreshRecyclerView;

  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView textTitleHistory,
      @NonNull MaterialButton buttonSelect,
      @NonNull FrameLayout pageStatusView,
      @NonNull SmartRefreshRecyclerView smartRefreshRecyclerView) {
    this.rootView = rootView;
    this.textTitleHistory = textTitleHistory;
    this.buttonSelect = buttonSelect;
    this.pageStatusView = pageStatusView;
    this.smartRefreshRecyclerView = smartRefreshRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the exception.
    // A lookup that finds a view of the wrong class fails differently, with ClassCastException at
    // its assignment.
    missingId: {
      id = R.id.text_title_history;
      AppCompatTextView textTitleHistory = ViewBindings.findChildViewById(rootView, id);
      if (textTitleHistory == null) {
        break missingId;
      }

      id = R.id.button_select;
      MaterialButton buttonSelect = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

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

      return new FragmentHistoryBinding((ConstraintLayout) rootView, textTitleHistory, buttonSelect, pageStatusView, smartRefreshRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
