// Stand-in for the TradPlus SDK (not served; no ad network is reached): initialising only records
// that it was done and tells the init listener on the main thread.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TradPlusSdk {
  public interface TradPlusInitListener {
    void onInitSuccess();
  }

  private static boolean isInit;
  private static TradPlusInitListener initListener;

  private TradPlusSdk() {}

  public static boolean getIsInit() {
    return isInit;
  }

  public static void setTradPlusInitListener(TradPlusInitListener listener) {
    initListener = listener;
  }

  public static void initSdk(Context context, String appId) {
    isInit = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (initListener != null) {
        initListener.onInitSuccess();
      }
    });
  }
}
