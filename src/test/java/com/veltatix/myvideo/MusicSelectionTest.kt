/*
 * Before each test, a fake MediaStore provider and a ShadowMediaPlayer entry for the song's file
 * are installed, so that SelectMusicActivity finds one song lasting 30 s. The test picks that song
 * and lets the main looper run. It then drags the cut view's left handle with three synthetic
 * touches and presses the use button. Last, it checks the MusicInfo in the result intent, whose
 * trim points are in microseconds.
 */
package com.veltatix.myvideo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.veltatix.myvideo.activity.SelectMusicActivity
import com.veltatix.myvideo.bean.MusicInfo
import com.veltatix.myvideo.view.CutMusicView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Music selection: the device's music, a piece cut to the part that is used, handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MusicSelectionTest : ScreenTest() {
    /** The device's audio: one piece of music and one recording. */
    class Audio : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply {
                // A selection holding "!=" is taken as the music query and gets the song row; any
                // other selection gets the recording. A null selection throws here.
                val music = selection!!.contains("!=")
                val row = if (music) listOf("/sdcard/Music/a.mp3", "Song A", "Artist A", 30_000L)
                else listOf("/sdcard/Recordings/r.m4a", "Memo", "Me", 5_000L)
                // Each requested column is looked up by its place in the fixed order DATA, TITLE,
                // ARTIST, DURATION, so the row follows the projection's order. A column outside
                // these four gives index -1, and the list lookup throws.
                addRow(projection!!.map { row[listOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION).indexOf(it)] })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun putAudio() {
        Robolectric.setupContentProvider(Audio::class.java, MediaStore.AUTHORITY)
        // The file gets a duration of 30,000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/a.mp3"), ShadowMediaPlayer.MediaInfo(30_000, 0))
    }

    @Test
    fun aPieceOfMusicIsCutAndHandedBack() {
        val screen = launch(SelectMusicActivity::class.java)
        var song: View? = null
        // The lambda both stores the view whose shown text is the title and artist on two lines,
        // and reports whether such a view was found yet.
        advanceUntil { song = screen.window.decorView.findShownText("Song A\nArtist A"); song != null }
        song!!.performClick()
        assertEquals("Song A", screen.findViewById<TextView>(R.id.tv_music_name)!!.text.toString())

        // The left handle is dragged half way along the bar.
        val cut = screen.findViewById<CutMusicView>(R.id.select_music_cut_view)!!
        // The cut view takes its bar width 100 ms after the pick.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        // The touch starts 2 px left of where the bar's inner area begins, so that the DOWN lands
        // on the left handle.
        val start = cut.paddingStart.toFloat() - 2
        // This is half the inner width. For example, a 1000 px view with 40 px padding on each
        // side gives (1000 - 40 - 40) / 2 = 460 px.
        val half = (cut.width - cut.paddingStart - cut.paddingEnd) / 2f
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to start, MotionEvent.ACTION_MOVE to start + half, MotionEvent.ACTION_UP to start + half).forEach { (action, x) ->
            cut.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, cut.height / 2f, 0))
        }
        screen.findViewById<View>(R.id.bt_use_music)!!.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val music = shadowOf(screen).resultIntent.getSerializableExtra("bundle.data") as MusicInfo
        assertEquals("Song A", music.title)
        // trimOut stays at the full 30,000 ms (30,000,000 µs). trimIn must land within 1,000,000
        // µs of the half-way 15,000,000.
        assertEquals(30_000_000L, music.trimOut)
        assertTrue(music.trimIn in 14_000_000L..16_000_000L)
        assertTrue(screen.isFinishing)
    }
}
