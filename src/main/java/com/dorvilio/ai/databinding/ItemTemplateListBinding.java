/*
 * Binds the item_template_list layout: a LinearLayout root with a cover image, a title TextView
 * and a tv_use_template TextView. Inflation through either inflate overload always ends in bind.
 * bind looks up the three children by id in that order and returns a binding only when all of them
 * are present. The first one missing produces a NullPointerException that names it.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_template_list. */
public final class ItemTemplateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView tvUseTemplate;

  private ItemTemplateListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCover,
      @NonNull TextView textTitle,
      @NonNull TextView tvUseTemplate) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.textTitle = textTitle;
    this.tvUseTemplate = tvUseTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root and not the
    // parent. The parent still supplies layout params, and addView below attaches the root when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. For example, if img_cover and text_title are found but
    // tv_use_template is not, id stays R.id.tv_use_template and the message names that view.
    int id;
    // Any failed lookup breaks out of this block to the throw, while the success path returns from
    // inside it.
    missingId: {
      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.tv_use_template;
      TextView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
        break missingId;
      }

      // Built only after all three lookups succeed. The root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ItemTemplateListBinding((LinearLayout) rootView, imgCover, textTitle, tvUseTemplate);
    }
    // getResourceName gives the full resource name for the message and itself throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
