/*
 * Binds the twenty-one required children of the activity_photo_to_video layout to typed public
 * fields, so callers can reach them without repeated id lookups. Both inflate overloads inflate
 * the layout and pass its root to bind, and bind can also be called directly on a tree built some
 * other way. bind searches for the ids in a fixed order and builds the object only when every one
 * is found; otherwise it throws, naming the first absent id. An instance holds only final
 * references, so it never changes which views it points to.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.dorvilio.ai.ui.ptv.view.PhotoToVideoGuideView;
import com.dorvilio.ai.ui.ptv.view.PhotoToVideoView;

/** Holds the views of R.layout.activity_photo_to_video. */
public final class ActivityPhotoToVideoBinding implements ViewBinding {
  /**
   * Outermost view of the layout and the value returned by getRoot. bind casts the tree root to
   * FrameLayout, so the layout's top element must be a FrameLayout or a subclass of it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout vP2vParent;

  @NonNull
  public final View vP2vTitle;

  @NonNull
  public final ConstraintLayout vP2vHead;

  @NonNull
  public final AppCompatTextView vP2vBack;

  @NonNull
  public final AppCompatTextView vP2vDone;

  @NonNull
  public final View vP2vViewHolder;

  @NonNull
  public final PhotoToVideoView vP2vView;

  @NonNull
  public final PhotoToVideoGuideView vP2vGuide;

  @NonNull
  public final LinearLayout vP2vBottomParentBase;

  @NonNull
  public final AppCompatTextView vP2vBottomParentBaseBrush;

  @NonNull
  public final AppCompatTextView vP2vBottomParentBaseTrack;

  @NonNull
  public final LinearLayout vP2vBottomParentBrushTrack;

  @NonNull
  public final HorizontalScrollView vP2vBottomBrushScroll;

  @NonNull
  public final LinearLayout vP2vBottomBrushParent;

  @NonNull
  public final AppCompatTextView vP2vBottomBrushAdd;

  @NonNull
  public final AppCompatTextView vP2vBottomBrushDel;

  @NonNull
  public final AppCompatTextView vP2vBottomBrushReset;

  @NonNull
  public final AppCompatTextView vP2vBottomUndo;

  @NonNull
  public final AppCompatTextView vP2vBottomRedo;

  @NonNull
  public final AppCompatTextView vP2vBottomClose;

  @NonNull
  public final AppCompatTextView vP2vBottomSuccess;

  private ActivityPhotoToVideoBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout vP2vParent,
      @NonNull View vP2vTitle,
      @NonNull ConstraintLayout vP2vHead,
      @NonNull AppCompatTextView vP2vBack,
      @NonNull AppCompatTextView vP2vDone,
      @NonNull View vP2vViewHolder,
      @NonNull PhotoToVideoView vP2vView,
      @NonNull PhotoToVideoGuideView vP2vGuide,
      @NonNull LinearLayout vP2vBottomParentBase,
      @NonNull AppCompatTextView vP2vBottomParentBaseBrush,
      @NonNull AppCompatTextView vP2vBottomParentBaseTrack,
      @NonNull LinearLayout vP2vBottomParentBrushTrack,
      @NonNull HorizontalScrollView vP2vBottomBrushScroll,
      @NonNull LinearLayout vP2vBottomBrushParent,
      @NonNull AppCompatTextView vP2vBottomBrushAdd,
      @NonNull AppCompatTextView vP2vBottomBrushDel,
      @NonNull AppCompatTextView vP2vBottomBrushReset,
      @NonNull AppCompatTextView vP2vBottomUndo,
      @NonNull AppCompatTextView vP2vBottomRedo,
      @NonNull AppCompatTextView vP2vBottomClose,
      @NonNull AppCompatTextView vP2vBottomSuccess) {
    this.rootView = rootView;
    this.vP2vParent = vP2vParent;
    this.vP2vTitle = vP2vTitle;
    this.vP2vHead = vP2vHead;
    this.vP2vBack = vP2vBack;
    this.vP2vDone = vP2vDone;
    this.vP2vViewHolder = vP2vViewHolder;
    this.vP2vView = vP2vView;
    this.vP2vGuide = vP2vGuide;
    this.vP2vBottomParentBase = vP2vBottomParentBase;
    this.vP2vBottomParentBaseBrush = vP2vBottomParentBaseBrush;
    this.vP2vBottomParentBaseTrack = vP2vBottomParentBaseTrack;
    this.vP2vBottomParentBrushTrack = vP2vBottomParentBrushTrack;
    this.vP2vBottomBrushScroll = vP2vBottomBrushScroll;
    this.vP2vBottomBrushParent = vP2vBottomBrushParent;
    this.vP2vBottomBrushAdd = vP2vBottomBrushAdd;
    this.vP2vBottomBrushDel = vP2vBottomBrushDel;
    this.vP2vBottomBrushReset = vP2vBottomBrushReset;
    this.vP2vBottomUndo = vP2vBottomUndo;
    this.vP2vBottomRedo = vP2vBottomRedo;
    this.vP2vBottomClose = vP2vBottomClose;
    this.vP2vBottomSuccess = vP2vBottomSuccess;
  }

  /**
   * Returns the same FrameLayout that was handed to bind, which for the inflate overloads is the
   * newly inflated root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root is left detached and its layout_
   * size attributes are not turned into LayoutParams; the caller must place getRoot() itself, for
   * example with setContentView.
   */
  @NonNull
  public static ActivityPhotoToVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoToVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted, because inflating with
    // true would return parent instead of the layout's root. parent is still passed so the root
    // gets LayoutParams of the parent's kind.
    View root = inflater.inflate(R.layout.activity_photo_to_video, parent, false);
    // parent is marked @Nullable but is dereferenced on this branch, so attachToParent true
    // requires a non-null parent or a NullPointerException is thrown.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has already been added, so if a required id is missing the
    // exception is thrown with the root left inside parent.
    return bind(root);
  }

  /**
   * Accepts any view tree, not only one from inflate. ViewBindings.findChildViewById searches the
   * descendants of rootView, so the ids must belong to children and the root's own id is never
   * matched.
   */
  @NonNull
  public static ActivityPhotoToVideoBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, so after a break the code below the labeled block knows
    // which lookup failed.
    int id;
    // Each null lookup breaks out of this block at once, skipping the remaining lookups and the
    // constructor; falling through to the return means all twenty-one views were found.
    missingId: {
      id = R.id.v_p2v_parent;
      ConstraintLayout vP2vParent = ViewBindings.findChildViewById(rootView, id);
      if (vP2vParent == null) {
        break missingId;
      }

      // Order decides the message: if v_p2v_title and v_p2v_head were both absent, the break here
      // fires first, id stays at v_p2v_title, and v_p2v_head is never checked.
      id = R.id.v_p2v_title;
      View vP2vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vP2vTitle == null) {
        break missingId;
      }

      id = R.id.v_p2v_head;
      ConstraintLayout vP2vHead = ViewBindings.findChildViewById(rootView, id);
      if (vP2vHead == null) {
        break missingId;
      }

      id = R.id.v_p2v_back;
      AppCompatTextView vP2vBack = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBack == null) {
        break missingId;
      }

      id = R.id.v_p2v_done;
      AppCompatTextView vP2vDone = ViewBindings.findChildViewById(rootView, id);
      if (vP2vDone == null) {
        break missingId;
      }

      id = R.id.v_p2v_view_holder;
      View vP2vViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (vP2vViewHolder == null) {
        break missingId;
      }

      // The result is assigned to a PhotoToVideoView, so an element with this id but another class
      // makes this line throw ClassCastException instead of the missing-view exception.
      id = R.id.v_p2v_view;
      PhotoToVideoView vP2vView = ViewBindings.findChildViewById(rootView, id);
      if (vP2vView == null) {
        break missingId;
      }

      id = R.id.v_p2v_guide;
      PhotoToVideoGuideView vP2vGuide = ViewBindings.findChildViewById(rootView, id);
      if (vP2vGuide == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_parent_base;
      LinearLayout vP2vBottomParentBase = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomParentBase == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_parent_base_brush;
      AppCompatTextView vP2vBottomParentBaseBrush = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomParentBaseBrush == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_parent_base_track;
      AppCompatTextView vP2vBottomParentBaseTrack = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomParentBaseTrack == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_parent_brush_track;
      LinearLayout vP2vBottomParentBrushTrack = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomParentBrushTrack == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_brush_scroll;
      HorizontalScrollView vP2vBottomBrushScroll = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomBrushScroll == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_brush_parent;
      LinearLayout vP2vBottomBrushParent = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomBrushParent == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_brush_add;
      AppCompatTextView vP2vBottomBrushAdd = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomBrushAdd == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_brush_del;
      AppCompatTextView vP2vBottomBrushDel = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomBrushDel == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_brush_reset;
      AppCompatTextView vP2vBottomBrushReset = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomBrushReset == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_undo;
      AppCompatTextView vP2vBottomUndo = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomUndo == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_redo;
      AppCompatTextView vP2vBottomRedo = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomRedo == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_close;
      AppCompatTextView vP2vBottomClose = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomClose == null) {
        break missingId;
      }

      id = R.id.v_p2v_bottom_success;
      AppCompatTextView vP2vBottomSuccess = ViewBindings.findChildViewById(rootView, id);
      if (vP2vBottomSuccess == null) {
        break missingId;
      }

      // The root cast happens only after all child lookups succeed, so a tree whose root is not a
      // FrameLayout fails here with ClassCastException rather than earlier.
      return new ActivityPhotoToVideoBinding((FrameLayout) rootView, vP2vParent, vP2vTitle, vP2vHead, vP2vBack, vP2vDone, vP2vViewHolder, vP2vView, vP2vGuide, vP2vBottomParentBase, vP2vBottomParentBaseBrush, vP2vBottomParentBaseTrack, vP2vBottomParentBrushTrack, vP2vBottomBrushScroll, vP2vBottomBrushParent, vP2vBottomBrushAdd, vP2vBottomBrushDel, vP2vBottomBrushReset, vP2vBottomUndo, vP2vBottomRedo, vP2vBottomClose, vP2vBottomSuccess);
    }
    // Turns the failing id into its full resource name, in package:type/entry form, for the
    // message. The exception type is NullPointerException even though the cause is a view missing
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
