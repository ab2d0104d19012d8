/*
 * Binds the ad_widget_native_small layout, rooted at a NativeAdView, to typed fields. These
 * include a card around the media, an info bar, and badge and centre text views. Both inflate
 * methods finish in bind, which looks up ten required children by id and either builds the binding
 * or throws a NullPointerException naming the first missing id. Several ids here are snake_case,
 * so field names differ from resource names; for example, adCallToAction is read from
 * R.id.ad_call_to_action.
 */
package com.dorvilio.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ads.R;

/**
 * ViewBinding cho widget ads (ad_widget_native_small.xml)
 */
public final class AdWidgetNativeSmallBinding implements ViewBinding {

  /**
   * getRoot returns this; it is the same object as nativeAdView, because bind passes its single
   * cast of the root into both constructor slots.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ShapeableImageView adAppIcon;

  @NonNull
  public final TextView adCallToAction;

  @NonNull
  public final AdChoicesView adChoices;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final ConstraintLayout adRoot;

  @NonNull
  public final MaterialCardView cardMedia;

  @NonNull
  public final ConstraintLayout infoBar;

  @NonNull
  public final NativeAdView nativeAdView; // root cũng là NativeAdView

  @NonNull
  public final TextView tvAdBadge;

  @NonNull
  public final TextView tvCenterText;

  private AdWidgetNativeSmallBinding(
      @NonNull NativeAdView rootView,
      @NonNull ShapeableImageView adAppIcon,
      @NonNull TextView adCallToAction,
      @NonNull AdChoicesView adChoices,
      @NonNull TextView adHeadline,
      @NonNull MediaView adMedia,
      @NonNull ConstraintLayout adRoot,
      @NonNull MaterialCardView cardMedia,
      @NonNull ConstraintLayout infoBar,
      @NonNull NativeAdView nativeAdView,
      @NonNull TextView tvAdBadge,
      @NonNull TextView tvCenterText
  ) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adCallToAction = adCallToAction;
    this.adChoices = adChoices;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adRoot = adRoot;
    this.cardMedia = cardMedia;
    this.infoBar = infoBar;
    this.nativeAdView = nativeAdView;
    this.tvAdBadge = tvAdBadge;
    this.tvCenterText = tvCenterText;
  }

  @NonNull
  @Override
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdWidgetNativeSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout attributes and is left for the
    // caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdWidgetNativeSmallBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // attachToParent is not passed to the inflater, which uses parent only for LayoutParams; the
    // addView on the next line does the attaching, so the view is never added twice. A true flag
    // with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.ad_widget_native_small, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static AdWidgetNativeSmallBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after any break id names the child that came back null. Only
    // the first gap in this order is reported; for example, with infoBar and tvCenterText both
    // absent the message names infoBar. A view found under an id but of a different class throws
    // ClassCastException at its typed assignment.
    missingId: {
      id = R.id.ad_app_icon;
      ShapeableImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) break missingId;

      id = R.id.ad_call_to_action;
      TextView adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) break missingId;

      id = R.id.ad_choices;
      AdChoicesView adChoices = ViewBindings.findChildViewById(rootView, id);
      if (adChoices == null) break missingId;

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) break missingId;

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) break missingId;

      id = R.id.adRoot;
      ConstraintLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) break missingId;

      id = R.id.cardMedia;
      MaterialCardView cardMedia = ViewBindings.findChildViewById(rootView, id);
      if (cardMedia == null) break missingId;

      id = R.id.infoBar;
      ConstraintLayout infoBar = ViewBindings.findChildViewById(rootView, id);
      if (infoBar == null) break missingId;

      // The cast sits between the infoBar and tvAdBadge lookups, so a root that is not a
      // NativeAdView throws ClassCastException here even if tvAdBadge or tvCenterText is also
      // missing.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = R.id.tvAdBadge;
      TextView tvAdBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAdBadge == null) break missingId;

      id = R.id.tvCenterText;
      TextView tvCenterText = ViewBindings.findChildViewById(rootView, id);
      if (tvCenterText == null) break missingId;

      // nativeAdView is passed twice, filling both rootView and the public nativeAdView field with
      // the same view.
      return new AdWidgetNativeSmallBinding(
          nativeAdView,
          adAppIcon,
          adCallToAction,
          adChoices,
          adHeadline,
          adMedia,
          adRoot,
          cardMedia,
          infoBar,
          nativeAdView,
          tvAdBadge,
          tvCenterText
      );
    }

    // The qualified entry name, for example "com.dorvilio.ads:id/infoBar", identifies the view the
    // layout lacks.
    String missing = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missing));
  }
}
