/*
 * Binds the tp_native_banner_ad_unit layout to typed fields, so callers reach its thirteen named
 * child views without repeated lookups. Either inflate overload creates the view tree and passes
 * it to bind. bind finds every required child under the root and builds the binding through the
 * private constructor. bind can also be called on a tree inflated elsewhere. A binding exists only
 * when every lookup succeeded, so its fields are never null, and it holds no state beyond these
 * view references.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the same
 * views for as long as it is held.
 */
public final class TpNativeBannerAdUnitBinding implements ViewBinding {
  /**
   * Stored as RelativeLayout because bind casts the root to that type, and getRoot returns it with
   * that narrower type rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout tpAdChoicesContainer;

  @NonNull
  public final LinearLayout tpLlAdChoices;

  @NonNull
  public final LinearLayout tpLlNativebanner;

  @NonNull
  public final ImageView tpMopubNativeMainImage;

  @NonNull
  public final ImageView tpNativeAdChoice;

  @NonNull
  public final Button tpNativeCtaBtn;

  @NonNull
  public final ImageView tpNativeIconImage;

  @NonNull
  public final RelativeLayout tpNativeMainImage;

  @NonNull
  public final RatingBar tpNativeStar;

  @NonNull
  public final TextView tpNativeText;

  @NonNull
  public final TextView tpNativeTitle;

  @NonNull
  public final LinearLayout tpStarContainer;

  @NonNull
  public final TextView tpStarScore;

  /**
   * Private, so the only way to get an instance is bind, which has already checked that each
   * argument was found and is non-null.
   */
  private TpNativeBannerAdUnitBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout tpAdChoicesContainer, @NonNull LinearLayout tpLlAdChoices,
      @NonNull LinearLayout tpLlNativebanner, @NonNull ImageView tpMopubNativeMainImage,
      @NonNull ImageView tpNativeAdChoice, @NonNull Button tpNativeCtaBtn,
      @NonNull ImageView tpNativeIconImage, @NonNull RelativeLayout tpNativeMainImage,
      @NonNull RatingBar tpNativeStar, @NonNull TextView tpNativeText,
      @NonNull TextView tpNativeTitle, @NonNull LinearLayout tpStarContainer,
      @NonNull TextView tpStarScore) {
    this.rootView = rootView;
    this.tpAdChoicesContainer = tpAdChoicesContainer;
    this.tpLlAdChoices = tpLlAdChoices;
    this.tpLlNativebanner = tpLlNativebanner;
    this.tpMopubNativeMainImage = tpMopubNativeMainImage;
    this.tpNativeAdChoice = tpNativeAdChoice;
    this.tpNativeCtaBtn = tpNativeCtaBtn;
    this.tpNativeIconImage = tpNativeIconImage;
    this.tpNativeMainImage = tpNativeMainImage;
    this.tpNativeStar = tpNativeStar;
    this.tpNativeText = tpNativeText;
    this.tpNativeTitle = tpNativeTitle;
    this.tpStarContainer = tpStarContainer;
    this.tpStarScore = tpStarScore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so LayoutInflater cannot create layout parameters for the root
   * from the XML, and nothing is attached; the caller places getRoot in a container later.
   */
  @NonNull
  public static TpNativeBannerAdUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TpNativeBannerAdUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build the root's layout parameters; false
    // stops the inflater from attaching it and leaves that to the explicit addView below.
    View root = inflater.inflate(R.layout.tp_native_banner_ad_unit, parent, false);
    // Attaching requires a non-null parent. The view is added before bind runs, so a missing child
    // still throws after the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TpNativeBannerAdUnitBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The labelled block is the single failure exit: each null result breaks out with id still set
    // to the view just searched for, skipping the return and falling through to the exception
    // below.
    missingId: {
      id = R.id.tp_ad_choices_container;
      FrameLayout tpAdChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (tpAdChoicesContainer == null) {
        break missingId;
      }

      id = R.id.tp_ll_ad_choices;
      LinearLayout tpLlAdChoices = ViewBindings.findChildViewById(rootView, id);
      if (tpLlAdChoices == null) {
        break missingId;
      }

      // Example: if the first two lookups succeed but this one returns null, id holds
      // R.id.tp_ll_nativebanner, the remaining ten views are never searched, and the message names
      // this resource.
      id = R.id.tp_ll_nativebanner;
      LinearLayout tpLlNativebanner = ViewBindings.findChildViewById(rootView, id);
      if (tpLlNativebanner == null) {
        break missingId;
      }

      id = R.id.tp_mopub_native_main_image;
      ImageView tpMopubNativeMainImage = ViewBindings.findChildViewById(rootView, id);
      if (tpMopubNativeMainImage == null) {
        break missingId;
      }

      id = R.id.tp_native_ad_choice;
      ImageView tpNativeAdChoice = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeAdChoice == null) {
        break missingId;
      }

      id = R.id.tp_native_cta_btn;
      Button tpNativeCtaBtn = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeCtaBtn == null) {
        break missingId;
      }

      id = R.id.tp_native_icon_image;
      ImageView tpNativeIconImage = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeIconImage == null) {
        break missingId;
      }

      id = R.id.tp_native_main_image;
      RelativeLayout tpNativeMainImage = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeMainImage == null) {
        break missingId;
      }

      id = R.id.tp_native_star;
      RatingBar tpNativeStar = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeStar == null) {
        break missingId;
      }

      id = R.id.tp_native_text;
      TextView tpNativeText = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeText == null) {
        break missingId;
      }

      id = R.id.tp_native_title;
      TextView tpNativeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeTitle == null) {
        break missingId;
      }

      id = R.id.tp_star_container;
      LinearLayout tpStarContainer = ViewBindings.findChildViewById(rootView, id);
      if (tpStarContainer == null) {
        break missingId;
      }

      id = R.id.tp_star_score;
      TextView tpStarScore = ViewBindings.findChildViewById(rootView, id);
      if (tpStarScore == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast assumes the root passed to bind
      // is a RelativeLayout and throws ClassCastException for any other root type.
      return new TpNativeBannerAdUnitBinding((RelativeLayout) rootView, tpAdChoicesContainer,
          tpLlAdChoices, tpLlNativebanner, tpMopubNativeMainImage, tpNativeAdChoice, tpNativeCtaBtn,
          tpNativeIconImage, tpNativeMainImage, tpNativeStar, tpNativeText, tpNativeTitle,
          tpStarContainer, tpStarScore);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the error
    // shows which layout entry is absent instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
