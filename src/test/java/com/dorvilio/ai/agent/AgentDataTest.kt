/*
 * Exercises the agent conversation's data layer in plain unit tests: list merging, media-result
 * parsing, turn-request building and local draft turns. The helpers build fixture turns and
 * flatten a merged list into one string per shown item, so each list assertion compares the
 * visible order of user and assistant bubbles. Each test builds its own inputs and shares no state
 * with the others.
 */
package com.dorvilio.ai.agent

import com.dorvilio.ai.ui.agent.feature.data.dto.ConversationContentItem
import com.dorvilio.ai.ui.agent.feature.data.dto.ConversationTurnRequestBuilder
import com.dorvilio.ai.ui.agent.feature.data.dto.parseAlgoMediaResultList
import com.dorvilio.ai.ui.agent.feature.data.mapper.ConversationDraftLocalMapper
import com.dorvilio.ai.ui.agent.feature.data.mapper.ConversationTurnLocalMapper
import com.dorvilio.ai.ui.agent.feature.domain.draftmodel.PendingSendDraft
import com.dorvilio.ai.ui.agent.feature.domain.model.ContentItem
import com.dorvilio.ai.ui.agent.feature.domain.model.ConversationData
import com.dorvilio.ai.ui.agent.feature.domain.model.ConversationListMerger
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnDetailItem
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnItem
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The agent's conversation data: the list merges, the media results, the turn request and the local turns. */
class AgentDataTest {
    /**
     * Builds a turn with a user entry "ask <id>" and one assistant text item per given text; for
     * example, turn("t3", "three", "more") yields three shown items, and that is how the list
     * assertions count rows.
     */
    private fun turn(id: String, vararg texts: String) = TurnItem(id, null, listOf(
        TurnDetailItem("user", listOf(ContentItem("text", "ask $id"))),
        TurnDetailItem("assistant", texts.map { ContentItem("text", it) })))

    /**
     * Flattens the merged list to its shown text and writes "(waiting)" for an item whose content
     * or text is null, which is how a local turn's pending answer appears.
     */
    private fun texts(list: List<com.dorvilio.ai.ui.agent.feature.domain.model.ConversationUiItem>) =
        list.map { it.content?.text ?: "(waiting)" }

    @Test
    fun theMergerKeepsTheListsOrderWhenTurnsArriveAreReplacedAndOlderPagesComeIn() {
        // setAll replaces the list wholesale, giving two items for a turn with one answer.
        val list = ConversationListMerger.setAll(ConversationData(turns = listOf(turn("t2", "two"))))
        assertEquals(listOf("ask t2", "two"), texts(list))

        // A sent message shows at once with a waiting answer; the server's turn takes its place.
        val local = ConversationListMerger.appendTurn(list, ConversationTurnLocalMapper.buildLocalUserTurn("t3", listOf(ConversationContentItem("text", "ask t3"))))
        // The local turn from buildLocalUserTurn adds the user text plus one contentless
        // placeholder, so four items appear where the server turn alone had two.
        assertEquals(listOf("ask t2", "two", "ask t3", "(waiting)"), texts(local))
        // replaceTurn matches by the id t3, so the placeholder is swapped for both server answers
        // in the same place rather than appended.
        val answered = ConversationListMerger.replaceTurn(local, turn("t3", "three", "more"))
        assertEquals(listOf("ask t2", "two", "ask t3", "three", "more"), texts(answered))

        // An older page goes in front; a turn it repeats keeps the newer copy.
        val paged = ConversationListMerger.prependPage(answered, ConversationData(turns = listOf(turn("t1", "one"), turn("t2", "old two"))))
        // The page's copy of t2 ("old two") is dropped in favour of the copy already shown, while
        // t1 lands at the front.
        assertEquals(listOf("ask t1", "one", "ask t2", "two", "ask t3", "three", "more"), texts(paged))

        // Appending a turn that is already there replaces it where it stands.
        assertEquals(listOf("ask t1", "one", "ask t2", "new two", "ask t3", "three", "more"),
            texts(ConversationListMerger.appendTurn(paged, turn("t2", "new two"))))
    }

