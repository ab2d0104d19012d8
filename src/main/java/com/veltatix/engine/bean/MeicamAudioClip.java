package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;

/**
 * An audio clip of the timeline: the part trimIn..trimOut of its file, from its in point on.
 */
public class MeicamAudioClip extends ClipInfo<NvsAudioClip> {
    private String filePath;
    private long trimIn;
    private long trimOut;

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
}
