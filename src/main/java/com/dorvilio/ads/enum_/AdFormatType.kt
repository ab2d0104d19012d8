/*
 * Lists five ad formats: reward, interstitial, native, banner and splash.
 */
package com.dorvilio.ads.enum_

enum class AdFormatType {
    REWARD,
    INTERSTITIAL,
    NATIVE,
    BANNER,
    SPLASH
}
