// Stand-in for the Meicam video SDK (a renderer, not served): a video or image clip. It keeps its
// effects (normal, raw and audio, each list indexed in order), its property effect and every
// setting made on it, and returns them; it renders nothing.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final int videoType;
    private final List<NvsVideoFx> fxs = new ArrayList<>();
    private final List<NvsVideoFx> rawFxs = new ArrayList<>();
    private final List<NvsAudioFx> audioFxs = new ArrayList<>();
    private final NvsVideoFx propertyVideoFx = new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_BUILTIN, "Property");
    private boolean propertyVideoFxEnabled;

    {
        propertyVideoFx.setFloatVal("Opacity", 1);
    }
    NvsTimeline internalTimeline;
    private float pan;
    private float scan;
    private int imageMotionMode;
    private boolean imageMotionAnimationEnabled = true;
    private int extraVideoRotation;
    private int blendingMode;
    private int roleInTheme;
    private float volume = 1;
    private long audioFadeInDuration;
    private long audioFadeOutDuration;
    private boolean playInReverse;

    NvsVideoClip(String filePath, long trimIn, long trimOut, int videoType) {
        super(filePath, trimIn, trimOut);
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    private static <T extends NvsFx> T insert(List<T> list, T fx, int index) {
        list.add(Math.max(0, Math.min(index, list.size())), fx);
        reindex(list);
        return fx;
    }

    private static void reindex(List<? extends NvsFx> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).index = i;
        }
    }

    private static boolean remove(List<? extends NvsFx> list, int index) {
        if (index < 0 || index >= list.size()) {
            return false;
        }
        list.remove(index);
        reindex(list);
        return true;
    }

    private static <T> T at(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        return insertBuiltinFx(name, fxs.size());
    }

    public NvsVideoFx insertBuiltinFx(String name, int index) {
        return insert(fxs, new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_BUILTIN, name), index);
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        return insertPackagedFx(packageId, fxs.size());
    }

    public NvsVideoFx insertPackagedFx(String packageId, int index) {
        return insert(fxs, new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_PACKAGE, packageId), index);
    }

    public int getFxCount() {
        return fxs.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return at(fxs, index);
    }

    public boolean removeFx(int index) {
        return remove(fxs, index);
    }

    public void removeAllFx() {
        fxs.clear();
    }

    public NvsVideoFx appendRawBuiltinFx(String name) {
        return insertRawBuiltinFx(name, rawFxs.size());
    }

    public NvsVideoFx insertRawBuiltinFx(String name, int index) {
        return insert(rawFxs, new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_BUILTIN, name), index);
    }

    public NvsVideoFx appendRawPackagedFx(String packageId) {
        return insert(rawFxs, new NvsVideoFx(NvsVideoFx.VIDEOFX_TYPE_PACKAGE, packageId), rawFxs.size());
    }

    public int getRawFxCount() {
        return rawFxs.size();
    }

    public NvsVideoFx getRawFxByIndex(int index) {
        return at(rawFxs, index);
    }

    public boolean removeRawFx(int index) {
        return remove(rawFxs, index);
    }

    public NvsAudioFx appendAudioFx(String name) {
        return insert(audioFxs, new NvsAudioFx(name), audioFxs.size());
    }

    public int getAudioFxCount() {
        return audioFxs.size();
    }

    public NvsAudioFx getAudioFxByIndex(int index) {
        return at(audioFxs, index);
    }

    public boolean removeAudioFx(int index) {
        return remove(audioFxs, index);
    }

    public NvsVideoFx enablePropertyVideoFx(boolean enable) {
        propertyVideoFxEnabled = enable;
        return propertyVideoFx;
    }

    public boolean isPropertyVideoFxEnabled() {
        return propertyVideoFxEnabled;
    }

    public NvsVideoFx getPropertyVideoFx() {
        return propertyVideoFx;
    }

    public float getOpacity() {
        return propertyVideoFxEnabled ? (float) propertyVideoFx.getFloatVal("Opacity") : 1;
    }

    public NvsTimeline getInternalTimeline() {
        return internalTimeline;
    }

    public NvsPanAndScan getPanAndScan() {
        return new NvsPanAndScan(pan, scan);
    }

    public void setPanAndScan(float pan, float scan) {
        this.pan = pan;
        this.scan = scan;
    }

    public int getImageMotionMode() {
        return imageMotionMode;
    }

    public void setImageMotionMode(int imageMotionMode) {
        this.imageMotionMode = imageMotionMode;
    }

    public boolean getImageMotionAnimationEnabled() {
        return imageMotionAnimationEnabled;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    public void setExtraVideoRotation(int rotation) {
        extraVideoRotation = rotation;
    }

    public int getBlendingMode() {
        return blendingMode;
    }

    public void setBlendingMode(int blendingMode) {
        this.blendingMode = blendingMode;
    }

    public int getRoleInTheme() {
        return roleInTheme;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume, volume);
    }

    /**
     * The right gain is dropped in this stub, so getVolumeGain reports the left gain on both
     * sides; the SDK keeps the two channels' gains apart.
     */
    public void setVolumeGain(float left, float right) {
        volume = left;
    }

    public long getAudioFadeInDuration() {
        return audioFadeInDuration;
    }

    public void setAudioFadeInDuration(long duration) {
        audioFadeInDuration = duration;
    }

    public long getAudioFadeOutDuration() {
        return audioFadeOutDuration;
    }

    public void setAudioFadeOutDuration(long duration) {
        audioFadeOutDuration = duration;
    }

    public boolean getPlayInReverse() {
        return playInReverse;
    }

    public void enableRawSourceMode(boolean enable) {
    }

    public void enableVideoClipROI(boolean enable) {
    }

    public void disableAmbiguousCrop(boolean disable) {
    }

    /**
     * No caption is ever added to a clip in this stand-in.
     */
    public NvsClipCaption getFirstCaption() {
        return null;
    }

    public NvsClipCaption getNextCaption(NvsClipCaption caption) {
        return null;
    }

    public NvsClipCompoundCaption getFirstCompoundCaption() {
        return null;
    }

    public NvsClipCompoundCaption getNextCompoundCaption(NvsClipCompoundCaption caption) {
        return null;
    }
}
