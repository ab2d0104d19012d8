/*
 * Wraps one ExoPlayer and turns its analytics callbacks into the smaller PlayerEventListener set
 * that a page's view uses. The listener is kept in a field and read at each callback, so it can be
 * set before or after addAnalyticsListener, and setting null silences the callbacks without
 * detaching from the player. Only one forwarding AnalyticsListener of this wrapper is attached at
 * a time, and release detaches it before releasing the player.
 */
package com.dorvilio.ai.videoplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/** One feed page's player, with the playback events its view listens to. */
@UnstableApi
public class SimpleExoPlayerWrapper {

    public interface PlayerEventListener {
        void onPlayStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(@Nullable AnalyticsListener.EventTime eventTime, @Nullable PlaybackException e);

        void onRenderedFirstFrame();

        void onStateBuffering();

        void onStateReady();
    }

    private final ExoPlayer player;
    @Nullable
    private PlayerEventListener playerEventListener;
    @Nullable
    private AnalyticsListener analyticsListener;

    public SimpleExoPlayerWrapper(@NonNull ExoPlayer player) {
        this.player = player;
    }

    @NonNull
    public ExoPlayer getPlayer() {
        return player;
    }

    public void setPlayerEventListener(@Nullable PlayerEventListener listener) {
        playerEventListener = listener;
    }

    /** Forwards the player's events to the event listener (replacing the forwarding added before). */
    public void addAnalyticsListener() {
        // Detaching first keeps a second call from attaching a second forwarder, which would
        // report each event twice.
        removeAnalyticsListener();
        analyticsListener = new AnalyticsListener() {
            @Override
            public void onPlayWhenReadyChanged(@NonNull EventTime eventTime, boolean playWhenReady, int reason) {
                if (playerEventListener != null) {
                    // Pairs the new play-when-ready flag with the current playback state, so both
                    // kinds of change reach the same callback.
                    playerEventListener.onPlayStateChanged(playWhenReady, player.getPlaybackState());
                }
            }

            @Override
            public void onPlaybackStateChanged(@NonNull EventTime eventTime, int state) {
                if (playerEventListener == null) return;
                playerEventListener.onPlayStateChanged(player.getPlayWhenReady(), state);
                // Buffering and ready also get their own callbacks; idle and ended reach the
                // listener only through onPlayStateChanged.
                if (state == Player.STATE_BUFFERING) {
                    playerEventListener.onStateBuffering();
                } else if (state == Player.STATE_READY) {
                    playerEventListener.onStateReady();
                }
            }

            @Override
            public void onPlayerError(@NonNull EventTime eventTime, @NonNull PlaybackException error) {
                if (playerEventListener != null) {
                    playerEventListener.onPlayerError(eventTime, error);
                }
            }

            @Override
            public void onRenderedFirstFrame(@NonNull EventTime eventTime, @NonNull Object output, long renderTimeMs) {
                if (playerEventListener != null) {
                    playerEventListener.onRenderedFirstFrame();
                }
            }
        };
        player.addAnalyticsListener(analyticsListener);
    }

    public void removeAnalyticsListener() {
        // The null check makes removal do nothing when no forwarder is attached, so calling it
        // again, or from release, does nothing more.
        if (analyticsListener != null) {
            player.removeAnalyticsListener(analyticsListener);
            analyticsListener = null;
        }
    }

    public void start() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /** In ms; negative while unknown. */
    @NonNull
    public Long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @NonNull
    public Integer getVideoWidth() {
        // Media3 reports 0 for width and height until the video size is known.
        return player.getVideoSize().width;
    }

    @NonNull
    public Integer getVideoHeight() {
        return player.getVideoSize().height;
    }

    public void release() {
        // Detaches the forwarder before releasing the player; the player must not be used after
        // release.
        removeAnalyticsListener();
        player.release();
    }
}
