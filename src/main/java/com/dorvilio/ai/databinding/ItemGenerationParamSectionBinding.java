/*
 * Wraps the item_generation_param_section layout: a LinearLayout root with a TextView and a
 * RecyclerView. inflate creates the view, and bind finds both children by id and throws on the
 * first absent one.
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

/** Holds the views of R.layout.item_generation_param_section. */
public final class ItemGenerationParamSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Found by rv_section_list after tv_section_title, so a layout missing both reports
   * tv_section_title.
   */
  @NonNull
  public final RecyclerView rvSectionList;

  private ItemGenerationParamSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSectionTitle,
      @NonNull RecyclerView rvSectionList) {
    this.rootView = rootView;
    this.tvSectionTitle = tvSectionTitle;
    this.rvSectionList = rvSectionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenerationParamSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Root created without a parent: the layout_ attributes of its root element get no parent to
    // build params from, and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenerationParamSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_generation_param_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenerationParamSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.rv_section_list;
      RecyclerView rvSectionList = ViewBindings.findChildViewById(rootView, id);
      if (rvSectionList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ItemGenerationParamSectionBinding((LinearLayout) rootView, tvSectionTitle, rvSectionList);
    }
    // id still holds whichever of the two ids failed; getResourceName gives its readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
