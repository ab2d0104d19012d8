/*
 * Wraps the inflated text-to-video buttons layout in typed fields, with a ConstraintLayout root
 * and eight required children. The inflate methods load the layout and hand its root to bind. bind
 * checks each child in a fixed order and either returns a filled binding or throws an error for
 * the first missing ID. The fields are final and set only through the private constructor, which
 * only bind calls.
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
import com.dorvilio.ai.view.LoadingVideoView;

public final class LayoutTxt2videoButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingVideoView animatedLoadingGenerate;

  @NonNull
  public final ConstraintLayout constraintLayoutGenerate;

  /**
   * findChildViewById skips the root itself, so this and constraintLayoutGenerate are nested
   * ConstraintLayouts, separate from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutGenerateUseAd;

  @NonNull
  public final AppCompatImageView imgUseTemplate;

  @NonNull
  public final AppCompatTextView tvTxtToVideoGenerateConsumptionCredits;

  @NonNull
  public final AppCompatTextView tvTxtToVideoGenerateCredits;

  @NonNull
  public final AppCompatTextView tvUseTemplateAd;

  @NonNull
  public final AppCompatTextView tvUseTemplateAdTips;

  private LayoutTxt2videoButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingVideoView animatedLoadingGenerate,
      @NonNull ConstraintLayout constraintLayoutGenerate,
      @NonNull ConstraintLayout constraintLayoutGenerateUseAd,
      @NonNull AppCompatImageView imgUseTemplate,
      @NonNull AppCompatTextView tvTxtToVideoGenerateConsumptionCredits,
      @NonNull AppCompatTextView tvTxtToVideoGenerateCredits,
      @NonNull AppCompatTextView tvUseTemplateAd, @NonNull AppCompatTextView tvUseTemplateAdTips) {
    this.rootView = rootView;
    this.animatedLoadingGenerate = animatedLoadingGenerate;
    this.constraintLayoutGenerate = constraintLayoutGenerate;
    this.constraintLayoutGenerateUseAd = constraintLayoutGenerateUseAd;
    this.imgUseTemplate = imgUseTemplate;
    this.tvTxtToVideoGenerateConsumptionCredits = tvTxtToVideoGenerateConsumptionCredits;
    this.tvTxtToVideoGenerateCredits = tvTxtToVideoGenerateCredits;
    this.tvUseTemplateAd = tvUseTemplateAd;
    this.tvUseTemplateAdTips = tvUseTemplateAdTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTxt2videoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are generated for the root, so its layout_* attributes
    // are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTxt2videoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always passed as false here; attaching is done by the addView call below, so bind
    // always receives the inflated root.
    View root = inflater.inflate(R.layout.layout_txt2video_buttons, parent, false);
    // attachToParent true needs a non-null parent even though parent is marked @Nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTxt2videoButtonsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that failed.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first miss ends the search. If both img_use_template
      // and tv_use_template_ad are absent, only img_use_template is reported.
      id = R.id.animated_loading_generate;
      LoadingVideoView animatedLoadingGenerate = ViewBindings.findChildViewById(rootView, id);
      if (animatedLoadingGenerate == null) {
        break missingId;
      }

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

      id = R.id.tv_txt_to_video_generate_consumption_credits;
      AppCompatTextView tvTxtToVideoGenerateConsumptionCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtToVideoGenerateConsumptionCredits == null) {
        break missingId;
      }

      id = R.id.tv_txt_to_video_generate_credits;
      AppCompatTextView tvTxtToVideoGenerateCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtToVideoGenerateCredits == null) {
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

      // The cast is checked only at run time. A root of another type throws ClassCastException
      // here, not the missing-view error.
      return new LayoutTxt2videoButtonsBinding((ConstraintLayout) rootView,
          animatedLoadingGenerate, constraintLayoutGenerate, constraintLayoutGenerateUseAd,
          imgUseTemplate, tvTxtToVideoGenerateConsumptionCredits, tvTxtToVideoGenerateCredits,
          tvUseTemplateAd, tvUseTemplateAdTips);
    }
    // Only reached through a break, so id is the first missing ID and this resolves it to a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
