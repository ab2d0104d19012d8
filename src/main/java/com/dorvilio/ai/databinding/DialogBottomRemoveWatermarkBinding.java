/*
 * Binds the card, two thumbnail images, button text and remaining-times text of
 * dialog_bottom_remove_watermark to typed fields. inflate creates the tree and hands it to bind,
 * which resolves the five ids in order and throws on the first one missing, so a returned binding
 * holds every view.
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
import com.google.android.material.card.MaterialCardView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_bottom_remove_watermark. */
public final class DialogBottomRemoveWatermarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * An ImageView distinct from thumb; both are found by their own ids in bind.
   */
  @NonNull
  public final ImageView thumbBg;

  @NonNull
  public final ImageView thumb;

  /**
   * Typed as TextView, so any TextView subclass under bg_btn passes the lookup.
   */
  @NonNull
  public final TextView bgBtn;

  @NonNull
  public final TextView tvLeftTimes;

  private DialogBottomRemoveWatermarkBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardView,
      @NonNull ImageView thumbBg,
      @NonNull ImageView thumb,
      @NonNull TextView bgBtn,
      @NonNull TextView tvLeftTimes) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.thumbBg = thumbBg;
    this.thumb = thumb;
    this.bgBtn = bgBtn;
    this.tvLeftTimes = tvLeftTimes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomRemoveWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params for the root and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomRemoveWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if present, supplies layout params with attachToRoot false; attaching follows
    // only on request.
    View root = inflater.inflate(R.layout.dialog_bottom_remove_watermark, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomRemoveWatermarkBinding bind(@NonNull View rootView) {
    int id;
    // The block exits with id set to whichever lookup failed, and later lookups do not run.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.thumb_bg;
      ImageView thumbBg = ViewBindings.findChildViewById(rootView, id);
      if (thumbBg == null) {
        break missingId;
      }

      // ActivityWinkPreviewBinding also looks up R.id.thumb, but each lookup searches only its own
      // tree, so the two do not interfere.
      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.bg_btn;
      TextView bgBtn = ViewBindings.findChildViewById(rootView, id);
      if (bgBtn == null) {
        break missingId;
      }

      id = R.id.tv_left_times;
      TextView tvLeftTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftTimes == null) {
        break missingId;
      }

      // Built only when all five lookups succeed, and only if the root is a LinearLayout.
      return new DialogBottomRemoveWatermarkBinding((LinearLayout) rootView, cardView, thumbBg, thumb, bgBtn, tvLeftTimes);
    }
    // A missing tv_left_times, for example, produces a message ending in id/tv_left_times.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
