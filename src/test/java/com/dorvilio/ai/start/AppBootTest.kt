/*
 * Checks what StartApplication does on its own. At boot it signs in a guest and leaves the shared
 * template view model empty. Once an activity is set up, that model fills with TestBackend's
 * template groups in the same order. A dynamic config key placed on the server beforehand also
 * becomes readable through AppConfig.
 */
package com.dorvilio.ai.start

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.dorvilio.ai.util.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class AppBootTest {


    @Test
    fun bootSignsInAGuestAndComingToTheForegroundLoadsTemplatesAndConfigs() {
        val app = ApplicationProvider.getApplicationContext<StartApplication>()
        idleUntil { AppConfig.isLogin() }
        assertTrue(AppConfig.loginData!!.guest_user)
        val templates = app.getGlobalViewModel(SharedTagTemplateViewModel::class.java)
        assertTrue(templates.getTagTemplates().isEmpty())

        // The key is set before the activity starts, so the config load that follows can return
        // it. It is removed at the end so the next test does not see it.
        TestBackend.server.configs["dorvilio_strat_process"] = "1"
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        idleUntil { templates.getTagTemplates().isNotEmpty() }
        // The tag names must match the server's groups one for one and in order.
        assertEquals(TestBackend.server.templateGroups.map { it["tag_name"] }, templates.getTagTemplates().map { it.tag_name })
        idleUntil { AppConfig.getDynamicConfig("dorvilio_strat_process", "").isNotEmpty() }
        assertFalse(app.isBackground())
        screen.destroy()
        TestBackend.server.configs.remove("dorvilio_strat_process")
    }
}
