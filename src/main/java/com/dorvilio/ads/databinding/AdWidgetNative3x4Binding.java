/*
 * Builds a typed holder for the views of the ad_widget_native_3x4 layout, whose root is a
 * NativeAdView. It uses the same inflate-then-bind path as the 375x120 binding, but it requires
 * nine child views. It has no body text, close icon or end rectangle, and it adds
 * bottomLineBackground. bind throws with the resource name of the first view it cannot find.
 */
package com.dorvilio.ads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dorvilio.ads.R;

public final class AdWidgetNative3x4Binding implements ViewBinding {
  /**
   * Layout root returned by getRoot. It is the same instance as the public nativeAdView field.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adAdvertiser;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBadge;

  @NonNull
  public final AdChoicesView adChoicesView;

  @NonNull
  public final TextView adCta;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMediaView;

  @NonNull
  public final ConstraintLayout adRoot;

  @NonNull
  public final View bottomLineBackground;

  @NonNull
  public final NativeAdView nativeAdView;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private AdWidgetNative3x4Binding(@NonNull NativeAdView rootView,
      @NonNull TextView adAdvertiser, @NonNull ImageView adAppIcon, @NonNull TextView adBadge,
      @NonNull AdChoicesView adChoicesView, @NonNull TextView adCta, @NonNull TextView adHeadline,
      @NonNull MediaView adMediaView, @NonNull ConstraintLayout adRoot,
      @NonNull View bottomLineBackground, @NonNull NativeAdView nativeAdView) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBadge = adBadge;
    this.adChoicesView = adChoicesView;
    this.adCta = adCta;
    this.adHeadline = adHeadline;
    this.adMediaView = adMediaView;
    this.adRoot = adRoot;
    this.bottomLineBackground = bottomLineBackground;
    this.nativeAdView = nativeAdView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdWidgetNative3x4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdWidgetNative3x4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching happens below. A true attachToParent
    // with a null parent leads to addView being called on null.
    View root = inflater.inflate(R.layout.ad_widget_native_3x4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdWidgetNative3x4Binding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so a break reports the first absent view. For example,
    // with adCta missing, the four earlier lookups succeed, id is set to R.id.adCta, and
    // adHeadline through bottomLineBackground are never searched.
    missingId: {
      id = R.id.adAdvertiser;
      TextView adAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (adAdvertiser == null) {
        break missingId;
      }

      id = R.id.adAppIcon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.adBadge;
      TextView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.adChoicesView;
      AdChoicesView adChoicesView = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesView == null) {
        break missingId;
      }

      id = R.id.adCta;
      TextView adCta = ViewBindings.findChildViewById(rootView, id);
      if (adCta == null) {
        break missingId;
      }

      id = R.id.adHeadline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.adMediaView;
      MediaView adMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adMediaView == null) {
        break missingId;
      }

      id = R.id.adRoot;
      ConstraintLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.bottomLineBackground;
      View bottomLineBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineBackground == null) {
        break missingId;
      }

      // The root is cast directly. A root of any other type throws ClassCastException rather than
      // the missing-view error.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      return new AdWidgetNative3x4Binding((NativeAdView) rootView, adAdvertiser, adAppIcon,
          adBadge, adChoicesView, adCta, adHeadline, adMediaView, adRoot, bottomLineBackground,
          nativeAdView);
    }
    // Converts the remembered id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
