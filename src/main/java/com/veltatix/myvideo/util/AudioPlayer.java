/*
 * A single shared player for previewing the trimmed part of a music item. setCurrentMusic releases
 * any old MediaPlayer and prepares a new one. startPlay starts it and posts a tick on the main
 * thread. Each tick reports the position until it reaches the trim out or playback ends; then
 * stopPlay pauses and reports the stop. Positions passed in and out are microseconds, while
 * MediaPlayer works in milliseconds.
 */
package com.veltatix.myvideo.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.veltatix.base.utils.LogUtils;
import com.veltatix.myvideo.bean.MusicInfo;

import java.io.IOException;

/**
 * Plays the part of a piece of music between its trim in and out, telling the listener the
 * position (in microseconds) every 100 ms, and when it starts and stops. A file that cannot be
 * played is not started.
 */
public class AudioPlayer {
    private static final long TICK_MS = 100;
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    /**
     * Main-looper handler, so every tick, and the position callbacks it makes, runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private MusicInfo mMusic;
    private OnPlayListener mListener;

    public interface OnPlayListener {
        void onGetCurrentPos(long curPos);

        void onMusicPlay();

        void onMusicStop();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || mMusic == null) {
                return;
            }
            // MediaPlayer milliseconds times 1000 give microseconds: 12,345 ms becomes 12,345,000,
            // which with a trim out of 12,000,000 ends playback on this tick.
            long position = mPlayer.getCurrentPosition() * 1000L;
            if (position >= mMusic.getTrimOut() || !mPlayer.isPlaying()) {
                stopPlay();
                return;
            }
            if (mListener != null) {
                mListener.onGetCurrentPos(position);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void setPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    /**
     * Loads the music; with fromTrimIn the next play starts at its trim in.
     */
    public void setCurrentMusic(MusicInfo music, boolean fromTrimIn) {
        // The previous player is released first; if preparing the new file fails, mPlayer stays
        // null, so startPlay and seekPosition do nothing until other music loads.
        destroyPlayer();
        mMusic = music;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(music.getFilePath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("cannot play " + music.getFilePath() + ": " + e);
            player.release();
            return;
        }
        mPlayer = player;
        // Without fromTrimIn the freshly prepared player starts from the beginning of the file.
        if (fromTrimIn) {
            seekPosition(music.getTrimIn());
        }
    }

    public void startPlay() {
        if (mPlayer == null || mPlayer.isPlaying()) {
            return;
        }
        mPlayer.start();
        if (mListener != null) {
            mListener.onMusicPlay();
        }
        mHandler.post(mTick);
    }

    public void stopPlay() {
        // Removing the tick first stops it from re-posting itself; the stop callback fires even if
        // the player was already paused or never loaded.
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mListener != null) {
            mListener.onMusicStop();
        }
    }

    public void seekPosition(long position) {
        if (mPlayer != null) {
            // Microseconds to milliseconds, truncating: 2,500,900 becomes 2500.
            mPlayer.seekTo((int) (position / 1000));
        }
    }

    public void destroyPlayer() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
