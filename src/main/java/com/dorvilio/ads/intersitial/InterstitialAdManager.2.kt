package com.dorvilio.ads.intersitial

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * One-line log text; every property is read at call time.
 */
fun InterstitialAd.string() = "InterstitialAd:adUnitId:${adUnitId} placementId:${placementId} responseInfo:${responseInfo} "

/**
 * valueMicros is millionths of the currency unit, e.g. 1500000 = 1.5.
 */
fun AdValue.string() = "adValue:precisionType:${precisionType} currencyCode:${currencyCode} valueMicros:${valueMicros}"
