/*
 * Checks the clip model that the editor's timeline is built from. Before each test, a one-clip
 * timeline is built over the 6 s video at the video's own resolution. Tests then change speed and
 * trims, or add key frames to a Transform 2D effect, and read back spans and interpolated values.
 */
package com.veltatix.engine

import com.meicam.sdk.NvsStreamingContext
import com.veltatix.base.bean.FloatPoint
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.engine.bean.MeicamVideoClip
import com.veltatix.engine.bean.MeicamKeyFrame
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules the editor's clip model rests on: speed and trims move its span; key frames interpolate. */
@RunWith(RobolectricTestRunner::class)
class ClipRulesTest {
    /**
     * Replaced before every test, so no speed, trim or effect carries over between tests.
     */
    private lateinit var clip: MeicamVideoClip

    @Before
    fun aSixSecondClip() {
        val video = File("src/test/data/clip6s.mp4").absolutePath
        val resolution = EditorEngine.getInstance().getOriginalResolutionByClip(video)
        val timeline = MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0).setVideoResolution(resolution).build()
        clip = timeline.appendVideoTrack().appendVideoClip(video)
    }

    @Test
    fun speedAndTrimsMoveTheClipsSpanWithinItsFile() {
        clip.setSpeed(2.0)
        // A NaN speed does not replace 2.0: the span checked next is 6 s / 2 = 3 s.
        clip.setSpeed(Double.NaN)
        // The in and out points are recalculated from the current speed here, before the span is
        // read.
        clip.updateInAndOutPoint()
        assertEquals(3_000_000L, clip.outPoint - clip.inPoint)
        // At double speed, 1 s of timeline reaches 2 s into the file.
        assertEquals(2_000_000L, clip.getClipPosByTimelinePosCurvesVariableSpeed(1_000_000))

        clip.setTrimIn(1_000_000, true)
        // A trim-out of 9 s lies past the 6 s file and ends up at 6_000_000.
        clip.setTrimOut(9_000_000, true)
        // A trim-in of 10 s lies past the trim-out; trimIn stays at 1_000_000.
        clip.setTrimIn(10_000_000, true)
        assertEquals(1_000_000L to 6_000_000L, clip.trimIn to clip.trimOut)
    }

    @Test
    fun keyFramesOfAnEffectInterpolateBetweenThem() {
        val fx = clip.appendVideoFx("builtin", "clipFilter", "Transform 2D")
        fx.keyFrameProcessor().addKeyFrame(0).setFloatVal(MeicamKeyFrame.TRANS_X, 0f)
        fx.keyFrameProcessor().addKeyFrame(2_000_000).setFloatVal(MeicamKeyFrame.TRANS_X, 100f)
        // Linear from 0 at 0 s to 100 at 2 s, so at 0.5 s the value is 100 × 0.25 = 25.
        assertEquals(25f, fx.getFloatValAtTime(MeicamKeyFrame.TRANS_X, 500_000), 1e-4f)
        // Past the last key frame, the value holds at that frame's 100.
        assertEquals(100f, fx.getFloatValAtTime(MeicamKeyFrame.TRANS_X, 3_000_000), 1e-4f)
        assertEquals(2_000_000L, fx.keyFrameProcessor().getKeyFrameMap(MeicamKeyFrame.TRANS_X).keys.last())
    }

    @Test
    fun aKeyFramesCurveTakesEachSideFromItsOwnNeighbourAtTheEffectsOffset() {
        val fx = clip.appendVideoFx("builtin", "clipFilter", "Transform 2D")
        // Each key frame gets an offset of 500_000, so the middle frame sits at 1_500_000 on the
        // effect's time line.
        val (before, middle, after) = listOf(0L to 0f, 1_000_000L to 100f, 2_000_000L to 300f).map { (time, x) ->
            fx.keyFrameProcessor().addKeyFrame(time).apply { offsetTime = 500_000; setFloatVal(MeicamKeyFrame.TRANS_X, x) }
        }
        // Each control point is a fraction of the way from the middle frame toward one neighbour.
        // Toward after, (0.25, 0.5) of the gap from (1.5 s, 100) to (2.5 s, 300) gives (1.75 s,
        // 200).
        middle.addControlPoints(after, FloatPoint(0.25f, 0.5f), true)
        // Toward before, (0.5, 0.5) of the gap from (1.5 s, 100) back to (0.5 s, 0) gives (1.0 s,
        // 50).
        middle.addControlPoints(before, FloatPoint(0.5f, 0.5f), false)
        val points = fx.getObject().getKeyFrameControlPoint(MeicamKeyFrame.TRANS_X, 1_500_000)
        assertEquals(1_750_000.0 to 200.0, points.forwardControlPoint.x to points.forwardControlPoint.y)
        assertEquals(1_000_000.0 to 50.0, points.backwardControlPoint.x to points.backwardControlPoint.y)

        after.removeKeyFrame(MeicamKeyFrame.TRANS_X)
        // With the last frame removed, 2 s is past the middle frame, so the value holds at 100.
        assertEquals(100f, fx.getFloatValAtTime(MeicamKeyFrame.TRANS_X, 2_000_000), 1e-4f)
    }
}
