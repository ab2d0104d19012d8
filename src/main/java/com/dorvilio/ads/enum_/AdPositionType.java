package com.dorvilio.ads.enum_;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's ad positions: type is the key of the server's position config, defaultUnitId the unit
 * loaded there; SPLASH also has an app-open unit, defaultUnitId2. (Java, since callers read the
 * unit both as the property defaultUnitId and as getDefaultUnitId().)
 */
public enum AdPositionType {
    SPLASH("splash", "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID", "YOUR_APP_OPEN_AD_UNIT_ID"),
    TEMPLATE_INTERSTITIAL("template_interstitial", "YOUR_TEMPLATE_INTERSTITIAL_AD_UNIT_ID", null),
    BACK_HOME_INTERSTITIAL("back_home_interstitial", "YOUR_BACK_HOME_INTERSTITIAL_AD_UNIT_ID", null),
    DISCOVERFLOW_NATIVE("discoverflow_native", "YOUR_DISCOVERFLOW_NATIVE_AD_UNIT_ID", null),
    DISCOVERFLOW_NATIVE_FIRST("discoverflow_native_first", "YOUR_DISCOVERFLOW_NATIVE_FIRST_AD_UNIT_ID", null),
    TEMPLATE_NATIVE("template_native", "YOUR_TEMPLATE_NATIVE_AD_UNIT_ID", null),
    TEMPLATE_NATIVE_FIRST("template_native_first", "YOUR_TEMPLATE_NATIVE_FIRST_AD_UNIT_ID", null),
    PHOTOS_NATIVE("photos_native", "YOUR_PHOTOS_NATIVE_AD_UNIT_ID", null);

    private final String type;
    private final String defaultUnitId;
    @Nullable
    private final String defaultUnitId2;

    AdPositionType(String type, String defaultUnitId, @Nullable String defaultUnitId2) {
        this.type = type;
        this.defaultUnitId = defaultUnitId;
        this.defaultUnitId2 = defaultUnitId2;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String getDefaultUnitId() {
        return defaultUnitId;
    }

    @Nullable
    public String getDefaultUnitId2() {
        return defaultUnitId2;
    }
}
