// Stand-in for the TradPlus SDK (not served): the load's progress through its ad sources.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
  void onAdAllLoaded(boolean allLoaded);

  void oneLayerLoaded(TPAdInfo tpAdInfo);

  void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo);

  void onAdIsLoading(String adId);

  void onBiddingStart(TPAdInfo tpAdInfo);

  void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError);

  void oneLayerLoadStart(TPAdInfo tpAdInfo);

  void onAdStartLoad(String adId);
}
