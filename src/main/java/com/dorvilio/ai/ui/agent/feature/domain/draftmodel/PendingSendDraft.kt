package com.dorvilio.ai.ui.agent.feature.domain.draftmodel

/** A message being sent, shown at once under a local turn id: its attached media (local paths) and its text or recording. */
sealed class PendingSendDraft {
    abstract val localTurnId: String
    abstract val mediaList: List<String>

    data class TextDraft(override val localTurnId: String, override val mediaList: List<String>, val text: String) : PendingSendDraft()

    data class MediaOnlyDraft(override val localTurnId: String, override val mediaList: List<String>) : PendingSendDraft()

    data class AudioDraft(override val localTurnId: String, override val mediaList: List<String>, val audio: String) : PendingSendDraft()
}
