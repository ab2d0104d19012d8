package com.dorvilio.ads.enum_

/**
 * The app's ad positions: [type] is the key of the server's position config, [defaultUnitId] the
 * unit loaded there; SPLASH also has an app-open unit, [defaultUnitId2].
 */
enum class AdPositionType(val type: String, val defaultUnitId: String, val defaultUnitId2: String? = null) {
    SPLASH("splash", "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID", "YOUR_APP_OPEN_AD_UNIT_ID"),
    TEMPLATE_INTERSTITIAL("template_interstitial", "YOUR_TEMPLATE_INTERSTITIAL_AD_UNIT_ID"),
    BACK_HOME_INTERSTITIAL("back_home_interstitial", "YOUR_BACK_HOME_INTERSTITIAL_AD_UNIT_ID"),
    DISCOVERFLOW_NATIVE("discoverflow_native", "YOUR_DISCOVERFLOW_NATIVE_AD_UNIT_ID"),
    DISCOVERFLOW_NATIVE_FIRST("discoverflow_native_first", "YOUR_DISCOVERFLOW_NATIVE_FIRST_AD_UNIT_ID"),
    TEMPLATE_NATIVE("template_native", "YOUR_TEMPLATE_NATIVE_AD_UNIT_ID"),
    TEMPLATE_NATIVE_FIRST("template_native_first", "YOUR_TEMPLATE_NATIVE_FIRST_AD_UNIT_ID"),
    PHOTOS_NATIVE("photos_native", "YOUR_PHOTOS_NATIVE_AD_UNIT_ID"),
}
