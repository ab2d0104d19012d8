/*
 * Holds the Lottie animation and go button of dialog_bottom_credits_reward in typed fields.
 * inflate builds the tree and calls bind, which looks up both views in order and throws naming the
 * first one absent.
 */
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
import com.airbnb.lottie.LottieAnimationView;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.dialog_bottom_credits_reward. */
public final class DialogBottomCreditsRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LottieAnimationView, so the element under lottie_ani must be that type for the cast in bind.
   */
  @NonNull
  public final LottieAnimationView lottieAni;

  /**
   * Typed as TextView, so any TextView subclass such as a Button satisfies the lookup.
   */
  @NonNull
  public final TextView btnGo;

  private DialogBottomCreditsRewardBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView lottieAni,
      @NonNull TextView btnGo) {
    this.rootView = rootView;
    this.lottieAni = lottieAni;
    this.btnGo = btnGo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomCreditsRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container layout params and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomCreditsRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params, but the root is attached only by the next lines.
    View root = inflater.inflate(R.layout.dialog_bottom_credits_reward, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomCreditsRewardBinding bind(@NonNull View rootView) {
    int id;
    // id follows the lookups, so an early break leaves the first missing id for the message.
    missingId: {
      id = R.id.lottie_ani;
      LottieAnimationView lottieAni = ViewBindings.findChildViewById(rootView, id);
      if (lottieAni == null) {
        break missingId;
      }

      id = R.id.btn_go;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; otherwise the cast throws ClassCastException.
      return new DialogBottomCreditsRewardBinding((LinearLayout) rootView, lottieAni, btnGo);
    }
    // A missing btn_go, for example, gives a message whose name ends in id/btn_go.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
