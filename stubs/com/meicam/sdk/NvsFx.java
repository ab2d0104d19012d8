// Stand-in for the Meicam video SDK (a renderer, not served): an effect. It keeps each parameter's
// value and its key frames, and answers a parameter at a time from its key frames (numbers are
// interpolated linearly between two key frames, other values hold until the next one).
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every setting is only stored, and no picture is ever changed: the SDK applies parameters,
 * regions, filter intensity and AR settings when it renders, but this stub never does. Key frame
 * control points and their modes are also only stored, under keys of the form "key@time". Values
 * between two key frames are therefore always interpolated linearly, never along the curve the
 * control points describe.
 */
public class NvsFx extends NvsObject {
    public static final int KEY_FRAME_FIND_MODE_INPUT_TIME_BEFORE = 1;
    public static final int KEY_FRAME_FIND_MODE_INPUT_TIME_AFTER = 2;

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, TreeMap<Long, Object>> keyFrames = new HashMap<>();
    private final Map<String, NvsControlPointPair> controlPoints = new HashMap<>();
    private final Map<String, NvsControlPointModePair> controlPointModes = new HashMap<>();
    private final NvsARSceneManipulate arSceneManipulate = new NvsARSceneManipulate();
    private float filterIntensity = 1;
    private long currentKeyFrameTime;
    private float[] region;
    private boolean regional;
    private float regionalFeatherWidth;
    int index;

    public int getIndex() {
        return index;
    }

    private void set(String key, Object value) {
        values.put(key, value);
    }

    private Object get(String key, Object def) {
        Object value = values.get(key);
        return value == null ? def : value;
    }

    private void setAtTime(String key, Object value, long time) {
        TreeMap<Long, Object> frames = keyFrames.get(key);
        if (frames == null) {
            frames = new TreeMap<>();
            keyFrames.put(key, frames);
        }
        frames.put(time, value);
    }

