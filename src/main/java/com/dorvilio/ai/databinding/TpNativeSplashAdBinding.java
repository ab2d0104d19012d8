/*
 * Binds the tp_native_splash_ad layout, a RelativeLayout root with eight required children, to
 * final typed fields. The inflate overloads build the tree and delegate to bind. bind looks up
 * each child beneath the root and only then calls the private constructor, so a returned binding
 * never carries a null view. bind can also wrap a tree inflated by other code, provided it
 * contains every listed id.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvilio.ai.R;

public final class TpNativeSplashAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout tpAdChoicesContainer;

  @NonNull
  public final LinearLayout tpLayoutAd;

  @NonNull
  public final ImageView tpMopubNativeMainImage;

  @NonNull
  public final ImageView tpNativeAdChoice;

  @NonNull
  public final Button tpNativeCtaBtn;

  @NonNull
  public final ImageView tpNativeIconImage;

  @NonNull
  public final TextView tpNativeText;

  @NonNull
  public final TextView tpNativeTitle;

  /**
   * Reachable only from bind, after every argument has passed its null check.
   */
  private TpNativeSplashAdBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout tpAdChoicesContainer, @NonNull LinearLayout tpLayoutAd,
      @NonNull ImageView tpMopubNativeMainImage, @NonNull ImageView tpNativeAdChoice,
      @NonNull Button tpNativeCtaBtn, @NonNull ImageView tpNativeIconImage,
      @NonNull TextView tpNativeText, @NonNull TextView tpNativeTitle) {
    this.rootView = rootView;
    this.tpAdChoicesContainer = tpAdChoicesContainer;
    this.tpLayoutAd = tpLayoutAd;
    this.tpMopubNativeMainImage = tpMopubNativeMainImage;
    this.tpNativeAdChoice = tpNativeAdChoice;
    this.tpNativeCtaBtn = tpNativeCtaBtn;
    this.tpNativeIconImage = tpNativeIconImage;
    this.tpNativeText = tpNativeText;
    this.tpNativeTitle = tpNativeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static TpNativeSplashAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TpNativeSplashAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets LayoutInflater derive the root's layout parameters without
    // attaching it. Attachment needs a non-null parent and happens only in the branch below.
    View root = inflater.inflate(R.layout.tp_native_splash_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TpNativeSplashAdBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup breaks here with id naming the missing view, so the return is skipped and
    // control reaches the throw.
    missingId: {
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

      // Example: if tp_ad_choices_container and tp_layout_ad are present but this image is absent,
      // the third lookup fails and the exception reports tp_mopub_native_main_image; the five
      // later ids are not searched.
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

      // The cast requires the root passed in to be a RelativeLayout, matching the field and the
      // getRoot return type; any other root raises ClassCastException.
      return new TpNativeSplashAdBinding((RelativeLayout) rootView, tpAdChoicesContainer, tpLayoutAd,
          tpMopubNativeMainImage, tpNativeAdChoice, tpNativeCtaBtn, tpNativeIconImage, tpNativeText,
          tpNativeTitle);
    }
    // Converts the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
