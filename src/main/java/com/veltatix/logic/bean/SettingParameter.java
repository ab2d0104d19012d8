package com.veltatix.logic.bean;

/**
 * The editor's settings, as PreferencesManager keeps them (in JSON).
 */
public class SettingParameter {
    /**
     * The export resolution picked in the settings; 3 is 1080p.
     */
    private int compileResolution;

    public int getCompileResolution() {
        return compileResolution;
    }
}
