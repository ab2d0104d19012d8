// Stand-in for the Meicam video SDK's engine (a renderer, not served). It renders nothing: it makes
// timelines, reads media files' lengths and sizes, keeps the position that a seek or a playback
// reaches (playback moves it on in real time on the main looper), and "compiles" a timeline by
// copying the timeline's first clip file to the output path on a worker thread, reporting progress
// and the end through the compile callbacks on the main looper.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    private static final long FRAME = 40_000;
    private static NvsStreamingContext instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private Hashtable<String, Object> compileConfigurations;
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback streamingEngineCallback;
    private NvsTimeline playing;
    private volatile boolean compileCanceled;
    private ImageGrabberCallback imageGrabberCallback;

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface PlaybackCallback {
        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface ImageGrabberCallback {
        void onImageGrabbedArrived(Bitmap bitmap, long timestamp);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);
    }

    /**
     * Creates the context on its first call; the SDK's getInstance instead gives null until
     * NvsStreamingContext.init has been called.
     */
    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        streamingEngineCallback = callback;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational videoFps) {
        return new NvsTimeline(videoRes, videoFps);
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return path == null ? null : NvsAVFileInfo.read(path);
    }

    public int getStreamingEngineState() {
        return state;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (streamingEngineCallback != null) {
                streamingEngineCallback.onStreamingEngineStateChanged(newState);
            }
        }
    }

    /**
     * Only records the timeline on the window; the SDK draws the connected timeline's frames into
     * it.
     */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.timeline = timeline;
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.position;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        stop();
        timeline.position = Math.max(0, Math.min(position, timeline.getDuration()));
        return true;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int videoSizeMode, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        stop();
        long last = end < 0 ? timeline.getDuration() : Math.min(end, timeline.getDuration());
        timeline.position = Math.max(0, start);
        playing = timeline;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeline.position = Math.min(timeline.position + FRAME, last);
                if (playbackCallback2 != null) {
                    playbackCallback2.onPlaybackTimelinePosition(timeline, timeline.position);
                }
                if (timeline.position < last) {
                    handler.postDelayed(this, FRAME / 1000);
                    return;
                }
                playing = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (playbackCallback != null) {
                    playbackCallback.onPlaybackEOF(timeline);
                }
            }
        }, FRAME / 1000);
        return true;
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    /**
     * The stub checks only that end is greater than start. It ignores the span itself, the
     * resolution grade, height, flags and the configurations set above, and copies the first
     * clip's file whole. The SDK encodes the timeline's span from start to end into a new file.
     */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath, int videoResolutionGrade, int videoHeight, int flags) {
        String source = firstFile(timeline);
        if (source == null || outputPath == null || end <= start) {
            return false;
        }
        stop();
        compileCanceled = false;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        new Thread(() -> {
            boolean written;
            try {
                for (int progress = 0; progress < 100 && !compileCanceled; progress += 25) {
                    int reported = progress;
                    handler.post(() -> {
                        if (compileCallback != null) {
                            compileCallback.onCompileProgress(timeline, reported);
                        }
                    });
                }
                Files.copy(new File(source).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                written = true;
            } catch (IOException e) {
                written = false;
            }
            boolean ok = written;
            handler.post(() -> {
                boolean canceled = compileCanceled;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (compileCallback != null) {
                    if (ok && !canceled) {
                        compileCallback.onCompileProgress(timeline, 100);
                        compileCallback.onCompileFinished(timeline);
                    } else if (!ok) {
                        compileCallback.onCompileFailed(timeline);
                    }
                }
                if (compileCallback2 != null && (ok || canceled)) {
                    compileCallback2.onCompileCompleted(timeline, canceled);
                }
            });
        }).start();
        return true;
    }

    /**
     * The file of the timeline's first clip, looking into a clip that plays a timeline.
     */
    private static String firstFile(NvsTimeline timeline) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        NvsVideoClip first = track == null ? null : track.getClipByIndex(0);
        if (first == null) {
            return null;
        }
        return first.getFilePath() != null ? first.getFilePath() : firstFile(first.getInternalTimeline());
    }

    public void stop() {
        if (state == STREAMING_ENGINE_STATE_COMPILE) {
            compileCanceled = true;
            return;
        }
        handler.removeCallbacksAndMessages(null);
        NvsTimeline stopped = playing;
        playing = null;
        setState(STREAMING_ENGINE_STATE_STOPPED);
        if (stopped != null && playbackCallback != null) {
            playbackCallback.onPlaybackStopped(stopped);
        }
    }

    /** A second context, for work beside the preview's. */
    public NvsStreamingContext createAuxiliaryStreamingContext(int flags) {
        return new NvsStreamingContext();
    }

    public void destoryAuxiliaryStreamingContext(NvsStreamingContext context) {
        if (context != null) {
            context.stop();
        }
    }

    /** The stand-in writes at once, so there is nothing to hold back. */
    public boolean pauseCompiling() {
        return state == STREAMING_ENGINE_STATE_COMPILE;
    }

    public boolean resumeCompiling() {
        return state == STREAMING_ENGINE_STATE_COMPILE;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == playing) {
            stop();
        }
        return timeline != null;
    }

    public void setImageGrabberCallback(ImageGrabberCallback callback) {
        imageGrabberCallback = callback;
    }

    /** A frame of the timeline at the scale; this stand-in draws no picture, so it is blank. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        if (timeline == null) {
            return null;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        double scale = proxyScale == null ? 1 : (double) proxyScale.num / proxyScale.den;
        return Bitmap.createBitmap(Math.max(1, (int) (res.imageWidth * scale)), Math.max(1, (int) (res.imageHeight * scale)), Bitmap.Config.ARGB_8888);
    }

    public boolean grabImageFromTimelineAsync(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        Bitmap bitmap = grabImageFromTimeline(timeline, timestamp, proxyScale);
        if (bitmap == null) {
            return false;
        }
        // Not on the playback's handler, so that stopping playback leaves a grab to arrive.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (imageGrabberCallback != null) {
                imageGrabberCallback.onImageGrabbedArrived(bitmap, timestamp);
            }
        });
        return true;
    }
}
