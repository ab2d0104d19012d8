/*
 * Binds R.layout.activity_credit_bills. inflate creates the layout and passes its root to bind,
 * which finds the close image, the empty text and the bills list and keeps them as final fields.
 * Lookups run in order and stop at the first missing view.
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

/** Holds the views of R.layout.activity_credit_bills. */
public final class ActivityCreditBillsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final LinearLayout layoutBills;

  private ActivityCreditBillsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose,
      @NonNull TextView textEmpty,
      @NonNull LinearLayout layoutBills) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.textEmpty = textEmpty;
    this.layoutBills = layoutBills;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreditBillsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditBillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the parent's layout params apply, and it is added by hand
    // only when asked; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_credit_bills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditBillsBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so after a break it names the first view that was not found.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.layout_bills;
      LinearLayout layoutBills = ViewBindings.findChildViewById(rootView, id);
      if (layoutBills == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityCreditBillsBinding((LinearLayout) rootView, imgClose, textEmpty, layoutBills);
    }
    // Example: a layout without text_empty ends here, with the resource name of R.id.text_empty in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
