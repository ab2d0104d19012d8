/*
 * Wraps the inflated splash welcome layout in typed fields. The inflate methods load the layout
 * resource and pass its root to bind. bind looks up each required child by ID and either builds
 * the binding or throws an error naming the first ID it could not find. The root must be a
 * FrameLayout, because bind casts it to that type. Every field is final and set once in the
 * private constructor, so bind is the only way to get a binding.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvilio.ai.R;
import com.dorvilio.ai.view.LoadingVideoView;

public final class LayoutSplashWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnContinue;

  @NonNull
  public final LoadingVideoView progressBar;

  @NonNull
  public final AppCompatTextView tvWelcomeSubtitle;

  @NonNull
  public final AppCompatTextView tvWelcomeTitle;

  @NonNull
  public final ViewPager2 viewPager2Welcome;

  @NonNull
  public final LinearLayout welcomeContent;

  private LayoutSplashWelcomeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView btnContinue, @NonNull LoadingVideoView progressBar,
      @NonNull AppCompatTextView tvWelcomeSubtitle, @NonNull AppCompatTextView tvWelcomeTitle,
      @NonNull ViewPager2 viewPager2Welcome, @NonNull LinearLayout welcomeContent) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.progressBar = progressBar;
    this.tvWelcomeSubtitle = tvWelcomeSubtitle;
    this.tvWelcomeTitle = tvWelcomeTitle;
    this.viewPager2Welcome = viewPager2Welcome;
    this.welcomeContent = welcomeContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false, so parent only supplies layout
    // params; when attachToParent is true the root is added by hand on the next lines.
    View root = inflater.inflate(R.layout.layout_splash_welcome, parent, false);
    // When attachToParent is true, parent must be non-null; it may be null only when the view is
    // not being attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashWelcomeBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so the code after the labeled block can report which view
    // was absent.
    int id;
    // Each lookup breaks out of this block on null, and the return inside runs only when all six
    // views are found. For example, if progressBar is absent, id equals R.id.progressBar at the
    // break, and the error names that resource.
    missingId: {
      id = R.id.btnContinue;
      AppCompatTextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LoadingVideoView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvWelcomeSubtitle;
      AppCompatTextView tvWelcomeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeSubtitle == null) {
        break missingId;
      }

      id = R.id.tvWelcomeTitle;
      AppCompatTextView tvWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      id = R.id.viewPager2Welcome;
      ViewPager2 viewPager2Welcome = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Welcome == null) {
        break missingId;
      }

      id = R.id.welcomeContent;
      LinearLayout welcomeContent = ViewBindings.findChildViewById(rootView, id);
      if (welcomeContent == null) {
        break missingId;
      }

      return new LayoutSplashWelcomeBinding((FrameLayout) rootView, btnContinue, progressBar,
          tvWelcomeSubtitle, tvWelcomeTitle, viewPager2Welcome, welcomeContent);
    }
    // getResourceName returns the full package:type/entry name, which makes the message point to
    // the exact layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
