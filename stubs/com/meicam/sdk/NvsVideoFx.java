// Stand-in for the Meicam video SDK (a renderer, not served): a clip's video effect, built in
// (by name) or packaged (by package id).
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    public static final int VIDEOFX_TYPE_BUILTIN = 0;
    public static final int VIDEOFX_TYPE_PACKAGE = 1;

    private final int type;
    private final String name;

    NvsVideoFx(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getVideoFxType() {
        return type;
    }

    public String getBuiltinVideoFxName() {
        return type == VIDEOFX_TYPE_BUILTIN ? name : "";
    }

    public String getVideoFxPackageId() {
        return type == VIDEOFX_TYPE_PACKAGE ? name : "";
    }
}
