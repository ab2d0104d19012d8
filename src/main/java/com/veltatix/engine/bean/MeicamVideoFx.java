/*
 * Mirrors one SDK video effect: each parameter, the intensity and the attachments are stored here
 * and written to the bound NvsVideoFx at once when one is bound, otherwise kept until
 * bindToTimeline replays them. Every typed setter except setExprVar goes through set and apply,
 * which pick the SDK call from the type string stored with the parameter. Getters read only the
 * stored values, except getFloatValAtTime. parseToLocalData saves the type, sub type, desc,
 * intensity and parameters; recoverFromLocalData brings back the intensity and parameters;
 * recoverFromTimelineData binds an existing SDK effect.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsPosition2D;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.engine.adapter.TimelineDataParserAdapter;
import com.veltatix.engine.interf.IKeyFrameProcessor;
import com.veltatix.engine.local.LMeicamFxParam;
import com.veltatix.engine.local.LMeicamVideoFx;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.engine.util.DeepCopyUtil;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A clip's video effect: its kind (type "builtin", "package", "rawBuiltin" ...; sub type such as
 * "clipFilter", "adjust", "mask"; desc, the effect name or package id), its span, intensity and
 * parameter values. Every value is kept here and written to the bound SDK effect.
 */
public class MeicamVideoFx extends NvsObject<NvsVideoFx> implements Cloneable, TimelineDataParserAdapter<LMeicamVideoFx>,
        IKeyFrameProcessor<NvsVideoFx> {
    /**
     * What getFloatVal gives for a parameter that was never set.
     */
    public static final float INVALID_VALUE = -10000;

    private final String type;
    private String subType;
    private final String desc;
    private int index;
    private long inPoint;
    private long outPoint;
    private float intensity = 1;
    /**
     * One entry per parameter key. Setting a key again, even with another type, replaces its
     * entry, and LinkedHashMap keeps the key's first position. bindToTimeline and fillLocalData
     * walk the map in that order.
     */
    private final Map<String, MeicamFxParam<?>> params = new LinkedHashMap<>();
    private final Map<String, String> attachments = new LinkedHashMap<>();
    /**
     * A set, so adding a tag twice keeps one copy.
     */
    private final Set<String> timelineFxTags = new LinkedHashSet<>();
    private long inPointInClip;
    private long outPointInClip;
    /**
     * Transient, so it is not serialized; keyFrameProcessor() creates it whenever it is null.
     */
    private transient KeyFrameProcessor<NvsVideoFx> keyFrameProcessor;

    public MeicamVideoFx(NvsVideoFx videoFx, String type, String subType, String desc) {
        super(videoFx);
        this.type = type;
        this.subType = subType;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // The value is kept even with no SDK effect bound, and bindToTimeline writes it later.
        if (getObject() != null) {
            getObject().setFilterIntensity(intensity);
        }
    }

    /**
     * Keeps the value and writes it to the bound SDK effect.
     */
    private void set(String type, String key, Object value) {
        // A new MeicamFxParam replaces any earlier one for the key, so the last setter called
        // decides which SDK call the key goes through.
        MeicamFxParam<Object> param = new MeicamFxParam<>(type, key, value);
        params.put(key, param);
        // apply does nothing while no effect is bound or the value is null, but the entry stays in
        // params for bindToTimeline.
        apply(getObject(), param);
    }

    private Object get(String key) {
        MeicamFxParam<?> param = params.get(key);
        // Null both for a key never set and for a key set to null.
        return param == null ? null : param.getValue();
    }

    private static void apply(NvsVideoFx videoFx, MeicamFxParam<?> param) {
        Object value = param.getValue();
        if (videoFx == null || value == null) {
            return;
        }
        String key = param.getKey();
        // The type string chosen by the public setter picks the SDK call; "float" and any string
        // not listed fall to the default branch, which needs a Number.
        switch (param.getType()) {
            case "int":
                videoFx.setIntVal(key, ((Number) value).intValue());
                break;
            case "boolean":
                videoFx.setBooleanVal(key, (Boolean) value);
                break;
            case "menu":
                videoFx.setMenuVal(key, (String) value);
                break;
            case "color":
                // The stored text, such as "#000000", is converted by ColorUtil only here, so
                // getColor gives back the text as it was set.
                videoFx.setColorVal(key, ColorUtil.colorToNvsColor((String) value));
                break;
            case "Position2D":
                // The stored MeicamPosition2D's x and y are copied into a new NvsPosition2D on
                // each call.
                videoFx.setPosition2DVal(key, new NvsPosition2D(((MeicamPosition2D) value).x, ((MeicamPosition2D) value).y));
                break;
            case "Object":
                // A MeicamMaskRegionInfo is unwrapped to what its getMaskRegionInfo returns; any
                // other value goes to the SDK as it is.
                videoFx.setArbDataVal(key, value instanceof MeicamMaskRegionInfo ? ((MeicamMaskRegionInfo) value).getMaskRegionInfo() : value);
                break;
            case "string":
                videoFx.setStringVal(key, (String) value);
                break;
            case "expr":
                videoFx.setExprVar(key, ((Number) value).doubleValue());
                break;
            default:
                videoFx.setFloatVal(key, ((Number) value).doubleValue());
        }
    }

    public void setFloatVal(String key, float value) {
        set("float", key, value);
    }

    public float getFloatVal(String key) {
        return getFloatVal(key, INVALID_VALUE);
    }

    public float getFloatVal(String key, float defaultValue) {
        Object value = get(key);
        // Any stored Number counts, so a key set by setIntVal("k", 3) reads as 3.0. A key never
        // set, or one holding text, gives the default, which is INVALID_VALUE in the one-argument
        // form.
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    /**
     * The value at a time of the timeline, after the key frames the SDK effect holds.
     */
    public float getFloatValAtTime(String key, long time) {
        // With no effect bound the stored value is used, and a key never set gives 0 here, not
        // INVALID_VALUE.
        return getObject() == null ? getFloatVal(key, 0) : (float) getObject().getFloatValAtTime(key, time);
    }

    public void setIntVal(String key, int value) {
        set("int", key, value);
    }

    public int getIntVal(String key) {
        Object value = get(key);
        // intValue truncates a stored float, so 2.7 reads as 2; an unset key gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void setBooleanVal(String key, boolean value) {
        set("boolean", key, value);
    }

    public boolean getBooleanVal(String key) {
        // False for an unset key or for any value that is not a Boolean.
        return Boolean.TRUE.equals(get(key));
    }

    public void setStringVal(String key, String value) {
        set("string", key, value);
    }

    public String getStringVal(String key) {
        // Null for an unset key; the cast needs the key to hold text.
        return (String) get(key);
    }

    public void setMenuVal(String key, String value) {
        set("menu", key, value);
    }

    public String getMenuVal(String key) {
        return (String) get(key);
    }

    /**
     * A colour as "#AARRGGBB" or "#RRGGBB".
     */
    public void setColor(String key, String color) {
        set("color", key, color);
    }

    public String getColor(String key) {
        return (String) get(key);
    }

    public void setPosition2DVal(String key, MeicamPosition2D value) {
        set("Position2D", key, value);
    }

    public MeicamPosition2D getPosition2DVal(String key) {
        return (MeicamPosition2D) get(key);
    }

    public void setObjectVal(String key, Object value) {
        set("Object", key, value);
    }

    public Object getObjectVal(String key) {
        return get(key);
    }

    public void setExprVar(String key, double value) {
        // Stored with type "expr", so bindToTimeline replays it through apply's setExprVar branch.
        params.put(key, new MeicamFxParam<>("expr", key, value));
        if (getObject() != null) {
            getObject().setExprVar(key, value);
        }
    }

    public void addTimelineFxTag(String tag) {
        timelineFxTags.add(tag);
    }

    public void removeTimelineFxTag(String tag) {
        timelineFxTags.remove(tag);
    }

    public boolean hasTag(String tag) {
        return timelineFxTags.contains(tag);
    }

    public long getInPointInClip() {
        return inPointInClip;
    }

    /**
     * Only stores the value; the SDK effect is not touched.
     */
    public void changInPointInClip(long inPoint) {
        inPointInClip = inPoint;
    }

    public long getOutPointInClip() {
        return outPointInClip;
    }

    public void changOutPointInClip(long outPoint) {
        outPointInClip = outPoint;
    }

    public void setAttachment(String key, String value) {
        // Kept in attachments as well, so bindToTimeline writes it to a later bound effect.
        attachments.put(key, value);
        if (getObject() != null) {
            getObject().setAttachment(key, value);
        }
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }

    /**
     * Marks the SDK effect with this effect's kind, so that it is known again when read back.
     */
    public void setAttachment() {
        // subType can change through setSubType, so calling this again writes the current one.
        setAttachment("type", type);
        setAttachment("subType", subType);
        setAttachment("desc", desc);
    }

    /**
     * A deep copy, not bound to any SDK effect.
     */
    @Override
    public MeicamVideoFx clone() {
        return (MeicamVideoFx) DeepCopyUtil.deepClone(this);
    }

    public KeyFrameProcessor<NvsVideoFx> keyFrameProcessor() {
        // Created once and then reused; a null field, as after deserialization, gets a new
        // processor here.
        if (keyFrameProcessor == null) {
            keyFrameProcessor = new KeyFrameProcessor<>(this);
        }
        return keyFrameProcessor;
    }

    /**
     * Writes the intensity, every parameter, the attachments and the key frames to the bound SDK
     * effect.
     */
    public void bindToTimeline() {
        NvsVideoFx videoFx = getObject();
        // Nothing to write without an SDK effect; the stored values wait for a later call.
        if (videoFx == null) {
            return;
        }
        videoFx.setFilterIntensity(intensity);
        // Parameters go out in params' order, and apply skips any whose value is null.
        for (MeicamFxParam<?> param : params.values()) {
            apply(videoFx, param);
        }
        for (Map.Entry<String, String> attachment : attachments.entrySet()) {
            videoFx.setAttachment(attachment.getKey(), attachment.getValue());
        }
        // Going through keyFrameProcessor() rather than the field means this call never meets a
        // null processor.
        keyFrameProcessor().bindToTimeline();
    }

    /**
     * The Positioner's background, as set before, written again.
     */
    public void setBackground() {
        // Rewrites everything the effect holds, not only the background parameters.
        bindToTimeline();
    }

    /**
     * The Positioner's first background: a black solid colour.
     */
    public void setDefaultBackground() {
        // Both go through the typed setters, so they are stored and reach the SDK effect at once
        // when one is bound.
        setMenuVal("Background Mode", "Color Solid");
        setColor("Background Color", "#000000");
    }

    @Override
    public LMeicamVideoFx parseToLocalData() {
        LMeicamVideoFx local = new LMeicamVideoFx();
        fillLocalData(local);
        return local;
    }

    protected void fillLocalData(LMeicamVideoFx local) {
        // Attachments, timeline tags, index and the in and out points are not written to the saved
        // form.
        local.setType(type);
        local.setSubType(subType);
        local.setDesc(desc);
        local.setIntensity(intensity);
        for (MeicamFxParam<?> param : params.values()) {
            local.getParamList().add(param.parseToLocalData());
        }
    }

    @Override
    public void recoverFromLocalData(LMeicamVideoFx local) {
        // setIntensity and set write straight to the SDK effect when one is bound; type, sub type
        // and desc are final and are not read back here.
        setIntensity(local.getIntensity());
        for (LMeicamFxParam<?> param : local.getParamList()) {
            set(param.getType(), param.getKey(), param.getValue());
        }
    }

    /**
     * Binds the SDK effect and takes over its intensity.
     */
    @Override
    public void recoverFromTimelineData(com.meicam.sdk.NvsObject object) {
        // Any other kind of object is ignored and leaves the binding as it was.
        if (object instanceof NvsVideoFx) {
            setObject((NvsVideoFx) object);
            // The SDK's intensity replaces the stored one; the stored parameters are neither read
            // from nor written to the newly bound effect here.
            intensity = ((NvsFx) object).getFilterIntensity();
        }
    }
}
