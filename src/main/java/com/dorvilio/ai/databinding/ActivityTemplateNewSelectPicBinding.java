/*
 * Binds the six required views of activity_template_new_select_pic, from the title and credits
 * text down to the create button, to public final fields. inflate creates the tree, optionally
 * attaching it to a parent, then calls bind, which resolves the ids in a fixed order and either
 * builds the binding or throws for the first view it cannot find. Every field is filled in the
 * private constructor and never changes afterwards, so a binding stays tied to one view tree.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_template_new_select_pic. */
public final class ActivityTemplateNewSelectPicBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTemplateTitle;

  @NonNull
  public final TextView textTemplateCredits;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout layoutSelectedPhotos;

  @NonNull
  public final TextView textSelectionTip;

  @NonNull
  public final Button btnCreate;

  private ActivityTemplateNewSelectPicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTemplateTitle,
      @NonNull TextView textTemplateCredits,
      @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout layoutSelectedPhotos,
      @NonNull TextView textSelectionTip,
      @NonNull Button btnCreate) {
    this.rootView = rootView;
    this.textTemplateTitle = textTemplateTitle;
    this.textTemplateCredits = textTemplateCredits;
    this.fragmentContainer = fragmentContainer;
    this.layoutSelectedPhotos = layoutSelectedPhotos;
    this.textSelectionTip = textSelectionTip;
    this.btnCreate = btnCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateNewSelectPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateNewSelectPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent generate layout params for the root
    // without adding it yet, so the root is added only when the caller asks.
    View root = inflater.inflate(R.layout.activity_template_new_select_pic, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateNewSelectPicBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to that lookup's resource.
    missingId: {
      id = R.id.text_template_title;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when rootView is not a ViewGroup, so that case fails on the first id.
      TextView textTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTemplateTitle == null) {
        break missingId;
      }

      id = R.id.text_template_credits;
      TextView textTemplateCredits = ViewBindings.findChildViewById(rootView, id);
      if (textTemplateCredits == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_selected_photos;
      // The generic return is cast on assignment, so a view with this id that is not a
      // LinearLayout throws ClassCastException rather than taking the missing-view path.
      LinearLayout layoutSelectedPhotos = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedPhotos == null) {
        break missingId;
      }

      id = R.id.text_selection_tip;
      TextView textSelectionTip = ViewBindings.findChildViewById(rootView, id);
      if (textSelectionTip == null) {
        break missingId;
      }

      id = R.id.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must itself be a LinearLayout for
      // the cast.
      return new ActivityTemplateNewSelectPicBinding((LinearLayout) rootView, textTemplateTitle, textTemplateCredits, fragmentContainer, layoutSelectedPhotos, textSelectionTip, btnCreate);
    }
    // Turns the numeric id into its package:type/entry name so the message names the view, for
    // example one ending in id/btn_create when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
