package com.veltatix.logic.manager;

import android.content.Context;

import com.veltatix.base.utils.Utils;

/**
 * The editor's saved preferences.
 */
public class PreferencesManager {
    private static final PreferencesManager INSTANCE = new PreferencesManager();

    public static PreferencesManager get() {
        return INSTANCE;
    }

    /**
     * The settings in JSON (see SettingParameter), null before any were saved.
     */
    public String getSettingParams() {
        return Utils.getApp().getSharedPreferences("editor_preferences", Context.MODE_PRIVATE).getString("setting_params", null);
    }
}
