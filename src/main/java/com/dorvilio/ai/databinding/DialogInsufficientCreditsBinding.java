/*
 * Builds or wraps the dialog_insufficient_credits view tree and exposes its title and two action
 * TextViews as final fields, with the LinearLayout root returned by getRoot. Both inflate
 * overloads funnel into bind. bind checks that all three IDs resolve before it creates the object,
 * so a returned instance never holds a null child.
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

/** Holds the views of R.layout.dialog_insufficient_credits. */
public final class DialogInsufficientCreditsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView btnWatchAd;

  @NonNull
  public final TextView btnMoreCredits;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogInsufficientCreditsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTitle,
      @NonNull TextView btnWatchAd,
      @NonNull TextView btnMoreCredits) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.btnWatchAd = btnWatchAd;
    this.btnMoreCredits = btnMoreCredits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInsufficientCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInsufficientCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached and then added by hand when asked, so a null parent is fine
    // only while attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_insufficient_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInsufficientCreditsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left early on the first missing view. A layout with text_title and
    // btn_watch_ad but no btn_more_credits reaches the third break with id set to
    // R.id.btn_more_credits, and that name goes into the exception.
    missingId: {
      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.btn_watch_ad;
      TextView btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.btn_more_credits;
      TextView btnMoreCredits = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreCredits == null) {
        break missingId;
      }

      return new DialogInsufficientCreditsBinding((LinearLayout) rootView, textTitle, btnWatchAd, btnMoreCredits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
