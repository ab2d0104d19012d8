/*
 * Binds the dialog_sheet_verify_code tree: a FrameLayout root, a ConstraintLayout clContent, and
 * seven more views, among them an edit text, several AppCompatTextViews and an AnimatedImageView.
 * bind resolves all eight IDs with ViewBindings.findChildViewById, which searches the root's
 * descendants at any depth, so nested views are found straight from the root. The inflate
 * overloads only create the tree and defer to bind, which throws on the first missing ID.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.aleyn.mvvm.view.AnimatedImageView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_sheet_verify_code. */
public final class DialogSheetVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final AppCompatImageView imgBackLogin;

  @NonNull
  public final AppCompatTextView hintEmail;

  @NonNull
  public final AppCompatEditText editVerificationCode;

  @NonNull
  public final AppCompatTextView textResendCode;

  @NonNull
  public final AppCompatTextView againIn;

  @NonNull
  public final AppCompatTextView btnVerify;

  @NonNull
  public final AnimatedImageView progressBar;

  /**
   * Private. bind passes the eight views in exactly this order, so adding or reordering a view
   * means changing the fields, this signature and the call in bind together.
   */
  private DialogSheetVerifyCodeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContent,
      @NonNull AppCompatImageView imgBackLogin,
      @NonNull AppCompatTextView hintEmail,
      @NonNull AppCompatEditText editVerificationCode,
      @NonNull AppCompatTextView textResendCode,
      @NonNull AppCompatTextView againIn,
      @NonNull AppCompatTextView btnVerify,
      @NonNull AnimatedImageView progressBar) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.imgBackLogin = imgBackLogin;
    this.hintEmail = hintEmail;
    this.editVerificationCode = editVerificationCode;
    this.textResendCode = textResendCode;
    this.againIn = againIn;
    this.btnVerify = btnVerify;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSheetVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSheetVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned View equal to this layout's root. It is added to
    // parent only when the flag is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_sheet_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSheetVerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is cl_content, img_back_login, hint_email, edit_verification_code,
    // text_resend_code, again_in, btn_verify, progressBar. For example, a layout missing again_in
    // fails on the sixth check and reports that ID, never reaching btn_verify.
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.img_back_login;
      AppCompatImageView imgBackLogin = ViewBindings.findChildViewById(rootView, id);
      if (imgBackLogin == null) {
        break missingId;
      }

      id = R.id.hint_email;
      AppCompatTextView hintEmail = ViewBindings.findChildViewById(rootView, id);
      if (hintEmail == null) {
        break missingId;
      }

      id = R.id.edit_verification_code;
      AppCompatEditText editVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (editVerificationCode == null) {
        break missingId;
      }

      id = R.id.text_resend_code;
      AppCompatTextView textResendCode = ViewBindings.findChildViewById(rootView, id);
      if (textResendCode == null) {
        break missingId;
      }

      id = R.id.again_in;
      AppCompatTextView againIn = ViewBindings.findChildViewById(rootView, id);
      if (againIn == null) {
        break missingId;
      }

      id = R.id.btn_verify;
      AppCompatTextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      // This is the same camelCase R.id.progressBar that DialogSheetLoginBinding looks up; each
      // holder searches only its own tree.
      id = R.id.progressBar;
      AnimatedImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with
      // ClassCastException after all lookups pass.
      return new DialogSheetVerifyCodeBinding((FrameLayout) rootView, clContent, imgBackLogin, hintEmail, editVerificationCode, textResendCode, againIn, btnVerify, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
