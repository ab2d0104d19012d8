/*
 * Wraps one inflated item_play_video layout, giving typed access to its root ConstraintLayout and
 * 22 child views: image and text views, constraint layouts, two constraint Groups and a Fresco
 * image view. inflate inflates the layout and hands the root to bind. bind resolves each child by
 * id in a fixed order, stops at the first one that is absent and throws a NullPointerException
 * naming it, and otherwise passes all views to the private constructor. Each field's class must
 * match, or be a superclass of, the widget the layout declares under that id, because each lookup
 * result is cast when it is assigned.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dorvilio.ai.R;
import com.dorvilio.ai.view.GradientTextView;

public final class ItemPlayVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView buttonRemix;

  @NonNull
  public final ConstraintLayout constraintLayoutDownload;

  @NonNull
  public final ConstraintLayout constraintLayoutUseTemplate;

  /**
   * Same object as rootView: bind takes it from the root itself rather than from an id lookup, so
   * getRoot() and container always return one view.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility applies to the views it
   * references in the layout.
   */
  @NonNull
  public final Group groupPlay;

  @NonNull
  public final Group groupTemplate;

  @NonNull
  public final AppCompatImageView img4KTag;

  @NonNull
  public final AppCompatImageView imgDownload;

  /**
   * Typed as AppCompatTextView, so the layout must declare a TextView of that class or a subclass
   * under img_play_video_like, or bind fails the cast.
   */
  @NonNull
  public final AppCompatTextView imgPlayVideoLike;

  @NonNull
  public final AppCompatImageView imgPlayVideoMenu;

  @NonNull
  public final AppCompatTextView imgPlayVideoPublish;

  @NonNull
  public final AppCompatImageView imgUseTemplate;

  @NonNull
  public final AppCompatImageView imgVolume;

  @NonNull
  public final ShapeableImageView ivUserAvatar;

  @NonNull
  public final ConstraintLayout menuConstraintLayout;

  @NonNull
  public final AppCompatTextView textDescribe;

  @NonNull
  public final GradientTextView textProgressBar;

  @NonNull
  public final SimpleDraweeView thumb;

  @NonNull
  public final AppCompatTextView tvDownload;

  @NonNull
  public final AppCompatTextView tvUseTemplate;

  @NonNull
  public final AppCompatTextView tvUseTemplateConsumptionCredits;

  @NonNull
  public final AppCompatTextView tvUseTemplateCredits;

  @NonNull
  public final AppCompatTextView tvUserName;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * is non-null; rootView and container receive the same object.
   */
  private ItemPlayVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView buttonRemix,
      @NonNull ConstraintLayout constraintLayoutDownload,
      @NonNull ConstraintLayout constraintLayoutUseTemplate, @NonNull ConstraintLayout container,
      @NonNull Group groupPlay, @NonNull Group groupTemplate, @NonNull AppCompatImageView img4KTag,
      @NonNull AppCompatImageView imgDownload, @NonNull AppCompatTextView imgPlayVideoLike,
      @NonNull AppCompatImageView imgPlayVideoMenu, @NonNull AppCompatTextView imgPlayVideoPublish,
      @NonNull AppCompatImageView imgUseTemplate, @NonNull AppCompatImageView imgVolume,
      @NonNull ShapeableImageView ivUserAvatar, @NonNull ConstraintLayout menuConstraintLayout,
      @NonNull AppCompatTextView textDescribe, @NonNull GradientTextView textProgressBar,
      @NonNull SimpleDraweeView thumb, @NonNull AppCompatTextView tvDownload,
      @NonNull AppCompatTextView tvUseTemplate,
      @NonNull AppCompatTextView tvUseTemplateConsumptionCredits,
      @NonNull AppCompatTextView tvUseTemplateCredits, @NonNull AppCompatTextView tvUserName) {
    this.rootView = rootView;
    this.buttonRemix = buttonRemix;
    this.constraintLayoutDownload = constraintLayoutDownload;
    this.constraintLayoutUseTemplate = constraintLayoutUseTemplate;
    this.container = container;
    this.groupPlay = groupPlay;
    this.groupTemplate = groupTemplate;
    this.img4KTag = img4KTag;
    this.imgDownload = imgDownload;
    this.imgPlayVideoLike = imgPlayVideoLike;
    this.imgPlayVideoMenu = imgPlayVideoMenu;
    this.imgPlayVideoPublish = imgPlayVideoPublish;
    this.imgUseTemplate = imgUseTemplate;
    this.imgVolume = imgVolume;
    this.ivUserAvatar = ivUserAvatar;
    this.menuConstraintLayout = menuConstraintLayout;
    this.textDescribe = textDescribe;
    this.textProgressBar = textProgressBar;
    this.thumb = thumb;
    this.tvDownload = tvDownload;
    this.tvUseTemplate = tvUseTemplate;
    this.tvUseTemplateConsumptionCredits = tvUseTemplateConsumptionCredits;
    this.tvUseTemplateCredits = tvUseTemplateCredits;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned root is the item's own ConstraintLayout, while
    // parent still supplies layout params. A true attachToParent needs a non-null parent. Fresco
    // must be initialized before this runs, since the layout holds a SimpleDraweeView.
    View root = inflater.inflate(R.layout.item_play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in the order written, so when several ids are missing the message names the
    // earliest. With both img_volume and thumb absent, the exception reports img_volume.
    missingId: {
      id = R.id.button_remix;
      AppCompatImageView buttonRemix = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemix == null) {
        break missingId;
      }

      id = R.id.constraintLayout_download;
      ConstraintLayout constraintLayoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutDownload == null) {
        break missingId;
      }

      id = R.id.constraintLayout_use_template;
      ConstraintLayout constraintLayoutUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutUseTemplate == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so the root is taken directly. This cast
      // runs before any later lookup, and a root of another class throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // A Group is found like any other child because it sits in the ConstraintLayout hierarchy
      // even though it draws nothing.
      id = R.id.group_play;
      Group groupPlay = ViewBindings.findChildViewById(rootView, id);
      if (groupPlay == null) {
        break missingId;
      }

      id = R.id.group_template;
      Group groupTemplate = ViewBindings.findChildViewById(rootView, id);
      if (groupTemplate == null) {
        break missingId;
      }

      id = R.id.img_4_k_tag;
      AppCompatImageView img4KTag = ViewBindings.findChildViewById(rootView, id);
      if (img4KTag == null) {
        break missingId;
      }

      id = R.id.img_download;
      AppCompatImageView imgDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.img_play_video_like;
      // The result is cast to AppCompatTextView at this assignment, not inside findChildViewById,
      // so a view of another class under this id throws ClassCastException rather than breaking
      // out of the block.
      AppCompatTextView imgPlayVideoLike = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayVideoLike == null) {
        break missingId;
      }

      id = R.id.img_play_video_menu;
      AppCompatImageView imgPlayVideoMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayVideoMenu == null) {
        break missingId;
      }

      id = R.id.img_play_video_publish;
      AppCompatTextView imgPlayVideoPublish = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayVideoPublish == null) {
        break missingId;
      }

      id = R.id.img_use_template;
      AppCompatImageView imgUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imgUseTemplate == null) {
        break missingId;
      }

      id = R.id.img_volume;
      AppCompatImageView imgVolume = ViewBindings.findChildViewById(rootView, id);
      if (imgVolume == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ShapeableImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.menu_constraintLayout;
      ConstraintLayout menuConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuConstraintLayout == null) {
        break missingId;
      }

      id = R.id.text_describe;
      AppCompatTextView textDescribe = ViewBindings.findChildViewById(rootView, id);
      if (textDescribe == null) {
        break missingId;
      }

      id = R.id.text_progress_bar;
      // The layout must declare com.dorvilio.ai.view.GradientTextView, or a subclass of it, under
      // this id. A plain TextView here fails the implicit cast.
      GradientTextView textProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (textProgressBar == null) {
        break missingId;
      }

      id = R.id.thumb;
      // The thumb view is a Fresco SimpleDraweeView; the layout must declare that class or a
      // subclass under this id.
      SimpleDraweeView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.tv_download;
      AppCompatTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_use_template;
      AppCompatTextView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
        break missingId;
      }

      id = R.id.tv_use_template_consumption_credits;
      AppCompatTextView tvUseTemplateConsumptionCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplateConsumptionCredits == null) {
        break missingId;
      }

      id = R.id.tv_use_template_credits;
      AppCompatTextView tvUseTemplateCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplateCredits == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // rootView is cast again and also passed as container, so two constructor arguments hold the
      // same ConstraintLayout. The cast cannot fail here because the same cast already succeeded
      // when container was assigned.
      return new ItemPlayVideoBinding((ConstraintLayout) rootView, buttonRemix,
          constraintLayoutDownload, constraintLayoutUseTemplate, container, groupPlay,
          groupTemplate, img4KTag, imgDownload, imgPlayVideoLike, imgPlayVideoMenu,
          imgPlayVideoPublish, imgUseTemplate, imgVolume, ivUserAvatar, menuConstraintLayout,
          textDescribe, textProgressBar, thumb, tvDownload, tvUseTemplate,
          tvUseTemplateConsumptionCredits, tvUseTemplateCredits, tvUserName);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // package:id/entry name, so a missing thumb yields a message ending in id/thumb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
