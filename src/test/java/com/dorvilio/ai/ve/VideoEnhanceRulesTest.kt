/*
 * Builds a timeline from a test clip and asks CropVideoViewModel to compile the window from
 * 1_000_000 to 5_000_000 at "16:9". It then waits for the enhance task and checks, on the backend
 * replacement, where the file was written, the task's type and ratio, and that the uploaded bytes
 * match the compiled file.
 */
package com.dorvilio.ai.ve

import androidx.test.core.app.ApplicationProvider
import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.ui.ve.CropVideoViewModel
import com.dorvilio.ai.util.AppConfig
import com.veltatix.base.bean.MediaData
import com.veltatix.engine.EditorEngine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Video enhance: the window picked is compiled, uploaded and sent to the upscaler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class VideoEnhanceRulesTest {
    @Test
    fun theCompiledWindowIsUploadedAndEnhancedAtItsRatio() {
        idleUntil { AppConfig.isLogin() }
        val video = File("src/test/data/clip6s.mp4")
        val timeline = EditorEngine.getInstance().createTimeline(listOf(MediaData().apply { type = 1; path = video.absolutePath }))
        val vm = CropVideoViewModel()
        vm.compileNewMp4(1_000_000, 5_000_000, timeline, "16:9")
        // The progress dialog must be showing as soon as compiling starts.
        assertEquals(true, vm.defUI.showDialog.value)
        // The timeout is raised from the default 5000 ms to 10_000, because compiling, uploading
        // and creating the task all run before the result arrives.
        idleUntil(10_000) { vm.textToVideoData.value != null }

        // The window went to the app's own files, then to the server under the name the enhance names.
        val app = ApplicationProvider.getApplicationContext<StartApplication>()
        assertEquals(app.getExternalFilesDir(null), File(vm.videoPath).parentFile)
        // Finds the task on the server by the id the view model received; single fails if there is
        // no match or more than one.
        val task = TestBackend.server.userById(AppConfig.getUserId())!!.tasks.single { it["id"] == vm.textToVideoData.value!!.taskId }
        assertEquals("video_creative_upscaler" to "16:9", task["type"] to task["wh_ratio"])
        // The server stores uploads under the name that the task's input refers to.
        assertArrayEquals(File(vm.videoPath).readBytes(), TestBackend.server.uploads[task["input"]])
    }
}
