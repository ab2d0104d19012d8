/*
 * Binds the item_template_group layout: a LinearLayout root holding a group-name TextView and a
 * RecyclerView. Both inflate overloads produce the view tree and hand it to bind. bind finds the
 * two children by id in order and builds the binding only when both exist. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_template_group. */
public final class ItemTemplateGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textGroupName;

  /**
   * Only the reference is held here, and this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerGroupTemplates;

  private ItemTemplateGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textGroupName,
      @NonNull RecyclerView recyclerGroupTemplates) {
    this.rootView = rootView;
    this.textGroupName = textGroupName;
    this.recyclerGroupTemplates = recyclerGroupTemplates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params for it. Attaching is done by hand,
    // so bind still receives the layout root, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_template_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateGroupBinding bind(@NonNull View rootView) {
    // Set before each lookup, so on failure it names the missing view. If text_group_name is
    // present but recycler_group_templates is not, it ends at R.id.recycler_group_templates.
    int id;
    missingId: {
      id = R.id.text_group_name;
      TextView textGroupName = ViewBindings.findChildViewById(rootView, id);
      if (textGroupName == null) {
        break missingId;
      }

      id = R.id.recycler_group_templates;
      RecyclerView recyclerGroupTemplates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGroupTemplates == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after both children are found, and it throws
      // ClassCastException if the layout root is another type.
      return new ItemTemplateGroupBinding((LinearLayout) rootView, textGroupName, recyclerGroupTemplates);
    }
    // Turns the numeric id into its readable resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
