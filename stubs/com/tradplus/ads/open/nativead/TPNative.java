// Stand-in for the TradPlus SDK (not served; no ad network is reached): a load gives a blank
// native ad for a unit id, or an error for an empty one, through the listener.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class TPNative {
  private final String adUnitId;
  private NativeAdListener listener;
  private boolean ready;

  public TPNative(Context context, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(NativeAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      ready = adUnitId != null && !adUnitId.trim().isEmpty();
      if (listener == null) {
        return;
      }
      if (ready) {
        listener.onAdLoaded(new TPAdInfo(adUnitId), new TPBaseAd(adUnitId));
      } else {
        listener.onAdLoadFailed(new TPAdError(1, "Invalid ad unit id"));
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void onDestroy() {
    listener = null;
    ready = false;
  }
}
