/*
 * Exports the editor's current timeline to a video file through the shared EditorEngine and passes
 * engine compile events on to a CompileListener. initTimeline must run first: it picks the
 * timeline to export, creates the params table and registers an engine callback observer.
 * compileVideo then builds a save path and asks the engine to compile. The observer's callbacks
 * report progress, scan the finished file, or delete the output on cancel or failure. onDestroy
 * unregisters the observer and stops a compile that is still running.
 */
package com.veltatix.engine;

import android.net.Uri;
import android.text.TextUtils;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.MediaUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.PathUtils;

import java.util.Hashtable;

public class TimelineCompiler {
    private static final String TAG = "TimelineCompiler";
    /**
     * Timeline that gets exported; it stays null until initTimeline runs, and both compileVideo
     * overloads return early while it is null.
     */
    private MeicamTimeline mTimeline;
    private Hashtable<String, Object> mParamsTable;
    /**
     * Set on each compile and cleared to null after a completion that was not cancelled, after
     * which deleteCompileFailedData returns without doing anything.
     */
    private String mVideoSavePath;
    /**
     * Resolution number that getCustomHeight combines with the timeline's make ratio to give the
     * output height; the shown code never changes it from 720.
     */
    private int mCompileResolutionNum = 720;
    private float mBaseResolution = 1.0f;
    private float mBaseFrameRate = 1.0f;
    private EngineCallbackObserver mCallbackObserver;
    private CompileListener mCompileListener;
    private NvsStreamingContext mStreamingContext;
    /**
     * True from an accepted compile start until onCompileCompleted; onDestroy checks it to decide
     * whether to stop the engine.
     */
    private boolean isCompile = false;
    public TimelineCompiler() {
    }

    /**
     * Compile the entire timeline
     */
    public void compileVideo() {
        if (mTimeline == null) return;
        // Exports the whole timeline, from 0 to its duration.
        compileVideo(0, mTimeline.getDuration());
    }

    public void compileVideo(long start, long end) {
        if (mTimeline == null)
            return;
        //create  path
        mVideoSavePath = PathUtils.getVideoSavePathNew_Q(PathUtils.getVideoSaveName(), mTimeline.getDuration());
        if (TextUtils.isEmpty(mVideoSavePath)) {
            LogUtils.e("Video save path is null!");
            return;
        }
        int videoContainer = 2;

        int videoCodec = 2336;

        // resolution grade; the output height is given by customHeight
        int videoResolutionGrade = 256;

        // Width and height are only logged; the output size comes from customHeight.
        NvsVideoResolution timelineVideoResolution = mTimeline.getVideoResolution();
        int width = timelineVideoResolution.imageWidth;
        int height = timelineVideoResolution.imageHeight;
        int customHeight = EditorEngine.getInstance().getCustomHeight(mCompileResolutionNum, mTimeline.getMakeRatio());
        LogUtils.d("timeline Width=" + width + ", height = " + height +
                ", customHeight = " + customHeight);

        // The listener hears onCompileStart and isCompile is set only if the engine accepts the
        // request; on false the listener is told nothing.
        boolean compileResult = EditorEngine.getInstance().compileTimeline(mTimeline, start, end, mVideoSavePath, videoResolutionGrade,
                customHeight, videoContainer, videoCodec, mParamsTable);
        if (compileResult) {
            if (mCompileListener != null) {
                mCompileListener.onCompileStart();
            }
            isCompile = true;
        }
    }

    private void deleteCompileFailedData() {
        if(TextUtils.isEmpty(mVideoSavePath))
            return;
        // The save path is parsed as a Uri, and its media record is removed.
        MediaUtils.deleteVideoRecord_Q(Utils.getApp().getApplicationContext(), Uri.parse(mVideoSavePath));
    }

    public TimelineCompiler initTimeline() {
        mStreamingContext = EditorEngine.getInstance().getStreamingContext();
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        String coverImagePath = currentTimeline.getCoverImagePath();
        if (!TextUtils.isEmpty(coverImagePath)) {
            // Builds a separate timeline with the current timeline's resolution, so the cover
            // frame can be placed before the edited content without changing the current timeline.
            mTimeline = EditorEngine.getInstance().createSingleClipTimelineExt(currentTimeline.getVideoResolution());
            MeicamVideoTrack meicamVideoTrack = mTimeline.appendVideoTrack();
            if (meicamVideoTrack != null) {
                // The clip lasts one frame: 1,000,000 times the frame-rate denominator divided by
                // the numerator, truncated to a long; 30/1 gives 33333.
                meicamVideoTrack.appendVideoClip(coverImagePath, 0, (long) (1000 * 1000F * currentTimeline.getVideoFps().den / currentTimeline.getVideoFps().num));
                meicamVideoTrack.addTimelineClip(currentTimeline);
            }
        } else
            mTimeline = currentTimeline;

        mParamsTable = new Hashtable<>(2);
        mCallbackObserver = new EngineCallbackObserver() {
            @Override
            public boolean isActive() {
                // Always reports active, so the observer gets events for as long as it is
                // registered.
                return true;
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                if (mCompileListener != null) {
                    mCompileListener.onCompileProgress(progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {

            }

            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean compileCanceled) {
                // A completed compile that was not cancelled is scanned, and the listener gets
                // onCompileEnd with the scanned path, or false and null if the scan fails.
                if (!compileCanceled) {
                    //重置未生效的参数
                    mStreamingContext.setCompileConfigurations(null);
                    PathUtils.scanInnerFile(mVideoSavePath, timeline.getDuration(),
                            new PathUtils.OnScanCallBack() {
                                @Override
                                public void onSuccess(String filePath) {
                                    if (null != mCompileListener) {
                                        mCompileListener.onCompileEnd(true, filePath);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (null != mCompileListener) {
                                        mCompileListener.onCompileEnd(false, null);
                                    }
                                }
                            });
                    // The scan has already received the path as an argument, so clearing the field
                    // here does not affect it.
                    mVideoSavePath = null;
                } else {
                    // On cancel, the output record is deleted before the listener hears
                    // onCompileCancel.
                    deleteCompileFailedData();
                    if (null != mCompileListener) {
                        mCompileListener.onCompileCancel();
                    }
                }
                // Cleared in both branches, so a later onDestroy does not try to stop a compile
                // that has ended.
                isCompile = false;
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                //压缩失败删除文件
                deleteCompileFailedData();
            }
        };
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver);
        return this;
    }

    public void onDestroy() {
        if (mCallbackObserver != null) {
            EngineCallbackManager.get().unregisterCallbackObserver(mCallbackObserver);
            // Stops the engine only while this compiler believes a compile is in progress.
            if (isCompile){
                stopCompileVideo();
            }
        }
    }

    public void setCompileListener(CompileListener compileListener) {
        mCompileListener = compileListener;
    }

    public void stopCompileVideo() {
        // engine state 5: compiling
        if (mStreamingContext.getStreamingEngineState() == 5) {
            // The partial output file is deleted before the engine is stopped and its compile
            // configurations are reset.
            FileUtils.delete(mVideoSavePath);
            mStreamingContext.stop();
            mStreamingContext.setCompileConfigurations(null);
        }
    }

    /**
     * For one compile, callbacks arrive as onCompileStart, then onCompileProgress, then either
     * onCompileEnd or onCompileCancel.
     */
    public interface CompileListener {
        boolean isActive();

        void onCompileCancel();

        void onCompileProgress(int progress);

        void onCompileStart();

        void onCompileEnd(boolean isSuccess, String outputFilePath);
    }
}
