package com.dorvilio.ai.ui.main.manager

import android.app.Activity
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** The feed's muted, looping players: one per playing cell, at most as many as the feed plays. */
class VideoPlayerManager(private val activity: Activity) {
    private val players = HashMap<Int, ExoPlayer>()

    /** Plays [url] in [playerView] for the cell at [position], in place of what it played. */
    @OptIn(UnstableApi::class)
    fun play(position: Int, url: String, playerView: PlayerView) {
        val player = players.getOrPut(position) {
            ExoPlayer.Builder(activity).build().apply {
                volume = 0f
                repeatMode = Player.REPEAT_MODE_ONE
            }
        }
        if (player.currentMediaItem?.localConfiguration?.uri?.toString() != url) {
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
        playerView.player = player
        player.play()
    }

    fun stopPlayer(position: Int) {
        players.remove(position)?.release()
    }

    fun pauseAll() = players.values.forEach { it.pause() }

    fun resumeAll() = players.values.forEach { it.play() }

    fun release() {
        players.values.forEach { it.release() }
        players.clear()
    }
}
