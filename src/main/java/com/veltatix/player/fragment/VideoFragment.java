package com.veltatix.player.fragment;

import com.veltatix.engine.bean.MeicamKeyFrame;

/**
 * The editor's preview: a player that keeps the key frame added for an edit in progress, removed
 * when the edit ends unless it is kept.
 */
public class VideoFragment extends PlayerFragment {
    private MeicamKeyFrame mTempKeyFrame;

    public MeicamKeyFrame getTempKeyFrame() {
        return mTempKeyFrame;
    }

    /**
     * The key frame stays: it is no longer the temporary one.
     */
    public void notRemoveTempKeyFrame() {
        mTempKeyFrame = null;
    }
}
