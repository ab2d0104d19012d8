package com.dorvilio.ai.ui.agent.feature.data.dto

import com.google.gson.annotations.SerializedName

/** One content item of a message as the server takes it: its type (AgentChatContentType's wire type), text or url. */
data class ConversationContentItem(
    val type: String? = null,
    val text: String? = null,
    val url: String? = null,
    @SerializedName("wh_ratio") val whRatio: String? = null,
)

/** A turn sent to a project's conversation (a new one when conversationId is null). */
data class ConversationTurnRequest(
    @SerializedName("project_id") val projectId: String,
    @SerializedName("conversation_id") val conversationId: String?,
    val message: ConversationTurnMessage,
)

data class ConversationTurnMessage(val role: String, val content: List<ConversationContentItem>, val params: ConversationTurnParams)

data class ConversationTurnParams(
    @SerializedName("wh_ratio") val whRatio: String,
    @SerializedName("chosen_tool") val chosenTool: String?,
    val prompt: String?,
    @SerializedName("reference_images") val referenceImages: List<String>,
    @SerializedName("reference_videos") val referenceVideos: List<String>,
    @SerializedName("reference_audios") val referenceAudios: List<String>,
    val option: ConversationOption?,
    val template: ConversationTemplate,
    val extra: ConversationExtra,
)

data class ConversationOption(val text: String)

class ConversationTemplate

data class ConversationExtra(
    @SerializedName("image_keys") val imageKeys: List<String>,
    @SerializedName("video_keys") val videoKeys: List<String>,
)
