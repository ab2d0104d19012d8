/*
 * Two clips of the same 6 s video are appended to one track, and each clip is wrapped in its own
 * VoiceParam group. Dictation starts with a listener that records each callback. After the first
 * error, the test expects exactly one begin, no result, and the helper no longer listening.
 */
package com.veltatix.speaker

import com.dorvilio.ai.idleUntil
import com.meicam.sdk.NvsStreamingContext
import com.veltatix.engine.EditorEngine
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.speaker.bean.Speech
import com.veltatix.speaker.bean.SpeechError
import com.veltatix.speaker.bean.VoiceParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Speech captions: each clip's sound is dictated in turn; with no recogniser the caller hears one error at the end. */
@RunWith(RobolectricTestRunner::class)
class DictationTest {
    @Test
    fun everyClipIsTriedAndOneErrorEndsTheDictation() {
        val video = File("src/test/data/clip6s.mp4").absolutePath
        val resolution = EditorEngine.getInstance().getOriginalResolutionByClip(video)
        val track = MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0).setVideoResolution(resolution).build().appendVideoTrack()
        val params = listOf(listOf(VoiceParam.create(track.appendVideoClip(video))), listOf(VoiceParam.create(track.appendVideoClip(video))))
        // The second clip follows the first, so its inP is 6 s expressed in microseconds.
        assertEquals(6_000_000L, params[1][0].inP)
        val events = mutableListOf<String>()
        VoiceDictationHelperWrapper.get().startDictation(params, object : VoiceDictationHelperWrapper.SpeechWrapListener {
            // onPrepare hands back the same groups that were passed to startDictation.
            override fun onPrepare(backGroundAudioOrder: Int) = params
            override fun onSampleResult(speeches: List<Speech>) { events += "result" }
            override fun onBeginOfSpeech() { events += "begin" }
            override fun onError(error: SpeechError) { events += "error" }
        })
        idleUntil { "error" in events }
        assertEquals(listOf("begin", "error"), events)
        assertFalse(VoiceDictationHelperWrapper.get().isListening)
    }
}
