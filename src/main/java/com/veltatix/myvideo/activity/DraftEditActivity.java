package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.SingleClipFragment;

import java.util.ArrayList;

/**
 * The draft editor. The media of "bundle.data" (the pickers, history and the player) become the
 * engine's current timeline; without them it edits the current timeline that its opener set (the
 * cut-same editor). The timeline shows in the single clip preview; a tap plays or stops it.
 */
public class DraftEditActivity extends BaseActivity {
    private MeicamTimeline mTimeline;
    private SingleClipFragment mPreview;

    @Override
    public int bindLayout() {
        return R.layout.activity_draft_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<MediaData> mediaDataList = intent.getParcelableArrayListExtra("bundle.data");
        EditorEngine engine = EditorEngine.getInstance();
        if (mediaDataList != null && !mediaDataList.isEmpty()) {
            engine.setCurrentTimeline(engine.createTimeline(mediaDataList));
        }
        mTimeline = engine.getCurrentTimeline();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (mTimeline == null) {
            return;
        }
        mPreview = new SingleClipFragment();
        mPreview.setFragmentEventListener(() -> mPreview.setTimeline(mTimeline));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_preview, mPreview).commitNow();
        findViewById(R.id.fl_preview).setOnClickListener(this::togglePlay);
    }

    private void togglePlay(View view) {
        NvsStreamingContext context = EditorEngine.getInstance().getStreamingContext();
        if (context.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            mPreview.stopEngine();
        } else {
            long position = mTimeline.getCurrentPosition();
            mPreview.playVideo(position < mTimeline.getDuration() ? position : 0, mTimeline.getDuration());
        }
    }
}
