package com.dorvilio.ai.util.trace

import java.io.Serializable
import java.util.UUID

/** Follows one generation from its entry (a template's use button) and reports how the entry ended. */
object AiGenerationChainTracker {
    data class Session(
        val sessionId: String,
        val sourceType: String,
        val sourceId: String,
        val templateId: Int,
        val effectInfoId: Int,
        val name: String,
        val mode: String,
    ) : Serializable

    fun startSession(sourceType: String, sourceId: String, templateId: Int, effectInfoId: Int, name: String, mode: String) =
        Session(UUID.randomUUID().toString(), sourceType, sourceId, templateId, effectInfoId, name, mode)

    /** A failed entry names where it failed ([errorSource], [stage]) and why ([code], [message]). */
    fun reportEntryResult(
        session: Session,
        success: Boolean,
        errorSource: String = "",
        stage: String = "",
        code: String = "",
        message: String = "",
    ) {
        EventUploadUtil.reportEvent(
            "ai_generation_entry",
            mapOf(
                "session_id" to session.sessionId,
                "source_type" to session.sourceType,
                "source_id" to session.sourceId,
                "name" to session.name,
                "mode" to session.mode,
                "success" to if (success) 1 else 0,
                "error_source" to errorSource,
                "stage" to stage,
                "code" to code,
                "message" to message,
            )
        )
    }
}
