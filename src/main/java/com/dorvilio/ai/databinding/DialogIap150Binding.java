/*
 * Inflates dialog_iap150 and binds its title and buy TextViews to final fields next to the
 * LinearLayout root. The one-argument inflate delegates with no parent. The three-argument inflate
 * builds the tree and attaches it only on request. Both end in bind, which can also be called on a
 * tree inflated elsewhere.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_iap150. */
public final class DialogIap150Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView btnBuy;

  private DialogIap150Binding(@NonNull LinearLayout rootView,
      @NonNull TextView textTitle,
      @NonNull TextView btnBuy) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.btnBuy = btnBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIap150Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIap150Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means the root is attached at most once; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_iap150, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIap150Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run title first, then buy, and the first null breaks out with id still naming that
    // view. For example, a layout without btn_buy passes the first check, fails the second, and
    // the exception names btn_buy.
    missingId: {
      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      return new DialogIap150Binding((LinearLayout) rootView, textTitle, btnBuy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