    private Object getAtTime(String key, long time, Object def) {
        TreeMap<Long, Object> frames = keyFrames.get(key);
        if (frames == null || frames.isEmpty()) {
            return get(key, def);
        }
        Map.Entry<Long, Object> before = frames.floorEntry(time);
        Map.Entry<Long, Object> after = frames.ceilingEntry(time);
        if (before == null) {
            return after.getValue();
        }
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue();
        }
        if (before.getValue() instanceof Number && after.getValue() instanceof Number) {
            double from = ((Number) before.getValue()).doubleValue();
            double to = ((Number) after.getValue()).doubleValue();
            double share = (double) (time - before.getKey()) / (after.getKey() - before.getKey());
            return from + (to - from) * share;
        }
        return before.getValue();
    }

    public void setFloatVal(String key, double value) {
        set(key, value);
    }

    public double getFloatVal(String key) {
        return ((Number) get(key, 0d)).doubleValue();
    }

    public void setFloatValAtTime(String key, double value, long time) {
        setAtTime(key, value, time);
    }

    public double getFloatValAtTime(String key, long time) {
        return ((Number) getAtTime(key, time, 0d)).doubleValue();
    }

    public void setIntVal(String key, int value) {
        set(key, value);
    }

    public int getIntVal(String key) {
        return ((Number) get(key, 0)).intValue();
    }

    public void setIntValAtTime(String key, int value, long time) {
        setAtTime(key, value, time);
    }

    public int getIntValAtTime(String key, long time) {
        return ((Number) getAtTime(key, time, 0)).intValue();
    }

    public void setBooleanVal(String key, boolean value) {
        set(key, value);
    }

    public boolean getBooleanVal(String key) {
        return (Boolean) get(key, false);
    }

    public void setBooleanValAtTime(String key, boolean value, long time) {
        setAtTime(key, value, time);
    }

    public boolean getBooleanValAtTime(String key, long time) {
        return (Boolean) getAtTime(key, time, false);
    }

    public void setStringVal(String key, String value) {
        set(key, value);
    }

    public String getStringVal(String key) {
        return (String) get(key, "");
    }

    public void setMenuVal(String key, String value) {
        set(key, value);
    }

    public String getMenuVal(String key) {
        return (String) get(key, "");
    }

    public void setColorVal(String key, NvsColor value) {
        set(key, value);
    }

    public NvsColor getColorVal(String key) {
        return (NvsColor) get(key, new NvsColor(0, 0, 0, 0));
    }

    public void setColorValAtTime(String key, NvsColor value, long time) {
        setAtTime(key, value, time);
    }

    public NvsColor getColorValAtTime(String key, long time) {
        return (NvsColor) getAtTime(key, time, new NvsColor(0, 0, 0, 0));
    }

    public void setPosition2DVal(String key, NvsPosition2D value) {
        set(key, value);
    }

    public NvsPosition2D getPosition2DVal(String key) {
        return (NvsPosition2D) get(key, new NvsPosition2D(0, 0));
    }

    public void setPosition2DValAtTime(String key, NvsPosition2D value, long time) {
        setAtTime(key, value, time);
    }

    public NvsPosition2D getPosition2DValAtTime(String key, long time) {
        return (NvsPosition2D) getAtTime(key, time, new NvsPosition2D(0, 0));
    }

    public void setArbDataVal(String key, Object value) {
        set(key, value);
    }

    public Object getArbDataVal(String key) {
        return get(key, null);
    }

    public void setArbDataValAtTime(String key, Object value, long time) {
        setAtTime(key, value, time);
    }

    public Object getArbDataValAtTime(String key, Object unused, long time) {
        return getAtTime(key, time, null);
    }

    public void setExprVar(String key, double value) {
        set(key, value);
    }

    public boolean removeKeyframeAtTime(String key, long time) {
        TreeMap<Long, Object> frames = keyFrames.get(key);
        return frames != null && frames.remove(time) != null;
    }

    /**
     * The key frame time nearest before (or after) the given time, or -1 when there is none.
     */
    public long findKeyframeTime(String key, long time, int flags) {
        TreeMap<Long, Object> frames = keyFrames.get(key);
        if (frames == null) {
            return -1;
        }
        Long found = flags == KEY_FRAME_FIND_MODE_INPUT_TIME_AFTER ? frames.higherKey(time) : frames.lowerKey(time);
        return found == null ? -1 : found;
    }

    public void setKeyFrameControlPoint(String key, long time, NvsControlPointPair pair) {
        controlPoints.put(key + "@" + time, pair);
    }

    public NvsControlPointPair getKeyFrameControlPoint(String key, long time) {
        return controlPoints.get(key + "@" + time);
    }

    public void setKeyFrameControlPointMode(String key, long time, NvsControlPointModePair pair) {
        controlPointModes.put(key + "@" + time, pair);
    }

    public NvsControlPointModePair getKeyFrameControlPointMode(String key, long time) {
        return controlPointModes.get(key + "@" + time);
    }

    public void setCurrentKeyFrameTime(long time) {
        currentKeyFrameTime = time;
    }

    public void setControlPoint(String key, NvsControlPointPair pair) {
        setKeyFrameControlPoint(key, currentKeyFrameTime, pair);
    }

    public NvsControlPointPair getControlPoint(String key) {
        return getKeyFrameControlPoint(key, currentKeyFrameTime);
    }

    public void setRegion(float[] region) {
        this.region = region;
    }

    public float[] getRegion() {
        return region;
    }

    public void setRegional(boolean regional) {
        this.regional = regional;
    }

    public boolean getRegional() {
        return regional;
    }

    public void setRegionalFeatherWidth(float width) {
        regionalFeatherWidth = width;
    }

    public float getRegionalFeatherWidth() {
        return regionalFeatherWidth;
    }

    public NvsARSceneManipulate getARSceneManipulate() {
        return arSceneManipulate;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }
}
