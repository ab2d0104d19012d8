/*
 * Models an audio clip over its NvsAudioClip. The constructor and the trim and speed setters call
 * loadData, which copies the path, trims, speed and in and out points from the SDK clip, so those
 * fields hold what the SDK reports rather than the arguments given. Volume, fades, type, name,
 * waveform, draw text and channel file are kept only in this model. With no SDK clip, the trim and
 * speed setters do nothing.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;

/**
 * An audio clip of the timeline: the part trimIn..trimOut of its file, from its in point on.
 */
public class MeicamAudioClip extends ClipInfo<NvsAudioClip> {
    private String filePath;
    private long trimIn;
    private long trimOut;
    private long originalDuration;
    /**
     * Defaults of 1 give a clip that has not been read from the SDK full volume and normal speed.
     */
    private float volume = 1;
    private double speed = 1;
    /**
     * How it was made: music, a recording (2) ...
     */
    private int audioType;
    private String drawText;
    /**
     * Starts as an empty array rather than null, so its length can be read without a check.
     */
    private float[] recordArray = new float[0];
    private long fadeInDuration;
    private long fadeOutDuration;
    private String leftChannelUrl;
    private String name;

    public MeicamAudioClip(NvsAudioClip audioClip) {
        super(audioClip, "audio");
        // Reads from the SDK right away so a new model starts with the clip's values; an override
        // in a subclass would run before that subclass's fields are initialised.
        loadData();
    }

    @Override
    public void loadData() {
        NvsAudioClip audioClip = getObject();
        // With no SDK clip the fields keep whatever values they had.
        if (audioClip != null) {
            filePath = audioClip.getFilePath();
            trimIn = audioClip.getTrimIn();
            trimOut = audioClip.getTrimOut();
            speed = audioClip.getSpeed();
            inPoint = audioClip.getInPoint();
            outPoint = audioClip.getOutPoint();
        }
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimIn(long trimIn) {
        NvsAudioClip audioClip = getObject();
        if (audioClip != null) {
            // The argument is not stored here; loadData then reads trimIn, trimOut, speed and both
            // points back, so the fields hold what the SDK ended with.
            audioClip.changeTrimInPoint(trimIn, true);
            loadData();
        }
    }

    public void setTrimOut(long trimOut) {
        NvsAudioClip audioClip = getObject();
        if (audioClip != null) {
            audioClip.changeTrimOutPoint(trimOut, true);
            loadData();
        }
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed, boolean keepAudioPitch) {
        NvsAudioClip audioClip = getObject();
        if (audioClip != null) {
            // keepAudioPitch goes only to the SDK; the readback that follows refreshes speed and
            // the in and out points.
            audioClip.changeSpeed(speed, keepAudioPitch);
            loadData();
        }
    }

    /**
     * The length of the whole file.
     */
    public long getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The text drawn on the clip in its track.
     */
    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    /**
     * A recording's waveform, as drawn in its track.
     */
    public float[] getRecordArray() {
        return recordArray;
    }

    public void setRecordArray(float[] recordArray) {
        this.recordArray = recordArray;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    /**
     * The left channel's file of a clip played from a server, none for a local one.
     */
    public String getLeftChannelUrl() {
        return leftChannelUrl;
    }
}
