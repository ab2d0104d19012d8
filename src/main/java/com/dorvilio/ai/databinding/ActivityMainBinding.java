/*
 * Binds R.layout.activity_main and keeps nine required child views of it as final fields. inflate
 * creates the layout and hands its root to bind. bind looks the views up one by one and fails on
 * the first one it cannot find, so a layout change that drops any of them breaks at bind time.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.activity_main. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgUser;

  @NonNull
  public final ShapeableImageView imgShowUser;

  @NonNull
  public final AppCompatTextView textIntegralCount;

  @NonNull
  public final AppCompatImageView imgSubscribeType;

  @NonNull
  public final Banner banner;

  @NonNull
  public final MaterialButton newProjectMaterialButton;

  @NonNull
  public final AppCompatTextView newVideo;

  @NonNull
  public final TabLayout tabLayoutMenu;

  @NonNull
  public final ViewPager2 viewPager2Menu;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgUser,
      @NonNull ShapeableImageView imgShowUser,
      @NonNull AppCompatTextView textIntegralCount,
      @NonNull AppCompatImageView imgSubscribeType,
      @NonNull Banner banner,
      @NonNull MaterialButton newProjectMaterialButton,
      @NonNull AppCompatTextView newVideo,
      @NonNull TabLayout tabLayoutMenu,
      @NonNull ViewPager2 viewPager2Menu) {
    this.rootView = rootView;
    this.imgUser = imgUser;
    this.imgShowUser = imgShowUser;
    this.textIntegralCount = textIntegralCount;
    this.imgSubscribeType = imgSubscribeType;
    this.banner = banner;
    this.newProjectMaterialButton = newProjectMaterialButton;
    this.newVideo = newVideo;
    this.tabLayoutMenu = tabLayoutMenu;
    this.viewPager2Menu = viewPager2Menu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false inflates detached while still taking layout params from the parent; the view
    // is added afterwards only when attachToParent is set, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the view that was missing and all later
    // lookups are skipped.
    missingId: {
      id = R.id.img_user;
      // findChildViewById searches beneath the root, not the root itself, and returns null when
      // the id is absent.
      AppCompatImageView imgUser = ViewBindings.findChildViewById(rootView, id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.img_show_user;
      ShapeableImageView imgShowUser = ViewBindings.findChildViewById(rootView, id);
      if (imgShowUser == null) {
        break missingId;
      }

      id = R.id.text_integral_count;
      // The result is assigned to the declared type, so a view of another class under this id
      // throws ClassCastException.
      AppCompatTextView textIntegralCount = ViewBindings.findChildViewById(rootView, id);
      if (textIntegralCount == null) {
        break missingId;
      }

      id = R.id.img_subscribe_type;
      AppCompatImageView imgSubscribeType = ViewBindings.findChildViewById(rootView, id);
      if (imgSubscribeType == null) {
        break missingId;
      }

      id = R.id.banner;
      // Example: if img_user and img_show_user are found but this id is missing, the break skips
      // the remaining six lookups.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.new_project_material_button;
      MaterialButton newProjectMaterialButton = ViewBindings.findChildViewById(rootView, id);
      if (newProjectMaterialButton == null) {
        break missingId;
      }

      id = R.id.new_video;
      AppCompatTextView newVideo = ViewBindings.findChildViewById(rootView, id);
      if (newVideo == null) {
        break missingId;
      }

      id = R.id.tab_layout_menu;
      TabLayout tabLayoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutMenu == null) {
        break missingId;
      }

      id = R.id.view_pager_2_menu;
      ViewPager2 viewPager2Menu = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Menu == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the root must be a LinearLayout or the cast
      // throws.
      return new ActivityMainBinding((LinearLayout) rootView, imgUser, imgShowUser, textIntegralCount, imgSubscribeType, banner, newProjectMaterialButton, newVideo, tabLayoutMenu, viewPager2Menu);
    }
    // getResourceName turns the id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
