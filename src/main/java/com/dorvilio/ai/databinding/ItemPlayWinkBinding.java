/*
 * Wraps an inflated item_play_wink view tree and gives typed, final references to its
 * ConstraintLayout root and sixteen child views. A caller either goes through one of the two
 * inflate overloads, which both end in bind, or passes an already inflated view straight to bind.
 * bind looks up the children by id in a fixed order and builds the object only when all sixteen
 * are found. The first id that cannot be found stops the lookup and is reported by name in a
 * NullPointerException. The references never change after construction, so each instance stays
 * tied to one inflated tree.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.view.LoadingVideoView;
import com.dorvilio.ai.view.LoadingView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_play_wink. */
public final class ItemPlayWinkBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the inflated view to
   * ConstraintLayout before it is stored here, so a layout whose top element is another type fails
   * with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View placeholder;

  @NonNull
  public final FrameLayout thumbContainer;

  @NonNull
  public final FrameLayout shimmerContainer;

  @NonNull
  public final ImageView thumb;

  /**
   * This binding only holds the media3 view and attaches no player to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView cornerImageView;

  @NonNull
  public final ImageView imgVideoFlag;

  @NonNull
  public final LoadingVideoView loadingVideoView;

  @NonNull
  public final FrameLayout tvLowTemplateTagBackgroundGroup;

  @NonNull
  public final TextView tvLowTemplateTagBackground;

  @NonNull
  public final TextView tvHighTemplate;

  @NonNull
  public final LoadingView tvHighTemplateProgress;

  @NonNull
  public final TextView tvLowTemplate;

  @NonNull
  public final LoadingView tvLowTemplateProgress;

  @NonNull
  public final TextView tvUseTemplate;

  @NonNull
  public final View bottomLine;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private ItemPlayWinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull View placeholder,
      @NonNull FrameLayout thumbContainer,
      @NonNull FrameLayout shimmerContainer,
      @NonNull ImageView thumb,
      @NonNull PlayerView playerView,
      @NonNull ImageView cornerImageView,
      @NonNull ImageView imgVideoFlag,
      @NonNull LoadingVideoView loadingVideoView,
      @NonNull FrameLayout tvLowTemplateTagBackgroundGroup,
      @NonNull TextView tvLowTemplateTagBackground,
      @NonNull TextView tvHighTemplate,
      @NonNull LoadingView tvHighTemplateProgress,
      @NonNull TextView tvLowTemplate,
      @NonNull LoadingView tvLowTemplateProgress,
      @NonNull TextView tvUseTemplate,
      @NonNull View bottomLine) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.thumbContainer = thumbContainer;
    this.shimmerContainer = shimmerContainer;
    this.thumb = thumb;
    this.playerView = playerView;
    this.cornerImageView = cornerImageView;
    this.imgVideoFlag = imgVideoFlag;
    this.loadingVideoView = loadingVideoView;
    this.tvLowTemplateTagBackgroundGroup = tvLowTemplateTagBackgroundGroup;
    this.tvLowTemplateTagBackground = tvLowTemplateTagBackground;
    this.tvHighTemplate = tvHighTemplate;
    this.tvHighTemplateProgress = tvHighTemplateProgress;
    this.tvLowTemplate = tvLowTemplate;
    this.tvLowTemplateProgress = tvLowTemplateProgress;
    this.tvUseTemplate = tvUseTemplate;
    this.bottomLine = bottomLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayWinkBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, so use
    // the three-argument form when the view goes into a list or other container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayWinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, even when attachToParent is true. With true the
    // inflater would return the parent instead of the layout root, and bind needs the root. The
    // parent is still given so the root's layout params are built for it. parent must be non-null
    // when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_play_wink, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayWinkBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block to the error path, while success returns
    // from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.placeholder;
      // findChildViewById returns null when no view with this id exists under rootView, and its
      // generic return type lets the result be assigned directly as the declared view type.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.thumb_container;
      FrameLayout thumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      FrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.corner_image_view;
      ImageView cornerImageView = ViewBindings.findChildViewById(rootView, id);
      if (cornerImageView == null) {
        break missingId;
      }

      id = R.id.img_video_flag;
      ImageView imgVideoFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoFlag == null) {
        break missingId;
      }

      id = R.id.loading_video_view;
      LoadingVideoView loadingVideoView = ViewBindings.findChildViewById(rootView, id);
      if (loadingVideoView == null) {
        break missingId;
      }

      id = R.id.tv_low_template_tag_background_group;
      FrameLayout tvLowTemplateTagBackgroundGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvLowTemplateTagBackgroundGroup == null) {
        break missingId;
      }

      id = R.id.tv_low_template_tag_background;
      TextView tvLowTemplateTagBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvLowTemplateTagBackground == null) {
        break missingId;
      }

      id = R.id.tv_high_template;
      TextView tvHighTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvHighTemplate == null) {
        break missingId;
      }

      id = R.id.tv_high_template_progress;
      LoadingView tvHighTemplateProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvHighTemplateProgress == null) {
        break missingId;
      }

      // For example, if every view but tv_low_template is present, the first thirteen lookups
      // pass, id is left at R.id.tv_low_template, and the message ends with that view's resource
      // name.
      id = R.id.tv_low_template;
      TextView tvLowTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvLowTemplate == null) {
        break missingId;
      }

      id = R.id.tv_low_template_progress;
      LoadingView tvLowTemplateProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLowTemplateProgress == null) {
        break missingId;
      }

      id = R.id.tv_use_template;
      TextView tvUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTemplate == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The arguments follow the constructor's
      // order, and the root is cast only after its children have been found.
      return new ItemPlayWinkBinding((ConstraintLayout) rootView, placeholder, thumbContainer, shimmerContainer, thumb, playerView, cornerImageView, imgVideoFlag, loadingVideoView, tvLowTemplateTagBackgroundGroup, tvLowTemplateTagBackground, tvHighTemplate, tvHighTemplateProgress, tvLowTemplate, tvLowTemplateProgress, tvUseTemplate, bottomLine);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers of bind and inflate never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
