/*
 * Describes one audio stretch to recognize: its file path, its in and out points on the track, its
 * trim points and its playback speed. The two create methods fill it from a video clip or an audio
 * clip through setters that return this for chaining.
 */
package com.veltatix.speaker.bean;

import androidx.annotation.NonNull;

import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamVideoClip;

/**
 * description:语音识别参数
 */
public class VoiceParam {
    /**
     * 音频路径
     */
    private String path;
    /**
     * 音频位于轨道的入点
     */
    private long inP;
    /**
     * 音频位于轨道的出点
     */
    private long outP;
    /**
     * Trim in and out are copied unchanged from the clip in both create methods.
     */
    private long trInP;
    private long trOutP;
    /**
     * Stays 1.0 for audio clips, which never set it.
     */
    private double speed = 1.0;

    public static VoiceParam create(MeicamVideoClip clip) {
        // Only the length from inP to outP is scaled by speed; inP and the trims are not. An in point
        // of 1,000,000 and an out point of 4,000,000 at speed 2.0 give 7,000,000.
        long realOutPoint = clip.getInPoint() + (long) ((clip.getOutPoint() - clip.getInPoint()) * clip.getSpeed());
        // Speed, trim in and trim out are copied from the clip unchanged.
        return new VoiceParam().setPath(clip.getFilePath()).setInP(clip.getInPoint()).setOutP(realOutPoint).setSpeed(clip.getSpeed()).setTrInP(clip.getTrimIn()).setTrOutP(clip.getTrimOut());
    }

    public static VoiceParam create(MeicamAudioClip clip) {
        // The out point is copied as given, with no speed scaling.
        return new VoiceParam().setPath(clip.getFilePath()).setInP(clip.getInPoint()).setOutP(clip.getOutPoint()).setTrInP(clip.getTrimIn()).setTrOutP(clip.getTrimOut());
    }

    public long getInP() {
        return inP;
    }

    public long getOutP() {
        return outP;
    }

    public String getPath() {
        return path;
    }

    public double getSpeed() {
        return speed;
    }

    public long getTrInP() {
        return trInP;
    }

    public long getTrOutP() {
        return trOutP;
    }

    /**
     * Each setter returns this so create can chain every value into one expression.
     */
    public VoiceParam setInP(long inP) {
        this.inP = inP;
        return this;
    }

    public VoiceParam setOutP(long outP) {
        this.outP = outP;
        return this;
    }

    public VoiceParam setPath(String path) {
        this.path = path;
        return this;
    }

    public VoiceParam setSpeed(double speed) {
        this.speed = speed;
        return this;
    }

    public VoiceParam setTrInP(long trInP) {
        this.trInP = trInP;
        return this;
    }

    public VoiceParam setTrOutP(long trOutP) {
        this.trOutP = trOutP;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Speed is left out of this text.
        return "VoiceParam(path=" + path + ",inP=" + inP + ",outP=" + outP + ",trInP=" + trInP + ",trOutP=" + trOutP + ")";
    }
}
