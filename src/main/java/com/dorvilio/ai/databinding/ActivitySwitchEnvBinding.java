/*
 * Binds the twenty required children of the activity_switch_env layout to typed fields: text
 * views, copy buttons, an environment RadioGroup with three RadioButtons and a SwitchCompat.
 * Callers use an inflate overload, which inflates the layout and passes its root to bind, or call
 * bind on an existing tree. bind resolves each id in a fixed order and builds the object only when
 * every one is found; on the first absent id it throws with that id's resource name. The object
 * keeps only final view references and no other state.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_switch_env. */
public final class ActivitySwitchEnvBinding implements ViewBinding {
  /**
   * A ScrollView accepts a single direct child, so every other bound view has to sit inside that
   * one child's subtree. bind casts the root to ScrollView, so the layout's top element must be
   * one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvCurrentEnv;

  /**
   * bind does not check that the three RadioButtons below sit inside this group; each is found by
   * id anywhere in the tree.
   */
  @NonNull
  public final RadioGroup rgEnvironment;

  @NonNull
  public final RadioButton rbDevViva;

  @NonNull
  public final RadioButton rbPreViva;

  @NonNull
  public final RadioButton rbProductViva;

  /**
   * Typed as the AppCompat SwitchCompat, so the element with this id must be that class or a
   * subclass, not the platform Switch.
   */
  @NonNull
  public final SwitchCompat switchPacketCapture;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final Button btnCopyDeviceId;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final Button btnCopyUserId;

  @NonNull
  public final TextView tvFcmTokenLabel;

  @NonNull
  public final LinearLayout layoutFcmToken;

  @NonNull
  public final TextView tvFcmToken;

  @NonNull
  public final Button btnCopyFcmToken;

  @NonNull
  public final Button btnTestWebView;

  @NonNull
  public final Button btnTestRewardedAd;

  @NonNull
  public final TextView tvInterstitialAdDebugInfo;

  /**
   * Private; only bind calls it, after every lookup has succeeded, so each public field is
   * non-null for the object's whole lifetime.
   */
  private ActivitySwitchEnvBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout layoutContent,
      @NonNull AppCompatImageView imgBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvCurrentEnv,
      @NonNull RadioGroup rgEnvironment,
      @NonNull RadioButton rbDevViva,
      @NonNull RadioButton rbPreViva,
      @NonNull RadioButton rbProductViva,
      @NonNull SwitchCompat switchPacketCapture,
      @NonNull TextView tvDeviceId,
      @NonNull Button btnCopyDeviceId,
      @NonNull TextView tvUserId,
      @NonNull Button btnCopyUserId,
      @NonNull TextView tvFcmTokenLabel,
      @NonNull LinearLayout layoutFcmToken,
      @NonNull TextView tvFcmToken,
      @NonNull Button btnCopyFcmToken,
      @NonNull Button btnTestWebView,
      @NonNull Button btnTestRewardedAd,
      @NonNull TextView tvInterstitialAdDebugInfo) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.imgBack = imgBack;
    this.tvTitle = tvTitle;
    this.tvCurrentEnv = tvCurrentEnv;
    this.rgEnvironment = rgEnvironment;
    this.rbDevViva = rbDevViva;
    this.rbPreViva = rbPreViva;
    this.rbProductViva = rbProductViva;
    this.switchPacketCapture = switchPacketCapture;
    this.tvDeviceId = tvDeviceId;
    this.btnCopyDeviceId = btnCopyDeviceId;
    this.tvUserId = tvUserId;
    this.btnCopyUserId = btnCopyUserId;
    this.tvFcmTokenLabel = tvFcmTokenLabel;
    this.layoutFcmToken = layoutFcmToken;
    this.tvFcmToken = tvFcmToken;
    this.btnCopyFcmToken = btnCopyFcmToken;
    this.btnTestWebView = btnTestWebView;
    this.btnTestRewardedAd = btnTestRewardedAd;
    this.tvInterstitialAdDebugInfo = tvInterstitialAdDebugInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchEnvBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no LayoutParams taken from a parent; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchEnvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's root. When attachToParent is
    // true, the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_switch_env, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchEnvBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks straight to the throw, so reaching the constructor
    // means all twenty views were found.
    missingId: {
      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // tv_title is also an id in the activity_play layout. Lookups go purely by id, so bind fails
      // on a different tree only when an id it needs is absent or has the wrong class.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_current_env;
      TextView tvCurrentEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEnv == null) {
        break missingId;
      }

      id = R.id.rg_environment;
      RadioGroup rgEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (rgEnvironment == null) {
        break missingId;
      }

      // If rb_dev_viva were absent while layout_content through rg_environment were present, five
      // lookups succeed and the exception names rb_dev_viva; later ids such as rb_pre_viva are
      // never examined.
      id = R.id.rb_dev_viva;
      RadioButton rbDevViva = ViewBindings.findChildViewById(rootView, id);
      if (rbDevViva == null) {
        break missingId;
      }

      id = R.id.rb_pre_viva;
      RadioButton rbPreViva = ViewBindings.findChildViewById(rootView, id);
      if (rbPreViva == null) {
        break missingId;
      }

      id = R.id.rb_product_viva;
      RadioButton rbProductViva = ViewBindings.findChildViewById(rootView, id);
      if (rbProductViva == null) {
        break missingId;
      }

      id = R.id.switch_packet_capture;
      SwitchCompat switchPacketCapture = ViewBindings.findChildViewById(rootView, id);
      if (switchPacketCapture == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.btn_copy_device_id;
      Button btnCopyDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.btn_copy_user_id;
      Button btnCopyUserId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUserId == null) {
        break missingId;
      }

      id = R.id.tv_fcm_token_label;
      TextView tvFcmTokenLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFcmTokenLabel == null) {
        break missingId;
      }

      id = R.id.layout_fcm_token;
      LinearLayout layoutFcmToken = ViewBindings.findChildViewById(rootView, id);
      if (layoutFcmToken == null) {
        break missingId;
      }

      id = R.id.tv_fcm_token;
      TextView tvFcmToken = ViewBindings.findChildViewById(rootView, id);
      if (tvFcmToken == null) {
        break missingId;
      }

      id = R.id.btn_copy_fcm_token;
      Button btnCopyFcmToken = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyFcmToken == null) {
        break missingId;
      }

      id = R.id.btn_test_web_view;
      Button btnTestWebView = ViewBindings.findChildViewById(rootView, id);
      if (btnTestWebView == null) {
        break missingId;
      }

      id = R.id.btn_test_rewarded_ad;
      Button btnTestRewardedAd = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRewardedAd == null) {
        break missingId;
      }

      // Last lookup in the sequence; its failure is reported only when all nineteen earlier ids
      // were found.
      id = R.id.tv_interstitial_ad_debug_info;
      TextView tvInterstitialAdDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInterstitialAdDebugInfo == null) {
        break missingId;
      }

      // The root cast to ScrollView runs only here, after the child searches, so a wrong root type
      // shows up as ClassCastException rather than as the missing-view message.
      return new ActivitySwitchEnvBinding((ScrollView) rootView, layoutContent, imgBack, tvTitle, tvCurrentEnv, rgEnvironment, rbDevViva, rbPreViva, rbProductViva, switchPacketCapture, tvDeviceId, btnCopyDeviceId, tvUserId, btnCopyUserId, tvFcmTokenLabel, layoutFcmToken, tvFcmToken, btnCopyFcmToken, btnTestWebView, btnTestRewardedAd, tvInterstitialAdDebugInfo);
    }
    // getResourceName turns the failing int id into package:type/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
