/*
 * Drives the cut-same editor screen through three flows: picking and trimming a slot, opening the
 * draft editor, and exporting. Each test opens the editor with openEditor, taps views, and reads
 * the intent it starts next with nextStartedScreen. Where the flow continues on that screen, the
 * test launches it from the same intent. The editor's timeline is read from the EditorController
 * singleton. So checking that its timeline object is unchanged depends on that shared instance
 * outliving the other screens.
 */
package com.dranetro.cutsame

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.nextStartedScreen
import com.veltatix.base.view.PlayControlView
import com.veltatix.engine.EditorEngine
import com.veltatix.engine.editor.EditorController
import com.veltatix.myvideo.activity.ClipReplaceActivity
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.bean.MeidaClip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The cut-same editor over a template of a 2 s and a 3 s slot, both filled with the 6 s video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class CutSameEditorTest : ScreenTest() {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()
    /**
     * Read through getInstance on every use rather than kept in a field, so each check sees the
     * controller as it is at that moment.
     */
    private val controller get() = EditorController.getInstance()

    private fun openEditor(): CutSameEditorActivity {
        // Slot lengths are in microseconds. Each MeidaClip is built from one length and points at
        // the same 6 s file, so both slots are shorter than their source.
        val slots = listOf(2_000_000L, 3_000_000L).map { MeidaClip(it).apply { filePath = File("src/test/data/clip6s.mp4").absolutePath } }
        // The template id and the slot list go in under the keys "template.id" and
        // "bundle.clip.list".
        return launch(CutSameEditorActivity::class.java, Intent(app, CutSameEditorActivity::class.java)
            .putExtra("template.id", "t1").putParcelableArrayListExtra("bundle.clip.list", ArrayList(slots)))
    }

    @Test
    fun aPickedSlotIsTrimmedOnTheClipReplaceScreenAndPlaysFromItsNewStart() {
        val editor = openEditor()
        val timeline = controller.nvsTimeline
        // The slots are laid end to end: 2_000_000 + 3_000_000 = 5_000_000.
        assertEquals(5_000_000L, controller.timelineDuration)
        val slots = editor.findViewById<RecyclerView>(R.id.cut_editor_list)!!
        // The item at position 1 only exists once the list has been laid out, so the click must
        // wait for it.
        advanceUntil { slots.findViewHolderForAdapterPosition(1) != null }
        slots.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The preview and the play bar (in milliseconds) go to the second slot's start.
        assertEquals(2_000_000L, controller.nowTime())
        // The seek bar counts milliseconds: the 2_000_000 µs start divided by 1000 gives progress
        // 2000. Child 2 of the play view is taken to be the SeekBar.
        assertEquals(2000, (editor.findViewById<PlayControlView>(R.id.cut_editor_play_view)!!.getChildAt(2) as SeekBar).progress)

        editor.findViewById<View>(R.id.cut_editor_trim)!!.performClick()
        val trim = nextStartedScreen(app)
        // The limit handed to the trim screen is the picked slot's length, 3_000_000.
        assertEquals(ClipReplaceActivity::class.java.name to 3_000_000L,
            trim.component!!.className to trim.getLongExtra(ClipReplaceActivity.VIDEO_LIMIT, 0))
        // The trim screen previews a timeline of its own and lets it go when closed; 1 s comes back.
        launch(ClipReplaceActivity::class.java, trim)
        // The trim screen is destroyed before its result arrives, so the following assertSame
        // shows that its own timeline did not replace the editor's.
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        // The returned INTENT_TRAM value is the slot's new start in the file: 1_000_000.
        shadowOf(editor).receiveResult(trim, Activity.RESULT_OK, Intent().putExtra(ClipReplaceActivity.INTENT_TRAM, 1_000_000L))
        assertSame(timeline, controller.nvsTimeline)
        val clip = timeline.getVideoTrack(0).getVideoClip(1)
        // The trim keeps the slot's length: trimIn 1_000_000 plus 3_000_000 gives trimOut
        // 4_000_000.
        assertEquals(1_000_000L to 4_000_000L, clip.trimIn to clip.trimOut)
    }

    @Test
    fun editOpensTheDraftEditorOnTheTemplatesTimeline() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.cut_edit_detail)!!.performClick()
        val draft = nextStartedScreen(app)
        // The draft editor is told where it was opened from through the "from_page" extra, here 4.
        assertEquals(DraftEditActivity::class.java.name to 4, draft.component!!.className to draft.getIntExtra("from_page", 0))
        // This is checked before the draft screen is launched, so the engine already holds the
        // template's timeline when the draft screen starts.
        assertSame(controller.nvsTimeline, EditorEngine.getInstance().currentTimeline)
        launch(DraftEditActivity::class.java, draft)
        // The two clips are the template's two slots.
        assertEquals(2, EditorEngine.getInstance().currentTimeline.getVideoTrack(0).clipCount)
    }

    @Test
    fun exportAtThePickedResolutionWritesTheVideo() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.cut_editor_import)!!.performClick()
        // A second after the screen opened: taps closer together than half a second are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_resolution_done)!!.performClick()
        val compile = nextStartedScreen(app)
        // Confirming without picking another resolution passes 720.
        assertEquals(CutCompileActivity::class.java.name to 720,
            compile.component!!.className to compile.extras!!.getInt("compileResolution"))
        val screen = launch(CutCompileActivity::class.java, compile)
        val state = screen.findViewById<TextView>(R.id.tv_cut_compile_state)!!
        // The save runs asynchronously; the state text starts with "Saved to" only once it has
        // finished.
        advanceUntil { state.text.startsWith("Saved to") }
        val movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        // The path after the prefix must be a non-empty file directly inside the app's external
        // Movies directory.
        assertTrue(File(state.text.removePrefix("Saved to ").toString()).let { it.parentFile == movies && it.length() > 0 })
    }
}
