/*
 * Exports the editor's current timeline to a new video file as soon as the view is set up, showing
 * progress and the result through an engine callback observer. The observer is registered before
 * the export starts and removed in onDestroy. mCompiling records whether an export is running, so
 * the close button stops the engine only then. With no timeline, or when compileTimeline does not
 * start, the state text shows failure at once.
 */
package com.dranetro.cutsame;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.EngineCallbackManager;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.observer.EngineCallbackObserver;
import com.veltatix.engine.util.PathUtils;

/**
 * Exports the cut-same editor's timeline at the resolution picked (the bundle's
 * compileResolution, a picture height) to the videos folder, its progress shown; its cancel stops
 * the export and closes the screen.
 */
public class CutCompileActivity extends BaseActivity {
    private ProgressBar mProgress;
    private TextView mState;
    private String mSavePath;
    private boolean mCompiling;
    /**
     * Reports itself inactive once the activity is finishing; its callbacks move the bar and set
     * the state text.
     */
    private final EngineCallbackObserver mObserver = new EngineCallbackObserver() {
        @Override
        public boolean isActive() {
            return !isFinishing();
        }

        @Override
        public void onCompileProgress(NvsTimeline timeline, int progress) {
            mProgress.setProgress(progress);
        }

        @Override
        public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
            // The flag is cleared on every completion, cancel included, so the close button does
            // not stop an engine that is idle.
            mCompiling = false;
            // After a cancel the text is left as it was.
            if (!isCanceled) {
                mProgress.setProgress(100);
                mState.setText(getString(R.string.cut_compile_saved, mSavePath));
            }
        }

        @Override
        public void onCompileFailed(NvsTimeline timeline) {
            mCompiling = false;
            mState.setText(R.string.compile_out_failed);
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_cut_compile;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        mProgress = findViewById(R.id.pb_cut_compile);
        mState = findViewById(R.id.tv_cut_compile_state);
        findViewById(R.id.tv_cut_compile_close).setOnClickListener(v -> {
            if (mCompiling) {
                EditorController.getInstance().stop();
            }
            finish();
        });
        MeicamTimeline timeline = EditorController.getInstance().getNvsTimeline();
        Bundle bundle = getIntent().getExtras();
        // Falls back to 720 when the intent has no extras or no compileResolution.
        int resolution = bundle == null ? 720 : bundle.getInt("compileResolution", 720);
        mSavePath = timeline == null ? null : PathUtils.getVideoSavePathNew_Q(PathUtils.getVideoSaveName(), timeline.getDuration());
        // Registered before the export is started, so its callbacks have a listener from the first
        // one on.
        EngineCallbackManager.get().registerCallbackObserver(mObserver);
        // Turns the chosen resolution and the timeline's ratio into the output height; 0 when
        // there is no timeline.
        int customHeight = timeline == null ? 0 : EditorEngine.getInstance().getCustomHeight(resolution, timeline.getMakeRatio());
        // True only when a save path exists and the engine started the job. With no timeline,
        // mSavePath is null, so the timeline is never dereferenced here.
        mCompiling = mSavePath != null && EditorEngine.getInstance().compileTimeline(timeline, 0, timeline.getDuration(), mSavePath,
                256, customHeight, 2, 2336, null);
        mState.setText(mCompiling ? getString(R.string.cut_compile_exporting) : getString(R.string.compile_out_failed));
    }

    @Override
    protected void onDestroy() {
        // Removed here so the engine keeps no callback into a destroyed activity.
        EngineCallbackManager.get().unregisterCallbackObserver(mObserver);
        super.onDestroy();
    }
}
