package com.dorvilio.ai.ui.agent.feature.data.dto

import com.google.gson.annotations.SerializedName

/** An algorithm event of a conversation: its code (0 is success) and message. */
data class AlgoEventDto(val code: Int? = null, val message: String? = null)

/** One media result of an algorithm task, with its progress and, once done, its url. */
data class AlgoMediaResultDto(
    @SerializedName("box_id") val boxId: String? = null,
    @SerializedName("history_id") val historyId: Long? = null,
    @SerializedName("task_id") val taskId: String? = null,
    @SerializedName("sub_task_id") val subTaskId: String? = null,
    val status: Int? = null,
    val progress: Float? = null,
    val url: String? = null,
)
