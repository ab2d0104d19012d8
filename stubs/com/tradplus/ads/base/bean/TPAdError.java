// Stand-in for the TradPlus SDK (not served): why an ad failed.
package com.tradplus.ads.base.bean;

public class TPAdError {
  private final int errorCode;
  private final String errorMsg;

  public TPAdError(int errorCode, String errorMsg) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
