/*
 * Wraps one inflated tp_native_ad_list_item layout and exposes its child views, such as the icon,
 * title, text, main image and call-to-action button, as typed final fields. Either inflate
 * overload creates the tree and passes its root to bind, which checks each child in a fixed order.
 * The constructor is reached only when every child was found; otherwise bind throws with the first
 * missing ID.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;

public final class TpNativeAdListItemBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind also stores the same object in
   * nativeOuterView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout buttonContent;

  /**
   * Not found by ID: bind assigns the root view itself here, so nativeOuterView and getRoot() are
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout nativeOuterView;

  @NonNull
  public final FrameLayout tpAdChoicesContainer;

  @NonNull
  public final LinearLayout tpLayoutAd;

  @NonNull
  public final ShapeableImageView tpMopubNativeMainImage;

  @NonNull
  public final ImageView tpNativeAdChoice;

  @NonNull
  public final AppCompatButton tpNativeCtaBtn;

  @NonNull
  public final ImageView tpNativeIconImage;

  @NonNull
  public final CardView tpNativeIconImageCardView;

  @NonNull
  public final RelativeLayout tpNativeMainImage;

  @NonNull
  public final TextView tpNativeText;

  @NonNull
  public final TextView tpNativeTitle;

  /**
   * Private, so only bind creates instances, and only after every argument has been checked to be
   * non-null.
   */
  private TpNativeAdListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout buttonContent, @NonNull ConstraintLayout nativeOuterView,
      @NonNull FrameLayout tpAdChoicesContainer, @NonNull LinearLayout tpLayoutAd,
      @NonNull ShapeableImageView tpMopubNativeMainImage, @NonNull ImageView tpNativeAdChoice,
      @NonNull AppCompatButton tpNativeCtaBtn, @NonNull ImageView tpNativeIconImage,
      @NonNull CardView tpNativeIconImageCardView, @NonNull RelativeLayout tpNativeMainImage,
      @NonNull TextView tpNativeText, @NonNull TextView tpNativeTitle) {
    this.rootView = rootView;
    this.buttonContent = buttonContent;
    this.nativeOuterView = nativeOuterView;
    this.tpAdChoicesContainer = tpAdChoicesContainer;
    this.tpLayoutAd = tpLayoutAd;
    this.tpMopubNativeMainImage = tpMopubNativeMainImage;
    this.tpNativeAdChoice = tpNativeAdChoice;
    this.tpNativeCtaBtn = tpNativeCtaBtn;
    this.tpNativeIconImage = tpNativeIconImage;
    this.tpNativeIconImageCardView = tpNativeIconImageCardView;
    this.tpNativeMainImage = tpNativeMainImage;
    this.tpNativeText = tpNativeText;
    this.tpNativeTitle = tpNativeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TpNativeAdListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TpNativeAdListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so inflate returns the layout's root rather than the parent.
    // A non-null parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.tp_native_ad_list_item, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written and stop at the first miss. For example, with both
   * tp_native_cta_btn and tp_native_title absent, the message names tp_native_cta_btn.
   */
  @NonNull
  public static TpNativeAdListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Any failed lookup leaves this labeled block for the error path below. The block otherwise
    // ends in return, so the code after it runs only when id names a missing view.
    missingId: {
      id = R.id.button_content;
      RelativeLayout buttonContent = ViewBindings.findChildViewById(rootView, id);
      if (buttonContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up. This runs after only button_content has been
      // checked, and it throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout nativeOuterView = (ConstraintLayout) rootView;

      id = R.id.tp_ad_choices_container;
      FrameLayout tpAdChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (tpAdChoicesContainer == null) {
        break missingId;
      }

      id = R.id.tp_layout_ad;
      LinearLayout tpLayoutAd = ViewBindings.findChildViewById(rootView, id);
      if (tpLayoutAd == null) {
        break missingId;
      }

      id = R.id.tp_mopub_native_main_image;
      ShapeableImageView tpMopubNativeMainImage = ViewBindings.findChildViewById(rootView, id);
      if (tpMopubNativeMainImage == null) {
        break missingId;
      }

      id = R.id.tp_native_ad_choice;
      ImageView tpNativeAdChoice = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeAdChoice == null) {
        break missingId;
      }

      id = R.id.tp_native_cta_btn;
      AppCompatButton tpNativeCtaBtn = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeCtaBtn == null) {
        break missingId;
      }

      id = R.id.tp_native_icon_image;
      ImageView tpNativeIconImage = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeIconImage == null) {
        break missingId;
      }

      id = R.id.tp_native_icon_image_cardView;
      CardView tpNativeIconImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeIconImageCardView == null) {
        break missingId;
      }

      id = R.id.tp_native_main_image;
      RelativeLayout tpNativeMainImage = ViewBindings.findChildViewById(rootView, id);
      if (tpNativeMainImage == null) {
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

      return new TpNativeAdListItemBinding((ConstraintLayout) rootView, buttonContent,
          nativeOuterView, tpAdChoicesContainer, tpLayoutAd, tpMopubNativeMainImage,
          tpNativeAdChoice, tpNativeCtaBtn, tpNativeIconImage, tpNativeIconImageCardView,
          tpNativeMainImage, tpNativeText, tpNativeTitle);
    }
    // getResourceName expands the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
