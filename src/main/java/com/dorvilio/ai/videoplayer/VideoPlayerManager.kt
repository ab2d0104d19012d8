package com.dorvilio.ai.videoplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.veltatix.base.utils.Utils

/**
 * The feed's players, one per page position that was set up; [findPlayer] makes a page's player
 * the current one and releases those of pages that scrolled out of view.
 */
@UnstableApi
class VideoPlayerManager private constructor() {
    private val players = HashMap<Int, SimpleExoPlayerWrapper>()
    private var current: SimpleExoPlayerWrapper? = null

    /** Prepares a looping player for [path] at page [pos], in place of the one it had. */
    fun setUp(path: String?, pos: Int) {
        require(!path.isNullOrEmpty()) { "no video at $pos" }
        players.remove(pos)?.release()
        val player = ExoPlayer.Builder(Utils.getApp()).build().apply {
            setMediaItem(MediaItem.fromUri(path))
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
        }
        players[pos] = SimpleExoPlayerWrapper(player)
    }

    fun findPlayer(pos: Int): SimpleExoPlayerWrapper? {
        val found = players[pos]
        if (current !== found) current?.pause()
        current = found
        return found
    }

    fun findPlayer(curPos: Int, firstPos: Int, lastPos: Int): SimpleExoPlayerWrapper? {
        players.keys.filter { it < firstPos || it > lastPos }.forEach { players.remove(it)?.release() }
        return findPlayer(curPos)
    }

    /** The current player's Player.STATE_*, 0 with none. */
    val playState: Int
        get() = current?.player?.playbackState ?: 0

    val isPlaying: Boolean
        get() = current?.isPlaying() == true

    fun removeAllAnalyticsListener() = players.values.forEach { it.removeAnalyticsListener() }

    companion object {
        private var manager: VideoPlayerManager? = null

        @JvmStatic
        fun instance(): VideoPlayerManager = manager ?: VideoPlayerManager().also { manager = it }

        /** Releases every player; the next [instance] starts afresh. */
        @JvmStatic
        fun destroy() {
            manager?.players?.values?.forEach { it.release() }
            manager = null
        }
    }
}
