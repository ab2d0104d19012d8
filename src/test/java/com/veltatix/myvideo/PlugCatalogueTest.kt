/*
 * The default EventBus gets a collecting subscriber before the catalogue opens. The test then
 * checks the tab titles and moves to the second tab. It clicks the Vignette item and checks that
 * exactly that plug was posted.
 */
package com.veltatix.myvideo

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorvilio.ai.ScreenTest
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.google.android.material.tabs.TabLayout
import com.veltatix.engine.bean.Plug
import com.veltatix.myvideo.activity.AtomicActivity
import com.veltatix.myvideo.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The plug (atomic effect) catalogue: a tab per kind from the app's assets; a pick is posted (1107) and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class PlugCatalogueTest : ScreenTest() {
    class Picks {
        val plugs = mutableListOf<Plug>()

        @Subscribe
        fun onMessageEvent(event: MessageEvent) {
            // Only events of type 1107 are kept, and their obj is cast to Plug. All other
            // MessageEvents are ignored.
            if (event.eventType == 1107) plugs += event.obj as Plug
        }
    }

    @Test
    fun aPlugPickedUnderItsKindIsPostedAndTheCatalogueCloses() {
        // The subscriber is registered before launch, so a post made while the screen opens is
        // still caught.
        val picks = Picks().also { EventBus.getDefault().register(it) }
        try {
            val catalogue = launch(AtomicActivity::class.java)
            val tabs = catalogue.findViewById<TabLayout>(R.id.tabLayout)!!
            // Titles are read from each tab's custom view, not from the Tab's own text.
            assertEquals(listOf("Blur", "Color"), (0 until tabs.tabCount).map {
                tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tv_title)!!.text.toString()
            })
            tabs.getTabAt(1)!!.select()
            assertEquals(1, catalogue.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
            var vignette: View? = null
            advanceUntil { vignette = catalogue.window.decorView.findShownText("Vignette"); vignette != null }
            vignette!!.performClick()

            assertEquals(listOf("Vignette"), picks.plugs.map { it.plugName })
            assertTrue(catalogue.isFinishing)
        } finally {
            // The default bus is shared by the whole process. Unregistering even on failure keeps
            // this subscriber out of later tests.
            EventBus.getDefault().unregister(picks)
        }
    }
}
