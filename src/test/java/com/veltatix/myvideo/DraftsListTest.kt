/*
 * Covers the drafts tab, hosted in a bare FragmentActivity. The first test writes a draft straight
 * into the database and works its row menu. It checks names on screen and, after the delete, in
 * the database. The second test makes a draft by leaving the editor, then reopens it from the
 * list. Both read rows through names(), which needs the shared list field set after the fragment
 * is attached. Database work runs on a separate thread that is joined before the test goes on.
 */
package com.veltatix.myvideo

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.util.AppConfig
import com.veltatix.base.bean.MediaData
import com.veltatix.draft.db.DraftDatabase
import com.veltatix.engine.EditorEngine
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.draft.db.UserDraftEntity
import com.dorvilio.ai.ui.mine.draft.DraftFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.concurrent.thread

/** The drafts tab: the user's saved draft is listed, its menu renames, copies and deletes it, and Select shows the check boxes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class DraftsListTest : ScreenTest() {
    /**
     * Set in each test once DraftFragment's view exists; names() and menu() read it.
     */
    private lateinit var list: RecyclerView

    /**
     * Yields one entry per adapter item. A row without a bound holder yields the string "null",
     * because toString on a null text gives that, so a comparison fails until every row is bound.
     */
    private fun names() = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_draft_name)?.text.toString()
    }

    /**
     * Opens the given row's more menu, then clicks the item with the given id in the newest
     * dialog.
     */
    private fun menu(row: Int, item: Int) {
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_more)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
    }

    @Test
    fun aDraftIsListedRenamedCopiedAndDeleted() {
        val database = DraftDatabase.get(RuntimeEnvironment.getApplication())
        // The draft rows below are keyed by the user id, so the test waits until that id is filled
        // in.
        idleUntil { AppConfig.getUserId().isNotEmpty() }
        val user = AppConfig.getUserId()
        // A local draft row "d1" named "Trip" goes in by raw SQL, then a user draft row with the
        // same id and this user's id. The join makes both rows visible before the list loads.
        thread {
            database.openHelper.writableDatabase.execSQL(
                "INSERT INTO LocalDraftEntity (id, modifiedAt, cloudModifiedAt, createAt, name, isCloud) VALUES (?, 1, 0, 1, ?, 0)", arrayOf("d1", "Trip"))
            database.userDraftDao.insert(UserDraftEntity().apply { id = "d1"; userId = user })
        }.join()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so rv_draft can be found straight after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DraftFragment()).commitNow()
        list = activity.findViewById<RecyclerView>(R.id.rv_draft)!!
        idleUntil { names() == listOf("Trip") }
        activity.findViewById<View>(R.id.button_select)!!.performClick()
        idleUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cb_select)!!.isShown }

        menu(0, R.id.rename_constraintLayout)
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.et_draft_name)!!.setText("Beach day")
        rename.findViewById<View>(R.id.bt_confirm)!!.performClick()
        idleUntil { names() == listOf("Beach day") }

        menu(0, R.id.copy_constraintLayout)
        // A copy keeps the name, so two rows read "Beach day".
        idleUntil { names() == listOf("Beach day", "Beach day") }

        menu(0, R.id.delete_constraintLayout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete)!!.performClick()
        idleUntil { names().size == 1 }
        var saved = emptyList<String>()
        // The user's drafts are re-read from the database after the delete, so the list on screen
        // and the stored rows must agree.
        thread { saved = database.userDraftDao.getDraftList(user).map { it.name } }.join()
        assertEquals(listOf("Beach day"), saved)
    }

    @Test
    fun aDraftMadeByLeavingTheEditorIsListedAndReopensWithItsClips() {
        idleUntil { AppConfig.getUserId().isNotEmpty() }
        val video = File("src/test/data/clip6s.mp4").absolutePath
        val editor = Robolectric.buildActivity(DraftEditActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DraftEditActivity::class.java)
            .putParcelableArrayListExtra("bundle.data", arrayListOf(MediaData().apply { type = 1; path = video }))).setup()
        // The opacity is set on the engine clip directly. If it comes back after reopening, the
        // draft kept the clip's state.
        EditorEngine.getInstance().currentTimeline.getVideoTrack(0).getVideoClip(0).opacity = 0.4f
        // The cover (frame 0) is kept in the draft's folder before the user leaves.
        idleUntil { EditorEngine.getInstance().currentTimeline.coverImagePath?.let { File(it).length() > 0 } == true }
        // Back is pressed, and the activity is driven through pause, stop and destroy before the
        // drafts tab is opened.
        editor.get().findViewById<View>(R.id.iv_back)!!.performClick()
        editor.pause().stop().destroy()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DraftFragment()).commitNow()
        list = activity.findViewById<RecyclerView>(R.id.rv_draft)!!
        idleUntil { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertTrue(names().single().isNotEmpty())
        // Tapping the row starts the editor. The test launches it from that intent and checks the
        // clip path, the 6 s duration in microseconds and the opacity.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        launch(DraftEditActivity::class.java, opened)
        val timeline = EditorEngine.getInstance().currentTimeline
        assertEquals(video, timeline.getVideoTrack(0).getVideoClip(0).filePath)
        assertEquals(6_000_000L, timeline.duration)
        assertEquals(0.4f, timeline.getVideoTrack(0).getVideoClip(0).opacity, 1e-6f)
    }
}
