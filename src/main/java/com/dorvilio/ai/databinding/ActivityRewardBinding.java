/*
 * Binds the five required children of the activity_reward layout to typed fields. inflate builds
 * the tree and passes its root to bind, which searches for each id in turn and throws, naming the
 * first absent one.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_reward. */
public final class ActivityRewardBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, so bind's cast requires the layout's top element to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView textTask;

  @NonNull
  public final TextView textLeft;

  @NonNull
  public final ProgressBar progress;

  /**
   * Held as a TextView, so bind also accepts any TextView subclass under this id, such as a
   * Button, because the cast checks only that type.
   */
  @NonNull
  public final TextView btnWatch;

  private ActivityRewardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose,
      @NonNull TextView textTask,
      @NonNull TextView textLeft,
      @NonNull ProgressBar progress,
      @NonNull TextView btnWatch) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.textTask = textTask;
    this.textLeft = textLeft;
    this.progress = progress;
    this.btnWatch = btnWatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_reward, parent, false);
    // attachToParent true requires a non-null parent. Attaching is done here rather than by the
    // inflater so that the returned root is this layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the constructor to the throw below. For example, if text_left is
    // missing, img_close and text_task are found first, then the break fires with id set to
    // text_left.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.text_task;
      TextView textTask = ViewBindings.findChildViewById(rootView, id);
      if (textTask == null) {
        break missingId;
      }

      id = R.id.text_left;
      TextView textLeft = ViewBindings.findChildViewById(rootView, id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.btn_watch;
      TextView btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      return new ActivityRewardBinding((LinearLayout) rootView, imgClose, textTask, textLeft, progress, btnWatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
