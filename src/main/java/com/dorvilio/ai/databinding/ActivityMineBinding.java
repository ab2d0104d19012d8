/*
 * Binds the activity_mine layout to typed fields for the user area, the avatar, the credit and
 * name texts, the bottom navigation and two included sheet layouts. Both inflate methods lead into
 * bind, which can also be given an existing view. bind takes the root itself as the container
 * field, then checks the other sixteen lookups in order and stops at the first absent view. Each
 * of the two included layouts is wrapped as soon as it is found, through
 * DialogSheetEditDraftVideoBinding and DialogSheetEditVideoBinding. The instance exposes both
 * nested bindings, so callers reach the sheet views through them rather than through this class's
 * own fields.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;

public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed publicly; bind sets both from the view it is given.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout dialogConstraintLayout;

  @NonNull
  public final ConstraintLayout dialogDraftConstraintLayout;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references, so changing it
   * affects several views at once.
   */
  @NonNull
  public final Group groupUserDefault;

  @NonNull
  public final AppCompatImageView imgHintLogin;

  @NonNull
  public final AppCompatImageView imgUserGetMore;

  @NonNull
  public final AppCompatImageView imgUserMoreSetting;

  @NonNull
  public final AppCompatImageView imgUserVip;

  /**
   * Nested binding objects for the included layouts, created in bind from the included root views.
   */
  @NonNull
  public final DialogSheetEditDraftVideoBinding includeDialogSheetDraftEditVideo;

  @NonNull
  public final DialogSheetEditVideoBinding includeDialogSheetEditVideo;

  @NonNull
  public final ConstraintLayout navOnstraintLayout;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final ShapeableImageView shapeMineAvatar;

  @NonNull
  public final AppCompatTextView shapeMineAvatarDot;

  @NonNull
  public final AppCompatTextView textUserHintCredits;

  @NonNull
  public final AppCompatTextView textUserName;

  @NonNull
  public final ConstraintLayout userConstraintLayout;

  private ActivityMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout dialogConstraintLayout,
      @NonNull ConstraintLayout dialogDraftConstraintLayout, @NonNull Group groupUserDefault,
      @NonNull AppCompatImageView imgHintLogin, @NonNull AppCompatImageView imgUserGetMore,
      @NonNull AppCompatImageView imgUserMoreSetting, @NonNull AppCompatImageView imgUserVip,
      @NonNull DialogSheetEditDraftVideoBinding includeDialogSheetDraftEditVideo,
      @NonNull DialogSheetEditVideoBinding includeDialogSheetEditVideo,
      @NonNull ConstraintLayout navOnstraintLayout, @NonNull BottomNavigationView navView,
      @NonNull ShapeableImageView shapeMineAvatar,
      @NonNull AppCompatTextView shapeMineAvatarDot,
      @NonNull AppCompatTextView textUserHintCredits, @NonNull AppCompatTextView textUserName,
      @NonNull ConstraintLayout userConstraintLayout) {
    this.rootView = rootView;
    this.container = container;
    this.dialogConstraintLayout = dialogConstraintLayout;
    this.dialogDraftConstraintLayout = dialogDraftConstraintLayout;
    this.groupUserDefault = groupUserDefault;
    this.imgHintLogin = imgHintLogin;
    this.imgUserGetMore = imgUserGetMore;
    this.imgUserMoreSetting = imgUserMoreSetting;
    this.imgUserVip = imgUserVip;
    this.includeDialogSheetDraftEditVideo = includeDialogSheetDraftEditVideo;
    this.includeDialogSheetEditVideo = includeDialogSheetEditVideo;
    this.navOnstraintLayout = navOnstraintLayout;
    this.navView = navView;
    this.shapeMineAvatar = shapeMineAvatar;
    this.shapeMineAvatarDot = shapeMineAvatarDot;
    this.textUserHintCredits = textUserHintCredits;
    this.textUserName = textUserName;
    this.userConstraintLayout = userConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the branch below adds the root to parent, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // A break from any check below leaves this block with id still set to that view's id, and the
    // code after the block builds the error from id.
    missingId: {
      // The root itself is the container, so it needs no lookup and cannot be missing; the cast
      // throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.dialog_constraintLayout;
      ConstraintLayout dialogConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (dialogConstraintLayout == null) {
        break missingId;
      }

      id = R.id.dialog_draft_constraintLayout;
      ConstraintLayout dialogDraftConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (dialogDraftConstraintLayout == null) {
        break missingId;
      }

      id = R.id.group_user_default;
      // The Group is a child view with an id like any other, so an absent group fails bind the
      // same way an absent widget would.
      Group groupUserDefault = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupUserDefault == null) {
        break missingId;
      }

      id = R.id.img_hint_login;
      AppCompatImageView imgHintLogin = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgHintLogin == null) {
        break missingId;
      }

      id = R.id.img_user_get_more;
      AppCompatImageView imgUserGetMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserGetMore == null) {
        break missingId;
      }

      id = R.id.img_user_more_setting;
      AppCompatImageView imgUserMoreSetting = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserMoreSetting == null) {
        break missingId;
      }

      id = R.id.img_user_vip;
      AppCompatImageView imgUserVip = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserVip == null) {
        break missingId;
      }

      id = R.id.include_dialog_sheet_draft_edit_video;
      // Found as a plain View because it is the root of an included layout; the next step wraps it
      // in its own binding.
      View includeDialogSheetDraftEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeDialogSheetDraftEditVideo == null) {
        break missingId;
      }
      // The nested binding is built right here, in lookup order, before the views listed after it
      // are checked.
      DialogSheetEditDraftVideoBinding binding_includeDialogSheetDraftEditVideo = DialogSheetEditDraftVideoBinding.bind(includeDialogSheetDraftEditVideo);

      id = R.id.include_dialog_sheet_edit_video;
      View includeDialogSheetEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeDialogSheetEditVideo == null) {
        break missingId;
      }
      DialogSheetEditVideoBinding binding_includeDialogSheetEditVideo = DialogSheetEditVideoBinding.bind(includeDialogSheetEditVideo);

      id = R.id.nav_onstraintLayout;
      ConstraintLayout navOnstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (navOnstraintLayout == null) {
        break missingId;
      }

      id = R.id.nav_view;
      // The cast ties this id to a BottomNavigationView; a view of another type with this id
      // throws ClassCastException rather than breaking out.
      BottomNavigationView navView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.shape_mine_avatar;
      ShapeableImageView shapeMineAvatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (shapeMineAvatar == null) {
        break missingId;
      }

      id = R.id.shape_mine_avatar_dot;
      AppCompatTextView shapeMineAvatarDot = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (shapeMineAvatarDot == null) {
        break missingId;
      }

      id = R.id.text_user_hint_credits;
      AppCompatTextView textUserHintCredits = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textUserHintCredits == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      AppCompatTextView textUserName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.user_constraintLayout;
      ConstraintLayout userConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (userConstraintLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as container; each of the sixteen
      // looked-up views has been checked non-null by this point.
      return new ActivityMineBinding((ConstraintLayout) rootView, container, dialogConstraintLayout,
          dialogDraftConstraintLayout, groupUserDefault, imgHintLogin, imgUserGetMore,
          imgUserMoreSetting, imgUserVip, binding_includeDialogSheetDraftEditVideo,
          binding_includeDialogSheetEditVideo, navOnstraintLayout, navView, shapeMineAvatar,
          shapeMineAvatarDot, textUserHintCredits, textUserName, userConstraintLayout);
    }
    // Reached only by a break; for example, if text_user_name is absent, every view before it has
    // been found, id equals R.id.text_user_name, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
