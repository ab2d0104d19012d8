/*
 * Builds a typed holder for the views of the ad_widget_native_375x120 layout, whose root is a
 * NativeAdView. The inflate methods create the layout from a LayoutInflater and then pass its root
 * to bind. bind looks up twelve child views by id and stops at the first one that is absent,
 * throwing with that id's resource name. When all twelve are found, it passes them to the private
 * constructor, which keeps them in public final fields. Callers then set ad content through those
 * fields.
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

public final class AdWidgetNative375x120Binding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. It is the same object stored in
   * nativeAdView, so both fields always refer to one view.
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
  public final ImageView adClose;

  @NonNull
  public final TextView adCta;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMediaView;

  @NonNull
  public final ConstraintLayout adRoot;

  @NonNull
  public final View background;

  @NonNull
  public final View endRect;

  @NonNull
  public final NativeAdView nativeAdView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private AdWidgetNative375x120Binding(@NonNull NativeAdView rootView,
      @NonNull TextView adAdvertiser, @NonNull ImageView adAppIcon, @NonNull TextView adBadge,
      @NonNull TextView adBody, @NonNull AdChoicesView adChoicesView, @NonNull ImageView adClose,
      @NonNull TextView adCta, @NonNull TextView adHeadline, @NonNull MediaView adMediaView,
      @NonNull ConstraintLayout adRoot, @NonNull View background, @NonNull View endRect,
      @NonNull NativeAdView nativeAdView) {
    this.rootView = rootView;
    this.adAdvertiser = adAdvertiser;
    this.adAppIcon = adAppIcon;
    this.adBadge = adBadge;
    this.adBody = adBody;
    this.adChoicesView = adChoicesView;
    this.adClose = adClose;
    this.adCta = adCta;
    this.adHeadline = adHeadline;
    this.adMediaView = adMediaView;
    this.adRoot = adRoot;
    this.background = background;
    this.endRect = endRect;
    this.nativeAdView = nativeAdView;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdWidgetNative375x120Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdWidgetNative375x120Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it, and
    // attaching is left to the next step. When attachToParent is true, parent must be non-null, or
    // addView is called on null.
    View root = inflater.inflate(R.layout.ad_widget_native_375x120, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdWidgetNative375x120Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first missing
    // view. For example, if adBadge is absent, the adAdvertiser and adAppIcon checks pass, id
    // becomes R.id.adBadge, and every later lookup is skipped.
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

      id = R.id.adClose;
      ImageView adClose = ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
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

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.endRect;
      View endRect = ViewBindings.findChildViewById(rootView, id);
      if (endRect == null) {
        break missingId;
      }

      // The root is cast instead of looked up. A layout whose root is not a NativeAdView therefore
      // fails here with a ClassCastException, not with the missing-id error.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      return new AdWidgetNative375x120Binding((NativeAdView) rootView, adAdvertiser, adAppIcon,
          adBadge, adBody, adChoicesView, adClose, adCta, adHeadline, adMediaView, adRoot,
          background, endRect, nativeAdView);
    }
    // getResourceName gives the id's full name in package:type/entry form, so the message names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
