/*
 * Checks the engine calls used by the video enhance screens: compiling a window of a timeline,
 * playing back and seeking, and the guard and height rules around them. Every test builds its own
 * one-clip timeline over the 6 s test video with timeline(). Compile and playback results come
 * back through an observer registered with EngineCallbackManager, so tests wait on values set in
 * its callbacks.
 */
package com.veltatix.engine

import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.idleUntil
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.engine.observer.EngineCallbackObserver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Video enhance's engine calls, in the order CropVideoActivity and CropVideoViewModel make them. */
@RunWith(RobolectricTestRunner::class)
class VideoEnhanceEngineTest {
    private val video = File("src/test/data/clip6s.mp4").absolutePath

    /**
     * Builds the timeline at the video's original resolution, which the first test expects to be
     * 160×90.
     */
    private fun timeline(): MeicamTimeline {
        val resolution = EditorEngine.getInstance().getOriginalResolutionByClip(video)
        val timeline = MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0).setVideoResolution(resolution).build()
        timeline.appendVideoTrack().appendVideoClip(video)
        return timeline
    }

    @Test
    fun aFourSecondWindowOfAVideoCompilesWithProgressAndEnd() {
        val timeline = timeline()
        assertEquals(6_000_000L, timeline.duration)
        assertEquals(160 to 90, timeline.videoResolution.imageWidth to timeline.videoResolution.imageHeight)
        assertEquals("video", timeline.getVideoTrack(0).getVideoClip(0).videoType)
        val progress = mutableListOf<Int>()
        var canceled: Boolean? = null
        // isActive returns true so the observer keeps receiving callbacks.
        EngineCallbackManager.get().registerCallbackObserver(object : EngineCallbackObserver() {
            override fun isActive() = true
            override fun onCompileProgress(nvsTimeline: NvsTimeline, p: Int) { progress += p }
            override fun onCompileCompleted(nvsTimeline: NvsTimeline, isCanceled: Boolean) { canceled = isCanceled }
        })
        val out = File.createTempFile("enhance", ".mp4")
        // The window runs from 1_000_000 to 5_000_000, which is 4 s of the 6 s timeline. A true
        // return only means the compile started; the output arrives later.
        assertTrue(EditorEngine.getInstance().compileTimeline(timeline, 1_000_000, 5_000_000, out.path, 2, 0, 2, 2336, null))
        // Waits until onCompileCompleted has set canceled. false means the compile ran to its end.
        idleUntil { canceled != null }
        assertEquals(false, canceled)
        // The last reported progress is 100.
        assertEquals(100, progress.last())
        assertTrue(out.length() > 0)
    }

    @Test
    fun aPlaybackRunsToItsEndAndASeekMovesThePosition() {
        val timeline = timeline()
        var eof = false
        EngineCallbackManager.get().registerCallbackObserver(object : EngineCallbackObserver() {
            override fun isActive() = true
            override fun onPlaybackEOF(nvsTimeline: NvsTimeline) { eof = true }
        })
        val context = NvsStreamingContext.getInstance()
        // Plays the first 0.4 s. The engine is in its playback state straight after the call.
        timeline.playBack(context, 0, 400_000)
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, context.streamingEngineState)
        // Waits until the end-of-playback callback fires.
        advanceUntil { eof }
        // Playback stops at the end of the requested range, 400_000.
        assertEquals(400_000L, timeline.currentPosition)
        // A seek moves the position to 2_500_000 at once.
        timeline.seekTimeline(context, 2_500_000, 0)
        assertEquals(2_500_000L, timeline.currentPosition)
    }

    @Test
    fun aCompileCannotStartWithoutAWindowAndPortraitHeightsTakeTheLongSide() {
        // A window whose start equals its end (3 s to 3 s) is refused, and false comes back.
        assertFalse(EditorEngine.getInstance().compileTimeline(timeline(), 3_000_000, 3_000_000, "x.mp4", 2, 0, 2, 2336, null))
        val engine = EditorEngine.getInstance()
        // The width 720 is held and the height comes from the ratio: 16:9 gives 720, 9:16 gives
        // 720 × 16 / 9 = 1280, and 3:4 gives 720 × 4 / 3 = 960. In portrait, the result is the
        // long side.
        assertArrayEquals(intArrayOf(720, 1280, 960), intArrayOf(
            engine.getCustomHeight(720, MeicamTimeline.MAKE_RATIO_16_9),
            engine.getCustomHeight(720, MeicamTimeline.MAKE_RATIO_9_16),
            engine.getCustomHeight(720, MeicamTimeline.MAKE_RATIO_3_4)))
    }
}
