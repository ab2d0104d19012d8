package com.dorvilio.ai.ui.agent.feature.domain.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** The kinds of conversation content: each is its list view type and its wire type. */
object AgentChatContentType {
    val TYPE_TEXT_VIEW = 1 to "text"
    val TYPE_IMAGE_VIEW = 2 to "image"
    val TYPE_VIDEO_VIEW = 3 to "video"
    val TYPE_AUDIO_VIEW = 4 to "audio"
    val TYPE_OPTION_VIEW = 5 to "option"
    val TYPE_TEMPLATE_VIEW = 6 to "template"
}

enum class Role(val role: String) {
    USER("user"),
    ASSISTANT("assistant"),
}

/** One piece of a turn: text, or media by url or (before upload) local path, with its width:height ratio. */
data class ContentItem(
    val type: String? = null,
    val text: String? = null,
    val url: String? = null,
    val localPath: String? = null,
    val ratio: String? = null,
)

/** What one side (role) said in a turn. */
data class TurnDetailItem(val role: String? = null, val content: List<ContentItem>? = null)

/** A turn: the user's message and the assistant's answer, with its status (a string or an object). */
data class TurnItem(
    @SerializedName("turn_id") val turnId: String? = null,
    val status: JsonElement? = null,
    val conversation: List<TurnDetailItem>? = null,
)

/** A page of a conversation's turns, oldest first. */
data class ConversationData(
    @SerializedName("conversation_id") val conversationId: String? = null,
    val turns: List<TurnItem>? = null,
)

/**
 * One row of the conversation list: a content item of one side of a turn, or the waiting row of a
 * side that has no content yet (content null).
 */
data class ConversationUiItem(val itemId: String, val turnId: String?, val role: String?, val content: ContentItem?)

object ConversationUiItemConverter {
    fun convert(data: ConversationData?): List<ConversationUiItem> = data?.turns.orEmpty().flatMap { convertTurn(it) }

    /** Rows in turn order; ids are the turn, the side and the item's place, so a later copy of the same turn replaces them. */
    fun convertTurn(turn: TurnItem): List<ConversationUiItem> {
        val turnId = turn.turnId.orEmpty()
        return turn.conversation.orEmpty().withIndex().flatMap { (side, detail) ->
            val content = detail.content.orEmpty()
            if (content.isEmpty()) {
                listOf(ConversationUiItem("$turnId/$side", turnId, detail.role, null))
            } else {
                content.mapIndexed { index, item -> ConversationUiItem("$turnId/$side/$index", turnId, detail.role, item) }
            }
        }
    }
}
