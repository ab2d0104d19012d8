/*
 * Opens TemplateListActivity on the category with tag_id 2 and checks which tab is preselected. It
 * then switches to the first tab and clicks a template, expecting the feed to open on that
 * category's templates at the clicked one's index.
 */
package com.dorvilio.ai.template

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.R
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.advanceUntil
import com.dorvilio.ai.findShownText
import com.dorvilio.ai.nextStartedScreen
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.ui.template.TemplateListActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The template list by category, on the backend replacement's tags. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class TemplateListTest {
    private val app get() = ApplicationProvider.getApplicationContext<StartApplication>()

    @Test
    fun aCategoryShowsItsTemplatesAndATemplateOpensTheFeedOnItsCategory() {
        // tag_id 2 goes in the "bundle" extra, and the tab selected for it reads Portrait.
        val intent = Intent(app, TemplateListActivity::class.java).putExtra("bundle", Bundle().apply { putInt("tag_id", 2) })
        val screen = Robolectric.buildActivity(TemplateListActivity::class.java, intent).setup()
        val root = screen.get().window.decorView
        advanceUntil { root.findShownText("Anime") != null }
        assertEquals("Portrait", screen.get().findViewById<TabLayout>(R.id.tab_layout)!!.let { it.getTabAt(it.selectedTabPosition)!!.text })

        screen.get().findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(0)!!.select()
        // All three texts must show, including the "No more templates" end marker, so the list has
        // finished loading before the click.
        advanceUntil { root.findShownText("Dance") != null && root.findShownText("Hug") != null && root.findShownText("No more templates") != null }
        (root.findShownText("Hug")!!.parent as View).performClick()
        val feed = nextStartedScreen(app)
        assertEquals(WinkPlayActivity::class.java.name, feed.component!!.className)
        val args = feed.getBundleExtra("bundle")!!
        assertEquals(listOf("tpl-dance", "tpl-hug"), args.getStringArrayList("content_ids"))
        // Hug is second in Trending, so its index is 1.
        assertEquals(1, args.getInt("index"))
        assertEquals("Trending", args.getString("tag_name"))
        screen.destroy()
    }
}
