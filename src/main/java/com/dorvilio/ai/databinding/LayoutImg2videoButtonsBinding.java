/*
 * Gives typed access to the seven views of the layout_img2video_buttons layout under a
 * ConstraintLayout root. The inflate overloads build the tree and pass its root to bind. bind
 * resolves the views in order and constructs the binding only when none is missing; otherwise it
 * throws with the missing view's resource name.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;

public final class LayoutImg2videoButtonsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; a root of another class fails that cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerate;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerateUseAd;

  @NonNull
  public final AppCompatTextView imgGenerate;

  @NonNull
  public final AppCompatImageView imgUseTemplate;

  @NonNull
  public final AppCompatTextView tvTxtToVideoGenerateConsumptionCredits;

  @NonNull
  public final AppCompatTextView tvUseTemplateAd;

  @NonNull
  public final AppCompatTextView tvUseTemplateAdTips;

  /**
   * Only bind calls this, after every argument has been checked non-null.
   */
  private LayoutImg2videoButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutGenerate,
      @NonNull ConstraintLayout constraintLayoutGenerateUseAd, @NonNull AppCompatTextView imgGenerate,
      @NonNull AppCompatImageView imgUseTemplate,
      @NonNull AppCompatTextView tvTxtToVideoGenerateConsumptionCredits,
      @NonNull AppCompatTextView tvUseTemplateAd, @NonNull AppCompatTextView tvUseTemplateAdTips) {
    this.rootView = rootView;
    this.constraintLayoutGenerate = constraintLayoutGenerate;
    this.constraintLayoutGenerateUseAd = constraintLayoutGenerateUseAd;
    this.imgGenerate = imgGenerate;
    this.imgUseTemplate = imgUseTemplate;
    this.tvTxtToVideoGenerateConsumptionCredits = tvTxtToVideoGenerateConsumptionCredits;
    this.tvUseTemplateAd = tvUseTemplateAd;
    this.tvUseTemplateAdTips = tvUseTemplateAdTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImg2videoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImg2videoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because a true value makes the inflater return the
    // parent and bind would then search the parent instead of this layout.
    View root = inflater.inflate(R.layout.layout_img2video_buttons, parent, false);
    // Requires a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImg2videoButtonsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // IDs live in the app-wide R.id namespace, so other layouts declaring the same name share
      // this value; the search still stays confined to rootView's children.
      id = R.id.constraintLayout_generate;
      ConstraintLayout constraintLayoutGenerate = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutGenerate == null) {
        break missingId;
      }

      id = R.id.constraintLayout_generate_use_ad;
      ConstraintLayout constraintLayoutGenerateUseAd = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutGenerateUseAd == null) {
        break missingId;
      }

      id = R.id.img_generate;
      // The field is typed AppCompatTextView whatever its name, so the view under this ID must be
      // one or the assignment throws ClassCastException.
      AppCompatTextView imgGenerate = ViewBindings.findChildViewById(rootView, id);
      if (imgGenerate == null) {
        break missingId;
      }

      id = R.id.img_use_template;
      AppCompatImageView imgUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imgUseTemplate == null) {
        break missingId;
      }

      id = R.id.tv_txt_to_video_generate_consumption_credits;
      AppCompatTextView tvTxtToVideoGenerateConsumptionCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtToVideoGenerateConsumptionCredits == null) {
        break missingId;
      }

      id = R.id.tv_use_template_ad;
      AppCompatTextView tvUseTemplateAd = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplateAd == null) {
        break missingId;
      }

      id = R.id.tv_use_template_ad_tips;
      AppCompatTextView tvUseTemplateAdTips = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplateAdTips == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new LayoutImg2videoButtonsBinding((ConstraintLayout) rootView, constraintLayoutGenerate,
          constraintLayoutGenerateUseAd, imgGenerate, imgUseTemplate,
          tvTxtToVideoGenerateConsumptionCredits, tvUseTemplateAd, tvUseTemplateAdTips);
    }
    // Converts the ID left by the break into its resource name, for instance the entry for
    // tv_use_template_ad when that is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
