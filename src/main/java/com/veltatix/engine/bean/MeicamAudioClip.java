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
    private float volume = 1;
    private double speed = 1;
    private int weight;
    private String name;

    public MeicamAudioClip(NvsAudioClip audioClip) {
        super(audioClip, "audio");
        loadData();
    }

    @Override
    public void loadData() {
        NvsAudioClip audioClip = getObject();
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
            audioClip.changeSpeed(speed, keepAudioPitch);
            loadData();
        }
    }

    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * How it was made: music, a recording ...
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setName(String name) {
        this.name = name;
    }
}
