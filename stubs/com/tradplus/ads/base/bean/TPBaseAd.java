// Stand-in for the TradPlus SDK (not served): the loaded ad object handed to load callbacks.
package com.tradplus.ads.base.bean;

public class TPBaseAd {
  public final String adUnitId;

  public TPBaseAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  @Override
  public String toString() {
    return "TPBaseAd(" + adUnitId + ")";
  }
}
