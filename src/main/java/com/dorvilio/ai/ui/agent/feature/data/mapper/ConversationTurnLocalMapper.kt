/*
 * Maps ConversationContentItem lists into ContentItem lists and wraps them either as a user detail
 * or as a whole turn. Both builders go through mapToContentItem, so the same input gives the same
 * user content either way. buildLocalUserTurn also sets a "processing" status and can add an empty
 * assistant detail.
 */
package com.dorvilio.ai.ui.agent.feature.data.mapper

import com.dorvilio.ai.ui.agent.feature.data.dto.ConversationContentItem
import com.dorvilio.ai.ui.agent.feature.domain.model.AgentChatContentType
import com.dorvilio.ai.ui.agent.feature.domain.model.ContentItem
import com.dorvilio.ai.ui.agent.feature.domain.model.Role
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnDetailItem
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnItem
import com.dorvilio.ai.util.gson

object ConversationTurnLocalMapper {

    /**
     * Keeps the input's order and count, and an empty input gives an empty content list.
     */
    fun buildLocalUserDetail(
        content: List<ConversationContentItem>
    ): TurnDetailItem {
        val contentItems = content.map { item ->
            mapToContentItem(item)
        }
        return TurnDetailItem(
            role = Role.USER.role,
            content = contentItems
        )
    }

    /**
     * With appendEmptyAssistant true, which is the default, the turn has two details: the user
     * detail, then an empty assistant detail. With false it has only the user detail.
     */
    fun buildLocalUserTurn(
        turnId: String,
        content: List<ConversationContentItem>,
        appendEmptyAssistant: Boolean = true
    ): TurnItem {
        val contentItems = content.map { item -> mapToContentItem(item) }

        val detailItem = TurnDetailItem(
            role = Role.USER.role,
            content = contentItems
        )

        val conversationList = mutableListOf<TurnDetailItem>().apply {
            add(detailItem)

            if (appendEmptyAssistant) {
                add(
                    TurnDetailItem(
                        role = Role.ASSISTANT.role,
                        content = emptyList()
                    )
                )
            }
        }

        return TurnItem(
            turnId = turnId,
            status = gson.toJsonTree("processing"),
            conversation = conversationList
        )
    }

    /**
     * Picks fields by type. Text, option and template keep only text. Audio, image and video keep
     * url, with whRatio copied into ratio. For example, an image item that also carries text loses
     * that text here.
     */
    private fun mapToContentItem(item: ConversationContentItem): ContentItem {
        return when (item.type) {
            AgentChatContentType.TYPE_TEXT_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_TEXT_VIEW.second,
                    text = item.text
                )
            }

            AgentChatContentType.TYPE_AUDIO_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_AUDIO_VIEW.second,
                    url = item.url,
                    ratio = item.whRatio,
                )
            }

            AgentChatContentType.TYPE_IMAGE_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_IMAGE_VIEW.second,
                    url = item.url,
                    ratio = item.whRatio,
                )
            }

            AgentChatContentType.TYPE_VIDEO_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_VIDEO_VIEW.second,
                    url = item.url,
                    ratio = item.whRatio,
                )
            }

            AgentChatContentType.TYPE_OPTION_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_OPTION_VIEW.second,
                    text = item.text,
                )
            }

            AgentChatContentType.TYPE_TEMPLATE_VIEW.second -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_TEMPLATE_VIEW.second,
                    text = item.text,
                )
            }

            else -> {
                // An unrecognised type keeps its type string unchanged and keeps text, url and
                // ratio together, so no field copied elsewhere is dropped.
                ContentItem(
                    type = item.type,
                    text = item.text,
                    url = item.url,
                    ratio = item.whRatio,
                )
            }
        }
    }


}
