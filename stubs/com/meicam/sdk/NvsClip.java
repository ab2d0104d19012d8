// Stand-in for the Meicam video SDK (a renderer, not served): a clip on a track. It plays
// trimIn..trimOut of its file at its speed from inPoint on the timeline; changing a trim or the
// speed moves its out point and the clips after it on the track.
package com.meicam.sdk;

public class NvsClip extends NvsObject {
    private String filePath;
    long trimIn;
    long trimOut;
    long inPoint;
    long fileDuration = Long.MAX_VALUE;
    double speed = 1;
    private String curvesSpeed = "";
    int index;
    NvsTrack track;

    NvsClip(String filePath, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean changeFilePath(String filePath) {
        if (filePath == null) {
            return false;
        }
        this.filePath = filePath;
        return true;
    }

    public int getIndex() {
        return index;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + Math.round((trimOut - trimIn) / speed);
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * A trim in before the file's start or not before the trim out is refused; the trim in in
     * force is returned.
     */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        if (newTrimIn >= 0 && newTrimIn < trimOut) {
            trimIn = newTrimIn;
            relayout();
        }
        return trimIn;
    }

    /**
     * A trim out not after the trim in is refused; one past the file's end stops at the end.
     */
    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        if (newTrimOut > trimIn) {
            trimOut = Math.min(newTrimOut, fileDuration);
            relayout();
        }
        return trimOut;
    }

    public boolean moveTrimPoint(long offset) {
        if (trimIn + offset < 0) {
            return false;
        }
        trimIn += offset;
        trimOut += offset;
        return true;
    }

    public void changeSpeed(double speed) {
        changeSpeed(speed, true);
    }

    public void changeSpeed(double speed, boolean keepAudioPitch) {
        if (speed > 0) {
            this.speed = speed;
            curvesSpeed = "";
            relayout();
        }
    }

    /**
     * A curve keeps its text; the clip then plays at its average speed, which this stand-in takes as 1.
     */
    public boolean changeCurvesVariableSpeed(String curve, boolean keepAudioPitch) {
        curvesSpeed = curve == null ? "" : curve;
        speed = 1;
        relayout();
        return true;
    }

    public String getClipVariableSpeedCurvesString() {
        return curvesSpeed;
    }

    public long GetClipPosByTimelinePosCurvesVariableSpeed(long timelinePos) {
        return Math.round(timelinePos * speed);
    }

    public long GetTimelinePosByClipPosCurvesVariableSpeed(long clipPos) {
        return Math.round(clipPos / speed);
    }

    void relayout() {
        if (track != null) {
            track.relayout();
        }
    }
}
