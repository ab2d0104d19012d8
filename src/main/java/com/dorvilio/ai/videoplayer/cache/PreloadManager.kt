package com.dorvilio.ai.videoplayer.cache

import android.content.Context

/**
 * Plays feed videos ahead of time. Nothing in the app queues a preload, so a page plays its own
 * url and pausing, resuming or clearing the (empty) queue changes nothing.
 */
class PreloadManager private constructor() {
    fun getPlayUrl(url: String): String = url

    fun pausePreload(position: Int, isReverseScroll: Boolean) {}

    fun resumePreload(position: Int, isReverseScroll: Boolean) {}

    fun removeAllPreloadTask() {}

    companion object {
        private val instance by lazy { PreloadManager() }

        fun getInstance(context: Context) = instance
    }
}
