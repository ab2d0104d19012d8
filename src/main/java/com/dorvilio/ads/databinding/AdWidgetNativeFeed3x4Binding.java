/*
 * Binds the ad_widget_native_feed_3x4 layout to typed fields and requires a NativeAdView as its
 * root. Both inflate methods end in bind, which resolves nine required children by id in a fixed
 * sequence. It returns a binding only when all nine are present and otherwise throws a
 * NullPointerException naming the first id it could not find. Unlike AdWidgetNative9x16Binding, no
 * body text view is bound here. The instance keeps only the final view references set by the
 * private constructor.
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

public final class AdWidgetNativeFeed3x4Binding implements ViewBinding {
  /**
   * Exposed through getRoot and identical to nativeAdView, since bind hands the same cast root to
   * both constructor slots.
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

  private AdWidgetNativeFeed3x4Binding(@NonNull NativeAdView rootView,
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
  public static AdWidgetNativeFeed3x4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes produce no LayoutParams and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdWidgetNativeFeed3x4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; the parent, when given, only supplies LayoutParams,
    // and the explicit addView below does the attaching. Requesting attachment with a null parent
    // ends in a NullPointerException from addView.
    View root = inflater.inflate(R.layout.ad_widget_native_feed_3x4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdWidgetNativeFeed3x4Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search, so when a break leaves the block it still holds the id
    // whose lookup came back null. Only the first absent view in this order is reported; for
    // example, with adCta and adRoot both missing the message names adCta. A found view of the
    // wrong class throws ClassCastException at its typed assignment.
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

      // Reached only after all nine lookups succeed, so a root of another type fails here with
      // ClassCastException, not with the missing-view message.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      return new AdWidgetNativeFeed3x4Binding((NativeAdView) rootView, adAdvertiser, adAppIcon,
          adBadge, adChoicesView, adCta, adHeadline, adMediaView, adRoot, bottomLineBackground,
          nativeAdView);
    }
    // The qualified entry name, for example "com.dorvilio.ads:id/adCta", makes the message point at
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
