package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_template_new_select_pic. */
public final class ActivityTemplateNewSelectPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTemplateTitle;

  @NonNull
  public final TextView textTemplateCredits;

  private ActivityTemplateNewSelectPicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textTemplateTitle,
      @NonNull TextView textTemplateCredits) {
    this.rootView = rootView;
    this.textTemplateTitle = textTemplateTitle;
    this.textTemplateCredits = textTemplateCredits;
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
    View root = inflater.inflate(R.layout.activity_template_new_select_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateNewSelectPicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_template_title;
      TextView textTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTemplateTitle == null) {
        break missingId;
      }

      id = R.id.text_template_credits;
      TextView textTemplateCredits = ViewBindings.findChildViewById(rootView, id);
      if (textTemplateCredits == null) {
        break missingId;
      }

      return new ActivityTemplateNewSelectPicBinding((LinearLayout) rootView, textTemplateTitle, textTemplateCredits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
