/*
 * Checks undo and redo of effect edits made through VideoFxCommand. Before each test, a one-clip
 * timeline is built, made the engine's current timeline, and given a Sharpen effect.
 * savedOperation saves the pending commands and reads them back from the returned file. Undoing in
 * reverse order must restore both the model and the underlying object, and redoing in order must
 * bring the edits back. A save that cannot be written keeps its commands for the next save.
 */
package com.veltatix.engine

import com.dorvilio.ai.StartApplication
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.engine.bean.MeicamVideoFx
import com.veltatix.engine.command.Command
import com.veltatix.engine.command.CommandManager
import com.veltatix.engine.command.VideoFxCommand
import com.veltatix.engine.util.PathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Undo and redo of the editor's edits: the commands one operation records are saved, read back,
 * undone in reverse and done again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class UndoRedoTest {
    private lateinit var sharpen: MeicamVideoFx

    @Before
    fun editAVideo() {
        val video = File("src/test/data/clip6s.mp4").absolutePath
        val resolution = EditorEngine.getInstance().getOriginalResolutionByClip(video)
        val timeline = MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0).setVideoResolution(resolution).build()
        val clip = timeline.appendVideoTrack().appendVideoClip(video)
        // The engine's current timeline is set before any command is recorded.
        EditorEngine.getInstance().currentTimeline = timeline
        clip.appendVideoFx("builtin", "clipFilter", "Sharpen")
        sharpen = clip.getVideoFxById("Sharpen")
    }

    /**
     * saveCommand returns the path of the written file, or null when writing fails, as the last
     * test shows.
     */
    private fun savedOperation(): List<Command> =
        CommandManager.readObjectFromFile(CommandManager.getInstance().saveCommand()).allCommand

    @Test
    fun anEditIsUndoneAndRedoneOnTheTimeline() {
        VideoFxCommand.setFloatVal(sharpen, "Amount", 0.8f)
        VideoFxCommand.setFloatVal(sharpen, "Amount", 0.9f)
        VideoFxCommand.setIntensity(sharpen, 0.5f)
        val operation = savedOperation()
        // Three calls are recorded as two commands, so at least two of the edits share one
        // command.
        assertEquals(2, operation.size)

        // Undo runs from the last command to the first, so each command restores the state that
        // came before it.
        operation.reversed().forEach { it.undo() }
        // Undo restores the defaults: Amount 0 and intensity 1.
        assertEquals(0f to 1f, sharpen.getFloatVal("Amount") to sharpen.intensity)
        // The check on the underlying object shows that undo reaches the engine, not only the
        // model.
        assertEquals(0.0, sharpen.getObject().getFloatVal("Amount"), 0.0)

        operation.forEach { it.doIt() }
        assertEquals(0.9f to 0.5f, sharpen.getFloatVal("Amount") to sharpen.intensity)
        assertEquals(0.9, sharpen.getObject().getFloatVal("Amount"), 1e-6)
    }

    @Test
    fun undoTakesBackAnIntValueAndABoundTimelineEffect() {
        VideoFxCommand.setIntVal(sharpen, "Mode", 2)
        // Binding a timeline effect tag is recorded as a command like a value change, so undo
        // removes the tag and redo puts it back.
        VideoFxCommand.bindTimelineFxTag(sharpen, "mosaic-1")
        val operation = savedOperation()

        operation.reversed().forEach { it.undo() }
        assertEquals(0, sharpen.getIntVal("Mode"))
        assertFalse(sharpen.hasTag("mosaic-1"))

        operation.forEach { it.doIt() }
        assertEquals(2, sharpen.getIntVal("Mode"))
        assertTrue(sharpen.hasTag("mosaic-1"))
    }

    @Test
    fun anOperationThatCannotBeWrittenIsKeptForTheNextSave() {
        VideoFxCommand.setFloatVal(sharpen, "Amount", 0.8f)
        // With the cache directory gone, the save cannot be written and returns null.
        File(PathUtils.getOperatorCacheDir()).deleteRecursively()
        assertNull(CommandManager.getInstance().saveCommand())

        VideoFxCommand.setIntensity(sharpen, 0.5f)
        // The unsaved edit is still pending, so the next save holds both: 1 + 1 = 2.
        assertEquals(2, savedOperation().size)
    }
}
