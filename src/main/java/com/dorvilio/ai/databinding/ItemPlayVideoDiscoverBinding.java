/*
 * Wraps one inflated item_play_video_discover layout and holds typed references to its child
 * views, so callers need not search the hierarchy themselves. Control runs one way: either inflate
 * overload creates the view tree and hands its root to bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks up every child by ID in a fixed order and calls the private
 * constructor only when all are present. Otherwise it throws an exception naming the first missing
 * ID. The finished binding holds no state beyond these final references, and getRoot returns the
 * layout's own root.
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

public final class ItemPlayVideoDiscoverBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind stores the same ConstraintLayout object
   * in container as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView buttonRemix;

  @NonNull
  public final ConstraintLayout constraintLayoutDownload;

  @NonNull
  public final ConstraintLayout constraintLayoutUseTemplate;

  /**
   * Not found by ID: bind assigns the root view itself here, so container and getRoot() are one
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * A ConstraintLayout Group draws nothing itself. Visibility or elevation set on it is applied to
   * every view it references, so one call can show or hide the whole set.
   */
  @NonNull
  public final Group groupPlay;

  @NonNull
  public final Group groupTemplate;

  @NonNull
  public final AppCompatImageView img4KTag;

  @NonNull
  public final AppCompatImageView imgDownload;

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

  /**
   * Fresco view whose image is normally supplied as a URI or controller and loaded through the
   * Fresco pipeline.
   */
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

  private ItemPlayVideoDiscoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView buttonRemix, @NonNull ConstraintLayout constraintLayoutDownload,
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
  public static ItemPlayVideoDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so layout_width
    // and layout_height on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayVideoDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given. The parent then only supplies
    // LayoutParams, and inflate returns the layout's own root rather than the parent, which is the
    // view bind needs.
    View root = inflater.inflate(R.layout.item_play_video_discover, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first miss. For example, if both img_download and
   * thumb are absent, the exception names img_download because it is checked earlier.
   */
  @NonNull
  public static ItemPlayVideoDiscoverBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path below. The block's
    // normal exit is the return statement, so reaching the code after it always means a view was
    // missing and id holds that view's ID.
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

      // The root is used directly instead of being searched for. This cast runs only after the
      // first three lookups succeed, and it throws ClassCastException if the view passed to bind
      // is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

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
      GradientTextView textProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (textProgressBar == null) {
        break missingId;
      }

      id = R.id.thumb;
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

      // rootView is cast again for the private root field, so the first and fifth arguments are
      // the same object.
      return new ItemPlayVideoDiscoverBinding((ConstraintLayout) rootView, buttonRemix,
          constraintLayoutDownload, constraintLayoutUseTemplate, container, groupPlay,
          groupTemplate, img4KTag, imgDownload, imgPlayVideoLike, imgPlayVideoMenu,
          imgPlayVideoPublish, imgUseTemplate, imgVolume, ivUserAvatar, menuConstraintLayout,
          textDescribe, textProgressBar, thumb, tvDownload, tvUseTemplate,
          tvUseTemplateConsumptionCredits, tvUseTemplateCredits, tvUserName);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, which matches the null that the failed
    // lookup returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
