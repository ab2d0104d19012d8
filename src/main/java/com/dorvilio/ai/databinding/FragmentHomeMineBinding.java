/*
 * Wraps the inflated fragment_home_mine layout in an object whose final fields hold its title bar,
 * tab strip, reward and subscribe rows and menu pager, so callers reach views without repeated
 * lookups. Instances come only from bind. Callers use it directly on an existing view or through
 * the inflate overloads, which build the view tree and then hand its root to bind. bind resolves
 * every field first and calls the private constructor only once all of them are found, so a
 * constructed object never has a null field.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvilio.ai.R;
import com.dorvilio.ai.widget.ViewPager2Container;

public final class FragmentHomeMineBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout; getRoot returns it, and it is the same
   * object as the public root field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTitleMessage;

  @NonNull
  public final ImageView imgTitleSetting;

  @NonNull
  public final View indicator;

  @NonNull
  public final LinearLayout llRbBusinessWrapper;

  @NonNull
  public final LinearLayout llRbFavoriteWrapper;

  @NonNull
  public final LinearLayout llRbHistoryWrapper;

  @NonNull
  public final ConstraintLayout meTitleLayout;

  @NonNull
  public final LinearLayout radioGroup;

  @NonNull
  public final ConstraintLayout radioGroupContainer;

  @NonNull
  public final View radioGroupDivider;

  @NonNull
  public final AppCompatTextView rbBusiness;

  @NonNull
  public final AppCompatTextView rbFavorite;

  @NonNull
  public final AppCompatTextView rbHistory;

  @NonNull
  public final RelativeLayout rlyReward;

  @NonNull
  public final RelativeLayout rlySubscribe;

  /**
   * Unlike the other fields this one is not looked up by ID: bind fills it with the root view
   * itself, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final TextView tvRewardSubhead;

  @NonNull
  public final TextView tvRewardTitle;

  @NonNull
  public final TextView tvSubscribeSubhead;

  @NonNull
  public final TextView tvSubscribeTitle;

  @NonNull
  public final View unreadMessageIndicator;

  @NonNull
  public final ViewPager2 viewPager2Menu;

  @NonNull
  public final ViewPager2Container viewPagerContainer;

  /**
   * Private so that bind is the only path to an instance; it only stores references and relies on
   * bind to have rejected any null first.
   */
  private FragmentHomeMineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgTitleMessage, @NonNull ImageView imgTitleSetting, @NonNull View indicator,
      @NonNull LinearLayout llRbBusinessWrapper, @NonNull LinearLayout llRbFavoriteWrapper,
      @NonNull LinearLayout llRbHistoryWrapper, @NonNull ConstraintLayout meTitleLayout,
      @NonNull LinearLayout radioGroup, @NonNull ConstraintLayout radioGroupContainer,
      @NonNull View radioGroupDivider, @NonNull AppCompatTextView rbBusiness,
      @NonNull AppCompatTextView rbFavorite, @NonNull AppCompatTextView rbHistory,
      @NonNull RelativeLayout rlyReward, @NonNull RelativeLayout rlySubscribe,
      @NonNull LinearLayout root, @NonNull AppCompatTextView titleText,
      @NonNull TextView tvRewardSubhead, @NonNull TextView tvRewardTitle,
      @NonNull TextView tvSubscribeSubhead, @NonNull TextView tvSubscribeTitle,
      @NonNull View unreadMessageIndicator, @NonNull ViewPager2 viewPager2Menu,
      @NonNull ViewPager2Container viewPagerContainer) {
    this.rootView = rootView;
    this.imgTitleMessage = imgTitleMessage;
    this.imgTitleSetting = imgTitleSetting;
    this.indicator = indicator;
    this.llRbBusinessWrapper = llRbBusinessWrapper;
    this.llRbFavoriteWrapper = llRbFavoriteWrapper;
    this.llRbHistoryWrapper = llRbHistoryWrapper;
    this.meTitleLayout = meTitleLayout;
    this.radioGroup = radioGroup;
    this.radioGroupContainer = radioGroupContainer;
    this.radioGroupDivider = radioGroupDivider;
    this.rbBusiness = rbBusiness;
    this.rbFavorite = rbFavorite;
    this.rbHistory = rbHistory;
    this.rlyReward = rlyReward;
    this.rlySubscribe = rlySubscribe;
    this.root = root;
    this.titleText = titleText;
    this.tvRewardSubhead = tvRewardSubhead;
    this.tvRewardTitle = tvRewardTitle;
    this.tvSubscribeSubhead = tvSubscribeSubhead;
    this.tvSubscribeTitle = tvSubscribeTitle;
    this.unreadMessageIndicator = unreadMessageIndicator;
    this.viewPager2Menu = viewPager2Menu;
    this.viewPagerContainer = viewPagerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because, when true, LayoutInflater returns the parent
    // rather than the new view, and bind would then search the wrong tree; attaching is done by
    // hand below, while the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_home_mine, parent, false);
    // A true flag requires a non-null parent; with a null parent this line throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Either way bind receives the layout's own root, so attached and unattached inflation yield
    // the same bindings.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeMineBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported below.
    int id;
    // The block ends in a return, so control reaches the code after it only through a break, with
    // id still holding the ID that was not found.
    missingId: {
      id = R.id.img_title_message;
      // The search covers the children of rootView, not rootView itself, and yields null when no
      // descendant has this ID.
      ImageView imgTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMessage == null) {
        break missingId;
      }

      id = R.id.img_title_setting;
      ImageView imgTitleSetting = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleSetting == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ll_rb_business_wrapper;
      LinearLayout llRbBusinessWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llRbBusinessWrapper == null) {
        break missingId;
      }

      id = R.id.ll_rb_favorite_wrapper;
      LinearLayout llRbFavoriteWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llRbFavoriteWrapper == null) {
        break missingId;
      }

      id = R.id.ll_rb_history_wrapper;
      LinearLayout llRbHistoryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llRbHistoryWrapper == null) {
        break missingId;
      }

      id = R.id.me_titleLayout;
      ConstraintLayout meTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (meTitleLayout == null) {
        break missingId;
      }

      id = R.id.radio_group;
      LinearLayout radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_group_container;
      ConstraintLayout radioGroupContainer = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupContainer == null) {
        break missingId;
      }

      id = R.id.radio_group_divider;
      View radioGroupDivider = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDivider == null) {
        break missingId;
      }

      id = R.id.rb_business;
      AppCompatTextView rbBusiness = ViewBindings.findChildViewById(rootView, id);
      if (rbBusiness == null) {
        break missingId;
      }

      id = R.id.rb_favorite;
      AppCompatTextView rbFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rbFavorite == null) {
        break missingId;
      }

      id = R.id.rb_history;
      AppCompatTextView rbHistory = ViewBindings.findChildViewById(rootView, id);
      if (rbHistory == null) {
        break missingId;
      }

      id = R.id.rlyReward;
      RelativeLayout rlyReward = ViewBindings.findChildViewById(rootView, id);
      if (rlyReward == null) {
        break missingId;
      }

      id = R.id.rlySubscribe;
      RelativeLayout rlySubscribe = ViewBindings.findChildViewById(rootView, id);
      if (rlySubscribe == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast, and a root that is not a LinearLayout throws
      // ClassCastException rather than taking the missing-view path.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvRewardSubhead;
      TextView tvRewardSubhead = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardSubhead == null) {
        break missingId;
      }

      id = R.id.tvRewardTitle;
      TextView tvRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscribeSubhead;
      TextView tvSubscribeSubhead = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribeSubhead == null) {
        break missingId;
      }

      id = R.id.tvSubscribeTitle;
      TextView tvSubscribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribeTitle == null) {
        break missingId;
      }

      id = R.id.unread_message_indicator;
      View unreadMessageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager2_menu;
      ViewPager2 viewPager2Menu = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2Menu == null) {
        break missingId;
      }

      id = R.id.view_pager_container;
      // Because checks run top to bottom, when several views are absent the error names the
      // earliest in this sequence, for example rb_favorite rather than rb_history if both are
      // gone.
      ViewPager2Container viewPagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerContainer == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; rootView is passed twice, once as the private
      // root and once as the public root field.
      return new FragmentHomeMineBinding((LinearLayout) rootView, imgTitleMessage, imgTitleSetting,
          indicator, llRbBusinessWrapper, llRbFavoriteWrapper, llRbHistoryWrapper, meTitleLayout,
          radioGroup, radioGroupContainer, radioGroupDivider, rbBusiness, rbFavorite, rbHistory,
          rlyReward, rlySubscribe, root, titleText, tvRewardSubhead, tvRewardTitle,
          tvSubscribeSubhead, tvSubscribeTitle, unreadMessageIndicator, viewPager2Menu,
          viewPagerContainer);
    }
    // getResourceName turns the numeric ID into its full package:type/entry form, so the message
    // names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate get this exception when the layout lacks a view this class
    // expects, instead of a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
