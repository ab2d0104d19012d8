/*
 * Builds a local conversation turn from a PendingSendDraft. buildLocalDraftTurn wraps the user
 * detail made by buildLocalUserDetail together with an empty assistant detail.
 * buildLocalUserDetail turns each draft variant into ordered content items. Media paths are
 * classified by file extension alone.
 */
package com.dorvilio.ai.ui.agent.feature.data.mapper

import com.dorvilio.ai.ui.agent.feature.domain.draftmodel.PendingSendDraft
import com.dorvilio.ai.ui.agent.feature.domain.model.AgentChatContentType
import com.dorvilio.ai.ui.agent.feature.domain.model.ContentItem
import com.dorvilio.ai.ui.agent.feature.domain.model.Role
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnDetailItem
import com.dorvilio.ai.ui.agent.feature.domain.model.TurnItem
import com.dorvilio.ai.util.gson

object ConversationDraftLocalMapper {

    /**
     * The turn reuses the draft's localTurnId and gets a "processing" status. Its conversation
     * always holds exactly two details, the user detail first and then an assistant detail with no
     * content.
     */
    fun buildLocalDraftTurn(
        draft: PendingSendDraft
    ): TurnItem {
        return TurnItem(
            turnId = draft.localTurnId,
            status = gson.toJsonTree("processing"),
            conversation = listOf(
                buildLocalUserDetail(draft),
                TurnDetailItem(
                    role = Role.ASSISTANT.role,
                    content = emptyList()
                )
            )
        )
    }

    fun buildLocalUserDetail(
        draft: PendingSendDraft
    ): TurnDetailItem {
        // Items are added in display order. For every variant, attachments come first, in
        // mediaList order, and any text or audio item follows them.
        val contentList = mutableListOf<ContentItem>()

        when (draft) {
            is PendingSendDraft.TextDraft -> {
                draft.mediaList.forEach { media ->
                    contentList.add(media.toLocalMediaContentItem())
                }

                // The text item is added without checking it, so a TextDraft always ends with
                // exactly one text item after its media.
                contentList.add(
                    ContentItem(
                        type = AgentChatContentType.TYPE_TEXT_VIEW.second,
                        text = draft.text
                    )
                )
            }

            is PendingSendDraft.MediaOnlyDraft -> {
                // A media-only draft yields only media items, so an empty mediaList gives a user
                // detail with no content.
                draft.mediaList.forEach { media ->
                    contentList.add(media.toLocalMediaContentItem())
                }
            }

            is PendingSendDraft.AudioDraft -> {
                draft.mediaList.forEach { media ->
                    contentList.add(media.toLocalMediaContentItem())
                }

                // The recording goes through the same extension rules as attachments, so
                // "note.m4a" becomes an audio item.
                contentList.add(draft.audio.toLocalMediaContentItem())
            }
        }

        return TurnDetailItem(
            role = Role.USER.role,
            content = contentList
        )
    }

    /**
     * Matches on the lowercased suffix, so "IMG_01.JPG" and "img_01.jpg" both become images, and
     * the first matching branch wins. Every branch leaves url null and stores the original,
     * unlowered path in localPath.
     */
    private fun String.toLocalMediaContentItem(): ContentItem {
        val lowerPath = lowercase()

        return when {
            lowerPath.endsWith(".jpg") ||
                    lowerPath.endsWith(".jpeg") ||
                    lowerPath.endsWith(".png") ||
                    lowerPath.endsWith(".webp") -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_IMAGE_VIEW.second,
                    url = null,
                    localPath = this
                )
            }

            // ".mp4" and ".m4v" map to video here, while ".m4a" in the next branch maps to audio.
            lowerPath.endsWith(".mp4") ||
                    lowerPath.endsWith(".mov") ||
                    lowerPath.endsWith(".m4v") ||
                    lowerPath.endsWith(".3gp") -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_VIDEO_VIEW.second,
                    url = null,
                    localPath = this
                )
            }

            lowerPath.endsWith(".mp3") ||
                    lowerPath.endsWith(".wav") ||
                    lowerPath.endsWith(".m4a") ||
                    lowerPath.endsWith(".aac") ||
                    lowerPath.endsWith(".amr") ||
                    lowerPath.endsWith(".ogg") ||
                    lowerPath.endsWith(".opus") -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_AUDIO_VIEW.second,
                    url = null,
                    localPath = this
                )
            }

            // Unknown extensions are shown as images
            else -> {
                ContentItem(
                    type = AgentChatContentType.TYPE_IMAGE_VIEW.second,
                    url = null,
                    localPath = this
                )
            }
        }
    }
}
