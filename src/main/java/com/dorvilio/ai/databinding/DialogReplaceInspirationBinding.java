/*
 * Inflates dialog_replace_inspiration and keeps its cancel and replace AppCompatTextViews in final
 * fields alongside the LinearLayout root. Every instance is created through bind, which searches
 * the tree for each ID in turn. bind will not build a holder with a missing child, so code using
 * these fields never sees null.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_replace_inspiration. */
public final class DialogReplaceInspirationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textCancel;

  @NonNull
  public final AppCompatTextView textReplace;

  /**
   * Only bind calls this, after both lookups return non-null views.
   */
  private DialogReplaceInspirationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textCancel,
      @NonNull AppCompatTextView textReplace) {
    this.rootView = rootView;
    this.textCancel = textCancel;
    this.textReplace = textReplace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReplaceInspirationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReplaceInspirationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_replace_inspiration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplaceInspirationBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search so that, on a break, it names the view that was not
    // found. rootView must also be a LinearLayout, or the cast in the return fails with
    // ClassCastException.
    missingId: {
      id = R.id.text_cancel;
      AppCompatTextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_replace;
      AppCompatTextView textReplace = ViewBindings.findChildViewById(rootView, id);
      if (textReplace == null) {
        break missingId;
      }

      return new DialogReplaceInspirationBinding((LinearLayout) rootView, textCancel, textReplace);
    }
    // getResourceName gives the package-qualified form ending in id/text_cancel or
    // id/text_replace, which reads better in a crash log than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
