/*
 * Binds four VideoData rows through HistoryItemFactory in a bare RecyclerView. It checks what each
 * task status shows and which taps reach the factory's callback. row() builds the data, varying
 * only the status and whether the item is history or a favorite. The callback appends each tap's
 * tag to one list. Six clicks are made, and the final list must hold exactly four tags in click
 * order.
 */
package com.dorvilio.ai.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.network.bean.HistoriesParams
import com.dorvilio.ai.network.bean.HistoriesParamsParams
import com.dorvilio.ai.network.bean.SubTaskResult
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.mine.history.HistoryItemFactory
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The history list's rows: what each task status shows and which taps it answers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class HistoryRowsTest : ScreenTest() {
    /**
     * Status 0 is queued, 1 is done and 10000 is cancelled, as the assertions below read them. The
     * id and main_task_id both carry the status, so each row stays distinct. queue_count 3 and
     * queue_seconds 90 feed the queued row's text.
     */
    private fun row(status: Int, history: Boolean = true) = VideoData(
        "t$status", result = listOf(SubTaskResult("http://x/v.mp4", "s", task_status = status)), main_task_id = "t$status",
        params = HistoriesParams(module = "video_diffusion", en_prompt = "a fox", params = HistoriesParamsParams(wh_ratio = "1:1")),
        queue_count = 3, queue_seconds = 90, isHistory = history)

    @Test
    fun eachStatusShowsItsStateAndAnswersItsTaps() {
        val taps = mutableListOf<String?>()
        // setTheme is applied to the launched Activity before setContentView below, so the rows
        // inflate with the app theme.
        val list = RecyclerView(launch(Activity::class.java).apply { setTheme(R.style.AppTheme) })
        // Four to a line, so that all show at once.
        list.layoutManager = GridLayoutManager(list.context, 4)
        list.adapter = AssemblyRecyclerAdapter(listOf(row(0), row(1), row(10000), row(1, history = false))).apply {
            addItemFactory(HistoryItemFactory { _, _, tag -> taps += tag })
        }
        (list.context as Activity).setContentView(list)
        // Position 3 is the last row, so once it has a holder all four rows are bound.
        advanceUntil { list.findViewHolderForAdapterPosition(3) != null }
        fun View.at(id: Int) = findViewById<View>(id)!!
        // The rows are destructured in adapter order: status 0, status 1, status 10000, and the
        // favorite, which is status 1 with isHistory false.
        val (queued, done, cancelled, favorite) = (0..3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

        // Queued: its place in the queue and the wait, with cancel; the video does not open yet.
        assertEquals("3 creators in queue," to "1min", (queued.at(R.id.text_queue_info_time_left) as TextView).text.toString() to
            (queued.at(R.id.text_queue_info_wait_time_value) as TextView).text.toString())
        // The queue text checked above turns 90 seconds into "1min". This tap on a queued video
        // must add no tag, which is why six clicks yield only four tags.
        queued.at(R.id.img_video).performClick()
        queued.at(R.id.button_cancel).performClick()
        // Done: its length and remix, and it opens; cancelled: the retry; a favorite always opens.
        assertEquals(View.VISIBLE to "00:05", done.at(R.id.button_remix).visibility to (done.at(R.id.text_video_duration) as TextView).text.toString())
        done.at(R.id.img_video).performClick()
        assertEquals(View.VISIBLE, cancelled.at(R.id.text_generation_cancelled).visibility)
        cancelled.at(R.id.img_retry).performClick()
        assertEquals(View.VISIBLE, favorite.at(R.id.img_favorite).visibility)
        favorite.at(R.id.img_video).performClick()
        // Waits for the fourth tag. An extra tag, such as one from the queued video, would make
        // the list comparison below fail.
        advanceUntil { taps.size == 4 }
        assertEquals(listOf("cancel_create_video", "launch_history", "retry_create_video", "launch_favorite"), taps)
    }
}
