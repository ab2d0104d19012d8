/*
 * Binds the views of the ad_widget_native_9x16 layout, whose root must be a NativeAdView, to typed
 * fields so callers need no repeated lookups. Both inflate methods end in bind. bind searches the
 * inflated tree for ten required children by id and builds the binding only if every one is found.
 * The first absent view aborts with a NullPointerException naming its id. The instance holds no
 * state beyond these final view references, which the private constructor sets once.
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

public final class AdWidgetNative9x16Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes its single cast of the root here and to nativeAdView, so the
   * two fields always refer to one object.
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
  public final TextView adBody;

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

  private AdWidgetNative9x16Binding(@NonNull NativeAdView rootView, @NonNull TextView adAdvertiser,
      @NonNull ImageView adAppIcon, @NonNull TextView adBadge, @NonNull TextView adBody,
      @NonNull AdChoicesView adChoicesView, @NonNull TextView adCta, @NonNull TextView adHeadline,
      @NonNull MediaView adMediaView, @NonNull ConstraintLayout adRoot,
      @NonNull View bottomLineBackground, @NonNull NativeAdView nativeAdView) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBadge = adBadge;
    this.adBody = adBody;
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
  public static AdWidgetNative9x16Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no LayoutParams, and the view
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdWidgetNative9x16Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent serves only to build
    // LayoutParams, and the next step does the attaching, so the view is added at most once. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.ad_widget_native_9x16, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdWidgetNative9x16Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so a break leaves id set to the id of the view
    // that was not found. Checks run in this fixed order and stop at the first gap: if adBadge and
    // adCta are both absent, only adBadge is reported. A view that exists under an id but has
    // another class fails the typed assignment with a ClassCastException instead.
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

      id = R.id.adBody;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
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

      // This cast runs only after all ten children are found, so a root that is not a NativeAdView
      // throws ClassCastException here rather than the missing-view error.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      return new AdWidgetNative9x16Binding((NativeAdView) rootView, adAdvertiser, adAppIcon,
          adBadge, adBody, adChoicesView, adCta, adHeadline, adMediaView, adRoot,
          bottomLineBackground, nativeAdView);
    }
    // getResourceName gives the qualified entry name, for example "com.dorvilio.ads:id/adBody", so
    // the message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