    @Test
    fun mediaResultsAreReadWholeOrItemByItemKeepingOnlyThoseWithSomethingToShow() {
        // The first element has only a task id and progress, and the second has only a url; both
        // are kept, so either one alone counts as something to show.
        val whole = parseAlgoMediaResultList(JsonParser.parseString("""[{"task_id":"a","progress":0.5},{"url":"http://x/1.png"}]"""))
        assertEquals(listOf("a", null), whole.map { it.taskId })
        assertEquals(0.5f, whole[0].progress)

        // One item Gson cannot read sends the list through the item-by-item path.
        val mixed = parseAlgoMediaResultList(JsonParser.parseString("""[{"history_id":"7","status":"2"},1,{},{"progress":"x"},{"url":{"bad":1}}]"""))
        // Of the five elements only the first survives. The bare number, the empty object and the
        // two with mistyped fields are dropped, and the string values "7" and "2" are converted to
        // 7L and 2.
        assertEquals(1, mixed.size)
        assertEquals(7L, mixed[0].historyId)
        assertEquals(2, mixed[0].status)
        // A top-level object rather than an array yields an empty list rather than an exception.
        assertEquals(emptyList<Any>(), parseAlgoMediaResultList(JsonParser.parseString("""{"url":"x"}""")))
    }

    @Test
    fun theTurnRequestTakesItsPromptReferencesOptionAndAudioFromTheContent() {
        // The blank first text is skipped, so the prompt is the first non-blank text, "a cat", and
        // the later "ignored" text is unused; the video with an empty url is left out of the
        // references.
        val content = listOf(
            ConversationContentItem("text", " "), ConversationContentItem("text", "a cat"), ConversationContentItem("text", "ignored"),
            ConversationContentItem("image", url = "img1"), ConversationContentItem("video", url = ""), ConversationContentItem("option", "wide"))
        val params = ConversationTurnRequestBuilder.build("p1", content = content, audios = listOf("rec1")).message.params
        assertEquals("a cat", params.prompt)
        assertEquals(listOf("img1"), params.referenceImages)
        assertEquals(emptyList<String>(), params.referenceVideos)
        assertEquals(listOf("rec1"), params.referenceAudios)
        assertEquals("wide", params.option!!.text)
        // The reference image url also appears among the extra image keys.
        assertEquals(listOf("img1"), params.extra.imageKeys)

        // An audio item in the content takes the place of the separately recorded audios, and with
        // no option item the option stays null.
        val withAudio = ConversationTurnRequestBuilder.build("p1", content = listOf(ConversationContentItem("audio", url = "a1")), audios = listOf("rec1"))
        assertEquals(listOf("a1"), withAudio.message.params.referenceAudios)
        assertNull(withAudio.message.params.option)
    }

    @Test
    fun aDraftShowsAsAProcessingTurnWithItsMediaByFileTypeBeforeItsTextOrRecording() {
        // File types come from the extension regardless of case: .JPG is an image, .MOV is a
        // video, and a name with no extension falls back to image. The text goes last.
        val text = ConversationDraftLocalMapper.buildLocalDraftTurn(PendingSendDraft.TextDraft("l1", listOf("a.JPG", "clip.MOV", "noext"), "hello"))
        assertEquals("processing", text.status!!.asString)
        assertEquals(listOf("user", "assistant"), text.conversation!!.map { it.role })
        assertEquals(listOf("image", "video", "image", "text"), text.conversation!![0].content!!.map { it.type })
        assertEquals("hello", text.conversation!![0].content!!.last().text)

        // For an audio draft the recording follows the media, and each keeps its local path.
        val audio = ConversationDraftLocalMapper.buildLocalUserDetail(PendingSendDraft.AudioDraft("l2", listOf("p.webp"), "voice.m4a"))
        assertEquals(listOf("image" to "p.webp", "audio" to "voice.m4a"), audio.content!!.map { it.type to it.localPath })
    }
}
