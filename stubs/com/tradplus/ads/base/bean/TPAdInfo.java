// Stand-in for the TradPlus SDK (not served): what an ad event tells about the ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
  public final String tpAdUnitId;
  /** The stand-in's one ad source, and the reward that a finished video gives. */
  public final String adSourceName = "stand-in";
  public final String currencyName = "reward";
  public final int amount = 1;

  public TPAdInfo(String tpAdUnitId) {
    this.tpAdUnitId = tpAdUnitId;
  }
}
