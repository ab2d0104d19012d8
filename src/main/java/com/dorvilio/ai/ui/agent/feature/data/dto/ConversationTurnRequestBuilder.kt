/*
 * Builds the user turn request from a list of chat content items. It splits the items by content
 * type into a prompt, media URL lists and an option, and puts these into params. The full content
 * list is also sent unchanged.
 */
package com.dorvilio.ai.ui.agent.feature.data.dto

import com.dorvilio.ai.ui.agent.feature.domain.model.AgentChatContentType
import com.dorvilio.ai.ui.agent.feature.domain.model.Role

object ConversationTurnRequestBuilder {
    fun build(
        projectId: String,
        conversationId: String? = null,
        content: List<ConversationContentItem>,
        whRatio: String = "1:1",
        chosenTool: String? = null,
        audios: List<String> = emptyList()
    ): ConversationTurnRequest {
        // Blank and null texts are dropped. Only the first remaining text becomes the prompt, so
        // [text "", text "cat"] gives the prompt "cat".
        val text = content
            .filter { it.type == AgentChatContentType.TYPE_TEXT_VIEW.second }
            .mapNotNull { it.text }
            .filter { it.isNotBlank() }
        val imageUrls = content
            .filter { it.type == AgentChatContentType.TYPE_IMAGE_VIEW.second }
            .mapNotNull { it.url }
            .filter { it.isNotBlank() }
        val videoUrls = content
            .filter { it.type == AgentChatContentType.TYPE_VIDEO_VIEW.second }
            .mapNotNull { it.url }
            .filter { it.isNotBlank() }
        // Audio URLs found in content take precedence. The audios argument is used only when
        // content has no non-blank audio URL.
        val audioUrls = content
            .filter { it.type == AgentChatContentType.TYPE_AUDIO_VIEW.second }
            .mapNotNull { it.url }
            .filter { it.isNotBlank() }

        // Only the first option item counts. If its text is null, no option is sent.
        val optionText = content
            .firstOrNull { it.type == AgentChatContentType.TYPE_OPTION_VIEW.second }
            ?.text

        val templateItem = content
            .firstOrNull { it.type == AgentChatContentType.TYPE_TEMPLATE_VIEW.second }


        // The same image and video URL lists fill both the reference fields and the extra key
        // fields. For example, one image "u1" ends up in referenceImages and imageKeys.
        return ConversationTurnRequest(
            projectId = projectId,
            conversationId = conversationId,
            message = ConversationTurnMessage(
                role = Role.USER.role,
                content = content,
                params = ConversationTurnParams(
                    whRatio = whRatio,
                    chosenTool = chosenTool,
                    prompt = text.firstOrNull(),
                    referenceImages = imageUrls,
                    referenceVideos = videoUrls,
                    referenceAudios = audioUrls.ifEmpty { audios },
                    option = optionText?.let { ConversationOption(text = it) },
                    template = ConversationTemplate(),
                    extra = ConversationExtra(
                        imageKeys = imageUrls,
                        videoKeys = videoUrls,
                    )
                )
            )
        )
    }
}
