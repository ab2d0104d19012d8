/*
 * Drives the message flow end to end. MainActivityV2 opens on the me tab, and the tap on the
 * message icon is captured as a started intent. That intent is then launched by hand as
 * MessageActivity. The announcement list is checked through its first row's unread marker, before
 * and after a tap on that row.
 */
package com.dorvilio.ai.message

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The me tab's message icon and the announcements it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MessageTest : ScreenTest() {
    /**
     * This is a getter, so the application context is looked up on each use rather than when the
     * test instance is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()



    @Test
    fun theMessageIconShowsTheAnnouncementsAndATappedOneIsRead() {
        val main = launch(MainActivityV2::class.java, Intent(app, MainActivityV2::class.java).putExtra("tab", "me"))
        advanceUntil { main.findViewById<View>(R.id.img_title_message)?.isShown == true }
        main.findViewById<View>(R.id.img_title_message)!!.performClick()
        // Under Robolectric the click only records the intent. The class check and the launch
        // below both use that recorded intent.
        val opened = nextStartedScreen(app)
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)

        val messages = launch(MessageActivity::class.java, opened)
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)!!
        advanceUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, messages.findViewById<View>(R.id.empty_view)!!.visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.view_unread)!!.visibility)
        row.performClick()
        // On each poll the row is found again through the adapter, because a rebind can give
        // position 0 a different holder from the one clicked.
        advanceUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.view_unread)?.visibility == View.GONE }
    }
}
