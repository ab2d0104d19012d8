/*
 * Runs HistoryViewModel against the shared TestBackend server. A creative upscale request creates
 * a task, and result polling reads its status and URL. The history request pages the tasks, and
 * the cancel request answers per task id. server.taskMillis sets how long the server keeps a task
 * queued, so each test sets it before creating tasks. @After resets it to 1000 because the server
 * outlives each test.
 */
package com.dorvilio.ai.mine

import com.dorvilio.ai.StartApplication
import com.dorvilio.ai.TestBackend
import com.dorvilio.ai.idleUntil
import com.dorvilio.ai.network.bean.CandidateCancel
import com.dorvilio.ai.network.bean.CandidateCancelResponse
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.ui.mine.history.HistoryViewModel
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL

/** The history's rules: a task's status as it runs, its result, the pages, and which tasks can be cancelled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class HistoryRulesTest {
    /**
     * A single server object held by TestBackend, so a field changed here stays changed for every
     * later test.
     */
    private val server = TestBackend.server
    private val vm = HistoryViewModel()
    /**
     * Used as the upload's content, then compared byte for byte with what the result URL serves.
     */
    private val video = byteArrayOf(0, 0, 0, 24, 'f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte())

    @Before
    fun uploadAVideo() {
        // Waits until the app reports a login before registering the upload or sending any
        // request.
        idleUntil { AppConfig.isLogin() }
        server.uploads["v_enhance.mp4"] = video
    }

    @After
    fun restoreTheRenderer() {
        server.taskMillis = 1_000
    }

    /** A 4K enhance of the uploaded video, as history's retry asks for it; its task id. */
    private fun enhance(): String {
        val before = vm.textToVideoData.value
        vm.requestVideoCreativeUpScaler("9:16", "v_enhance.mp4")
        // The !== check waits for a new object. An earlier response still held in the LiveData,
        // even one with equal contents, is therefore not taken as this request's answer.
        idleUntil { vm.textToVideoData.value.let { it != null && it !== before } }
        return (vm.textToVideoData.value as TextToVideoData).taskId!!
    }

    @Test
    fun anEnhanceIsQueuedThenDoneWithItsResultAndTheHistoryPagesItNewestFirst() {
        server.taskMillis = 4_000 // still queued when a loaded machine polls it
        // Three tasks, so the page size of 2 used below gives two pages: 3 / 2 rounded up is 2.
        val ids = List(3) { enhance() }
        vm.requestVideoDiffusionResults(ids[0])
        idleUntil { vm.txtToImgResultData.value?.task_id == ids[0] }
        // Before taskMillis has passed, the task reports status 0 and no URL.
        assertEquals(0, vm.txtToImgResultData.value!!.sub_task_results!![0].task_status)
        assertNull(vm.txtToImgResultData.value!!.sub_task_results!![0].url)

        // Once the renderer is done, the next poll finds the result.
        Thread.sleep(server.taskMillis)
        // After sleeping the full taskMillis, the same poll reports status 1 and a URL that serves
        // the uploaded bytes.
        vm.requestVideoDiffusionResults(ids[0])
        idleUntil { vm.txtToImgResultData.value?.sub_task_results?.get(0)?.task_status == 1 }
        assertEquals(video.toList(), URL(vm.txtToImgResultData.value!!.sub_task_results!![0].url).readBytes().toList())

        vm.requestHistoryVideoDiffusion(1, 2)
        idleUntil { vm.videoListData.value?.page_index == 1 }
        val first = vm.videoListData.value!!
        // History is newest first. With ids in creation order, page 1 holds ids[2] and ids[1], and
        // page 2 holds only ids[0].
        assertEquals(ids.reversed().take(2), first.videoData.map { it.main_task_id })
        assertEquals(2, first.total_page)
        vm.requestHistoryVideoDiffusion(2, 2)
        idleUntil { vm.videoListData.value?.page_index == 2 }
        assertEquals(listOf(ids[0]), vm.videoListData.value!!.videoData.map { it.main_task_id })
    }

    @Test
    fun aQueuedTaskIsCancelledButAStartedOneIsNot() {
        // Sends one id in a CandidateCancel body, waits for a new response object, and returns the
        // server's answer for that id. getValue throws if the response map has no entry for the
        // id.
        fun cancel(id: String): String {
            val before = vm.candidateCancelResponse.value
            vm.requestCandidateCancel(gsonSerializeNulls.toJson(CandidateCancel(listOf(id))).toRequestBody())
            idleUntil { vm.candidateCancelResponse.value.let { it != null && it !== before } }
            return (vm.candidateCancelResponse.value as CandidateCancelResponse).result.getValue(id)
        }
        // Sixty seconds keeps the task queued for the whole test, so it can still be cancelled.
        server.taskMillis = 60_000
        val queued = enhance()
        assertEquals("success", cancel(queued))
        vm.requestVideoDiffusionResults(queued)
        idleUntil { vm.txtToImgResultData.value?.task_id == queued }
        // After a successful cancel, the task reports status 10000.
        assertEquals(10000, vm.txtToImgResultData.value!!.sub_task_results!![0].task_status)

        // With no queue time, the task counts as started at once, so the cancel is refused with
        // the message below.
        server.taskMillis = 0
        assertEquals("The task has already started", cancel(enhance()))
    }
}
