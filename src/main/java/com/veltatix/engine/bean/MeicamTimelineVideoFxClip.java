/*
 * Mirrors a timeline effect, with two kinds of state. Intensity, region, regional flag, feather
 * width and region info are cached in fields: setters write the field and then the SDK effect when
 * one is attached, and loadData reads the first four back. The named parameter accessors (boolean,
 * float, int, string, menu, colour, position and object values) skip the cache and go straight to
 * the SDK effect, returning a default when no effect is attached. Display name, effect desc,
 * buildFx and the target clip exist only here.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.engine.util.ColorUtil;

/**
 * A video effect over a span of the timeline (an effect, filter, adjustment, mosaic or blur). Its
 * parameters live on the SDK effect; its name, region and intensity are kept here as well.
 */
public class MeicamTimelineVideoFxClip extends ClipInfo<NvsTimelineVideoFx> {
    private String displayName;
    /**
     * Starts at 1 and keeps that value until setIntensity or loadData changes it.
     */
    private float intensity = 1;
    private float[] regionData;
    private boolean regional;
    /**
     * Only sent to the SDK, never read back, so loadData leaves it as it was.
     */
    private MeicamMaskRegionInfo regionInfo;
    private float regionalFeatherWidth;
    /**
     * The video clip the effect follows (its track and index), -1 for none.
     */
    private int targetTrackIndex = -1;
    private int targetClipIndex = -1;
    /**
     * The effect: a built-in one's name or a package's id.
     */
    private String desc;
    /**
     * True for a built-in effect and false for a packaged one, as addTimelineVideoFxInClipList
     * sets it through setEffect.
     */
    private boolean buildFx;

    public MeicamTimelineVideoFxClip(NvsTimelineVideoFx videoFx, long inPoint, long outPoint) {
        super(videoFx, "timelineVideoFx");
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    /**
     * Reads the span-independent settings back from the SDK effect.
     */
    @Override
    public void loadData() {
        NvsTimelineVideoFx videoFx = getObject();
        if (videoFx != null) {
            // Without an SDK effect the cached values stay as they are; region info, desc, name
            // and target are never touched here.
            intensity = videoFx.getFilterIntensity();
            regionData = videoFx.getRegion();
            regional = videoFx.getRegional();
            regionalFeatherWidth = videoFx.getRegionalFeatherWidth();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        if (getObject() != null) {
            getObject().setFilterIntensity(intensity);
        }
    }

    public float[] getRegionData() {
        return regionData;
    }

    public void setRegionData(float[] regionData) {
        this.regionData = regionData;
        if (getObject() != null) {
            getObject().setRegion(regionData);
        }
    }

    public boolean isRegional() {
        return regional;
    }

    public void setRegional(boolean regional) {
        this.regional = regional;
        if (getObject() != null) {
            getObject().setRegional(regional);
        }
    }

    public MeicamMaskRegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(MeicamMaskRegionInfo regionInfo) {
        this.regionInfo = regionInfo;
        // A null region info is stored locally but not passed on, so the SDK keeps its earlier
        // region info.
        if (getObject() != null && regionInfo != null) {
            getObject().setArbDataVal("Region Info", regionInfo.getMaskRegionInfo());
        }
    }

    public float getRegionalFeatherWidth() {
        return regionalFeatherWidth;
    }

    public void setRegionalFeatherWidth(float regionalFeatherWidth) {
        this.regionalFeatherWidth = regionalFeatherWidth;
        if (getObject() != null) {
            getObject().setRegionalFeatherWidth(regionalFeatherWidth);
        }
    }

    public String getDesc() {
        return desc;
    }

    public boolean isBuildFx() {
        return buildFx;
    }

    public void setEffect(String desc, boolean buildFx) {
        this.desc = desc;
        this.buildFx = buildFx;
    }

    public int getTargetTrackIndex() {
        return targetTrackIndex;
    }

    public int getTargetClipIndex() {
        return targetClipIndex;
    }

    public void setTarget(int trackIndex, int clipIndex) {
        targetTrackIndex = trackIndex;
        targetClipIndex = clipIndex;
    }

    public void setBooleanVal(String key, boolean value) {
        if (getObject() != null) {
            getObject().setBooleanVal(key, value);
        }
    }

    public boolean getBooleanVal(String key) {
        // Gives false when no SDK effect is attached, which looks the same as a stored false.
        return getObject() != null && getObject().getBooleanVal(key);
    }

    public void setFloatVal(String key, float value) {
        if (getObject() != null) {
            getObject().setFloatVal(key, value);
        }
    }

    public float getFloatVal(String key, float defaultValue) {
        // The default is used only when no effect is attached; otherwise the SDK value, narrowed
        // to float, is returned even for an unknown key.
        return getObject() == null ? defaultValue : (float) getObject().getFloatVal(key);
    }

    public void setIntVal(String key, int value) {
        if (getObject() != null) {
            getObject().setIntVal(key, value);
        }
    }

    public int getIntVal(String key) {
        // Gives 0 when no effect is attached.
        return getObject() == null ? 0 : getObject().getIntVal(key);
    }

    public void setStringVal(String key, String value) {
        if (getObject() != null) {
            getObject().setStringVal(key, value);
        }
    }

    public String getStringVal(String key) {
        return getObject() == null ? null : getObject().getStringVal(key);
    }

    public void setMenuVal(String key, String value) {
        if (getObject() != null) {
            getObject().setMenuVal(key, value);
        }
    }

    public String getMenuVal(String key) {
        return getObject() == null ? null : getObject().getMenuVal(key);
    }

    /**
     * A colour as "#AARRGGBB" or "#RRGGBB".
     */
    public void setColor(String key, String color) {
        if (getObject() != null) {
            // The hex string is converted to the SDK colour by ColorUtil, and getColor converts
            // back to hex.
            getObject().setColorVal(key, ColorUtil.colorToNvsColor(color));
        }
    }

    public String getColor(String key) {
        return getObject() == null ? null : ColorUtil.nvsColorToHexString(getObject().getColorVal(key));
    }

    public void setPosition2DVal(String key, MeicamPosition2D value) {
        if (getObject() != null) {
            // The value must not be null, since its coordinates are read to build the SDK
            // position.
            getObject().setPosition2DVal(key, new NvsPosition2D(value.x, value.y));
        }
    }

    public MeicamPosition2D getPosition2DVal(String key) {
        if (getObject() == null) {
            return null;
        }
        NvsPosition2D position = getObject().getPosition2DVal(key);
        // Returns a fresh object on each call; changing it has no effect on the SDK until it is
        // passed to setPosition2DVal.
        return new MeicamPosition2D(position.x, position.y);
    }

    public void setObjectVal(String key, Object value) {
        if (getObject() != null) {
            // A mask region is unwrapped to its SDK form, as setRegionInfo does, and any other
            // value is passed on unchanged.
            getObject().setArbDataVal(key, value instanceof MeicamMaskRegionInfo ? ((MeicamMaskRegionInfo) value).getMaskRegionInfo() : value);
        }
    }

    public Object getObjectVal(String key) {
        return getObject() == null ? null : getObject().getArbDataVal(key);
    }
}
