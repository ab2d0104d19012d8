// Stand-in for the TradPlus SDK (not served; no ad network is reached): a load gives a blank ad for
// a unit id (an error for an empty one); showing it opens a plain dialog, and closing the dialog
// ends the video, grants the reward and closes the ad.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPReward {
  private final String adUnitId;
  private RewardAdListener listener;
  private LoadAdEveryLayerListener layerListener;
  private java.util.Map<String, Object> customParams;
  private boolean ready;

  public TPReward(Context context, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(RewardAdListener listener) {
    this.listener = listener;
  }

  public void setCustomParams(java.util.Map<String, Object> customParams) {
    this.customParams = customParams;
  }

  public void setAllAdLoadListener(LoadAdEveryLayerListener layerListener) {
    this.layerListener = layerListener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = adUnitId != null && !adUnitId.trim().isEmpty();
      if (layerListener != null) {
        layerListener.onAdStartLoad(adUnitId);
        layerListener.onAdAllLoaded(ready);
      }
      if (listener == null) {
        return;
      }
      if (ready) {
        listener.onAdLoaded(new TPAdInfo(adUnitId));
      } else {
        listener.onAdFailed(new TPAdError(1, "Invalid ad unit id"));
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void showAd(Activity activity, String sceneId) {
    if (!ready || activity == null) {
      return;
    }
    ready = false;
    TPAdInfo info = new TPAdInfo(adUnitId);
    Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    Button close = new Button(activity);
    close.setText("Close");
    close.setOnClickListener(v -> dialog.dismiss());
    dialog.setContentView(close);
    dialog.setOnDismissListener(d -> {
      if (listener != null) {
        listener.onAdVideoEnd(info);
        listener.onAdReward(info);
        listener.onAdClosed(info);
      }
    });
    dialog.show();
    if (listener != null) {
      listener.onAdImpression(info);
      listener.onAdVideoStart(info);
    }
  }

  public void onDestroy() {
    listener = null;
    ready = false;
  }
}
