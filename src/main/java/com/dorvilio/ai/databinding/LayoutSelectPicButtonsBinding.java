/*
 * Gives typed access to the seven views of the layout_select_pic_buttons layout under a
 * ConstraintLayout root. It has the same shape as LayoutImg2videoButtonsBinding but holds
 * tvUseTemplate and tvUseTemplateConsumptionCredits in place of imgGenerate and
 * tvTxtToVideoGenerateConsumptionCredits. Views are created by inflate and then resolved by bind.
 * bind either returns a binding with every field set or throws, naming the first view it could not
 * find.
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

public final class LayoutSelectPicButtonsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind was given, not a looked-up child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerate;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerateUseAd;

  @NonNull
  public final AppCompatImageView imgUseTemplate;

  @NonNull
  public final AppCompatTextView tvUseTemplate;

  @NonNull
  public final AppCompatTextView tvUseTemplateAd;

  @NonNull
  public final AppCompatTextView tvUseTemplateAdTips;

  @NonNull
  public final AppCompatTextView tvUseTemplateConsumptionCredits;

  /**
   * Stores references only; null checks have already happened in bind.
   */
  private LayoutSelectPicButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayoutGenerate,
      @NonNull ConstraintLayout constraintLayoutGenerateUseAd,
      @NonNull AppCompatImageView imgUseTemplate, @NonNull AppCompatTextView tvUseTemplate,
      @NonNull AppCompatTextView tvUseTemplateAd, @NonNull AppCompatTextView tvUseTemplateAdTips,
      @NonNull AppCompatTextView tvUseTemplateConsumptionCredits) {
    this.rootView = rootView;
    this.constraintLayoutGenerate = constraintLayoutGenerate;
    this.constraintLayoutGenerateUseAd = constraintLayoutGenerateUseAd;
    this.imgUseTemplate = imgUseTemplate;
    this.tvUseTemplate = tvUseTemplate;
    this.tvUseTemplateAd = tvUseTemplateAd;
    this.tvUseTemplateAdTips = tvUseTemplateAdTips;
    this.tvUseTemplateConsumptionCredits = tvUseTemplateConsumptionCredits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // All public fields are descendants of this root, since bind searched only beneath it.
    return rootView;
  }

  @NonNull
  public static LayoutSelectPicButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectPicButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is this layout's root; if a parent is given
    // it still provides layout parameters for that root.
    View root = inflater.inflate(R.layout.layout_select_pic_buttons, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectPicButtonsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    // id is overwritten before each lookup, which is what lets the code after this block report
    // exactly which view was absent.
    missingId: {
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

      id = R.id.img_use_template;
      AppCompatImageView imgUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imgUseTemplate == null) {
        break missingId;
      }

      id = R.id.tv_use_template;
      AppCompatTextView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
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

      id = R.id.tv_use_template_consumption_credits;
      AppCompatTextView tvUseTemplateConsumptionCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplateConsumptionCredits == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout but has all seven
      // children throws ClassCastException at this point.
      return new LayoutSelectPicButtonsBinding((ConstraintLayout) rootView,
          constraintLayoutGenerate, constraintLayoutGenerateUseAd, imgUseTemplate, tvUseTemplate,
          tvUseTemplateAd, tvUseTemplateAdTips, tvUseTemplateConsumptionCredits);
    }
    // Example: if tv_use_template_ad_tips is absent but all earlier views exist, id still holds
    // its ID and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
