/*
 * Keeps a map from URL to page position and downloads, on one background thread, the videos whose
 * positions lie past the current page in the scroll direction. Each video goes to a file named
 * from its URL in a preload folder of the app cache. addPreloadTask and resumePreload queue a pass
 * over the map, and pausePreload makes a running pass stop starting downloads. getPlayUrl returns
 * the cached file's path once that file exists and the URL until then.
 */
package com.dorvilio.ai.videoplayer.cache

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches the player's coming videos ahead of time into the cache folder, one at a time: those of
 * the pages after the current one (before it when scrolling back). A video that is fully there
 * plays from its file.
 */
class PreloadManager private constructor(private val cacheDir: File) {
    /**
     * Insertion ordered, so a pass downloads in the order the URLs were added; adding a URL again
     * updates its position but keeps its place. Locked on itself because the worker thread reads
     * it.
     */
    private val tasks = LinkedHashMap<String, Int>()
    /**
     * Runs passes and downloads one after another, never two at once.
     */
    private val executor = Executors.newSingleThreadExecutor()
    @Volatile private var paused = false
    @Volatile private var current = 0
    @Volatile private var reverse = false

    fun addPreloadTask(url: String, position: Int) {
        if (url.isEmpty()) return
        synchronized(tasks) { tasks[url] = position }
        if (!paused) schedule()
    }

    fun removePreloadTask(url: String) {
        synchronized(tasks) { tasks.remove(url) }
    }

    fun removeAllPreloadTask() {
        synchronized(tasks) { tasks.clear() }
    }

    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        paused = true
        current = position
        reverse = isReverseScroll
    }

    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        paused = false
        current = position
        reverse = isReverseScroll
        schedule()
    }

    fun getPlayUrl(url: String): String = fileOf(url).takeIf { it.exists() }?.path ?: url

    private fun schedule() = executor.execute {
        // Takes a snapshot of the URLs ahead. With current 5, a forward pass takes positions 6 and
        // up and a reverse pass takes 4 and down; position 5 itself is left out.
        val coming = synchronized(tasks) { tasks.filterValues { if (reverse) it < current else it > current }.keys.toList() }
        // Each URL is checked again just before its download, so a pause or a removal during the
        // pass skips the rest; a download already running still finishes.
        coming.forEach { url -> if (!paused && synchronized(tasks) { url in tasks }) fetch(url) }
    }

    private fun fetch(url: String) {
        val file = fileOf(url)
        if (file.exists()) return
        // Writes go to a .part file that gets the final name only after the whole body is copied;
        // a failed download deletes it.
        val part = File(file.path + ".part")
        try {
            URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        } catch (e: IOException) {
            part.delete()
        }
    }

    /**
     * The name is preload_, the hex of the URL's hashCode, then the extension of the last path
     * segment before any query. For example, .../clip.webm?x=1 ends in .webm, and a segment with
     * no dot gets mp4.
     */
    private fun fileOf(url: String) = File(cacheDir, "preload_" + Integer.toHexString(url.hashCode()) + "." + url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "mp4"))

    companion object {
        private var instance: PreloadManager? = null

        @Synchronized
        fun getInstance(context: Context) =
            instance ?: PreloadManager(File(context.applicationContext.cacheDir, "preload").apply { mkdirs() }).also { instance = it }
    }
}
