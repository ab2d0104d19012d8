// Stand-in for the TradPlus SDK (not served): the native-ad callbacks, each doing nothing unless
// overridden.
package com.tradplus.ads.open.nativead;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

public class NativeAdListener {
  public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {}

  public void onAdLoadFailed(TPAdError tpAdError) {}

  public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {}

  public void onAdImpression(TPAdInfo tpAdInfo) {}

  public void onAdClicked(TPAdInfo tpAdInfo) {}

  public void onAdClosed(TPAdInfo tpAdInfo) {}

  public void onAdVideoStart(TPAdInfo tpAdInfo) {}

  public void onAdVideoEnd(TPAdInfo tpAdInfo) {}
}
