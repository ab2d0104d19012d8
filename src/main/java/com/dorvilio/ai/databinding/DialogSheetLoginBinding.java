/*
 * Holds typed references to the eleven children of dialog_sheet_login and to its ConstraintLayout
 * root. The children are a continue text, an email field, a ConstraintLayout Group, four
 * AppCompatImageViews, an AnimatedImageView, a plain overlay View and two more texts. The inflate
 * overloads create the tree and pass it to bind. bind resolves every ID in a fixed order before
 * calling the private constructor, so a holder exists only when all eleven are present. A failed
 * lookup stops at the first missing ID and throws with its resource name.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.aleyn.mvvm.view.AnimatedImageView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_sheet_login. */
public final class DialogSheetLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnContinue;

  @NonNull
  public final AppCompatEditText editEmail;

  /**
   * A ConstraintLayout Group only refers to other views by ID. Setting its visibility changes all
   * of them, yet it is not their parent in the hierarchy.
   */
  @NonNull
  public final Group groupLoginContent;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgLogDiscord;

  @NonNull
  public final AppCompatImageView imgLogFb;

  @NonNull
  public final AppCompatImageView imgLogGoogle;

  @NonNull
  public final AnimatedImageView progressBar;

  /**
   * Declared as a plain View, so only View methods such as setVisibility or setAlpha can be
   * reached without a cast.
   */
  @NonNull
  public final View viewDimOverlay;

  @NonNull
  public final AppCompatTextView vivaPrivacyPolicy;

  @NonNull
  public final AppCompatTextView vivaTermsOfUse;

  /**
   * The parameter order matches the return statement in bind. Adding a view means updating the
   * field list, this signature and that call together.
   */
  private DialogSheetLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnContinue,
      @NonNull AppCompatEditText editEmail,
      @NonNull Group groupLoginContent,
      @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgLogDiscord,
      @NonNull AppCompatImageView imgLogFb,
      @NonNull AppCompatImageView imgLogGoogle,
      @NonNull AnimatedImageView progressBar,
      @NonNull View viewDimOverlay,
      @NonNull AppCompatTextView vivaPrivacyPolicy,
      @NonNull AppCompatTextView vivaTermsOfUse) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.editEmail = editEmail;
    this.groupLoginContent = groupLoginContent;
    this.imgClose = imgClose;
    this.imgLogDiscord = imgLogDiscord;
    this.imgLogFb = imgLogFb;
    this.imgLogGoogle = imgLogGoogle;
    this.progressBar = progressBar;
    this.viewDimOverlay = viewDimOverlay;
    this.vivaPrivacyPolicy = vivaPrivacyPolicy;
    this.vivaTermsOfUse = vivaTermsOfUse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSheetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, so the returned View is the ConstraintLayout root that bind
    // casts. A true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSheetLoginBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in declared order. If img_log_fb is missing, the first five succeed
    // and the sixth breaks with id set to R.id.img_log_fb. None of the later IDs are checked, so
    // only that one is reported.
    missingId: {
      id = R.id.btn_continue;
      AppCompatTextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.edit_email;
      AppCompatEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.group_login_content;
      Group groupLoginContent = ViewBindings.findChildViewById(rootView, id);
      if (groupLoginContent == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_log_discord;
      AppCompatImageView imgLogDiscord = ViewBindings.findChildViewById(rootView, id);
      if (imgLogDiscord == null) {
        break missingId;
      }

      id = R.id.img_log_fb;
      AppCompatImageView imgLogFb = ViewBindings.findChildViewById(rootView, id);
      if (imgLogFb == null) {
        break missingId;
      }

      id = R.id.img_log_google;
      AppCompatImageView imgLogGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imgLogGoogle == null) {
        break missingId;
      }

      // This ID is camelCase, unlike the snake_case IDs around it, so the layout must declare it
      // with exactly that spelling.
      id = R.id.progressBar;
      AnimatedImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_dim_overlay;
      View viewDimOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewDimOverlay == null) {
        break missingId;
      }

      id = R.id.viva_privacy_policy;
      AppCompatTextView vivaPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (vivaPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.viva_terms_of_use;
      AppCompatTextView vivaTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (vivaTermsOfUse == null) {
        break missingId;
      }

      return new DialogSheetLoginBinding((ConstraintLayout) rootView, btnContinue, editEmail, groupLoginContent, imgClose, imgLogDiscord, imgLogFb, imgLogGoogle, progressBar, viewDimOverlay, vivaPrivacyPolicy, vivaTermsOfUse);
    }
    // Reached only after a break. The resolved name is appended to a fixed prefix in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
