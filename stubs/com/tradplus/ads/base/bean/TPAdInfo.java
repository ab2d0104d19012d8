// Stand-in for the TradPlus SDK (not served): what an ad event tells about the ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
  public final String tpAdUnitId;

  public TPAdInfo(String tpAdUnitId) {
    this.tpAdUnitId = tpAdUnitId;
  }
}
