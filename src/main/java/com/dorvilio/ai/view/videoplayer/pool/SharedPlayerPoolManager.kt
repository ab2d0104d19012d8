/*
 * Holds at most three ExoPlayers keyed by feed item. getOrCreatePlayer reuses an item's player or
 * builds one for its URL, and adding a fourth releases the one asked for least recently.
 */
package com.dorvilio.ai.view.videoplayer.pool

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

/** Keeps the players of the last few feed items, one per item, so paging back does not reload. */
class SharedPlayerPoolManager private constructor() {
    /**
     * Access order (true) moves a key to the end each time it is read, so the eldest entry is the
     * least recently used.
     */
    private val players = object : LinkedHashMap<String, ExoPlayer>(MAX_PLAYERS, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ExoPlayer>): Boolean =
            (size > MAX_PLAYERS).also { if (it) eldest.value.release() }
    }

    fun getOrCreatePlayer(context: Context, key: String, url: String): ExoPlayer =
        players.getOrPut(key) {
            // The url counts only when the key is new; a later call with the same key and another
            // url gets the old player back.
            ExoPlayer.Builder(context.applicationContext).build().apply { setMediaItem(MediaItem.fromUri(url)) }
        }

    companion object {
        private const val MAX_PLAYERS = 3
        private val shared by lazy { SharedPlayerPoolManager() }

        fun getInstance() = shared
    }
}
