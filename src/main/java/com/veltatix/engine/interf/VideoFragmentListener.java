package com.veltatix.engine.interf;

import com.meicam.sdk.NvsTimeline;

/**
 * What a preview fragment tells its host of the playback.
 */
public interface VideoFragmentListener {
    void streamingEngineStateChanged(int state);

    void playbackTimelinePosition(NvsTimeline timeline, long stamp);

    void playStopped(NvsTimeline timeline);

    void onSeekingTimelinePosition(NvsTimeline timeline, long stamp);

    void playBackEOF(NvsTimeline timeline);

    void connectTimelineWithLiveWindow();
}
