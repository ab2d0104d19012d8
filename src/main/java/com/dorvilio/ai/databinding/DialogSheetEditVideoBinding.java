/*
 * Inflates dialog_sheet_edit_video and binds delete and edit images plus a title text to final
 * fields beside its ConstraintLayout root. Every path goes through bind, so inflating here and
 * binding a tree inflated elsewhere get the same checks. Each of the three IDs must resolve in a
 * descendant, or the call throws. Field names and IDs match DialogSheetEditDraftVideoBinding,
 * though this holder is tied to a different layout resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_sheet_edit_video. */
public final class DialogSheetEditVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgDeleteVideo;

  @NonNull
  public final AppCompatImageView imgEditVideo;

  @NonNull
  public final AppCompatTextView textEditVideoTitle;

  private DialogSheetEditVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgDeleteVideo,
      @NonNull AppCompatImageView imgEditVideo,
      @NonNull AppCompatTextView textEditVideoTitle) {
    this.rootView = rootView;
    this.imgDeleteVideo = imgDeleteVideo;
    this.imgEditVideo = imgEditVideo;
    this.textEditVideoTitle = textEditVideoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSheetEditVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSheetEditVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned View is always this layout's root. A true
    // attachToParent then adds it once to parent, which must exist.
    View root = inflater.inflate(R.layout.dialog_sheet_edit_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSheetEditVideoBinding bind(@NonNull View rootView) {
    int id;
    // The block form lets every failed lookup share the single throw below. id records which
    // lookup failed, because it is reassigned just before each search.
    missingId: {
      id = R.id.img_delete_video;
      AppCompatImageView imgDeleteVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgDeleteVideo == null) {
        break missingId;
      }

      id = R.id.img_edit_video;
      AppCompatImageView imgEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgEditVideo == null) {
        break missingId;
      }

      id = R.id.text_edit_video_title;
      AppCompatTextView textEditVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textEditVideoTitle == null) {
        break missingId;
      }

      return new DialogSheetEditVideoBinding((ConstraintLayout) rootView, imgDeleteVideo, imgEditVideo, textEditVideoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
