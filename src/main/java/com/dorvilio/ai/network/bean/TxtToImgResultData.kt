/*
 * Holds a task id, nullable sub-task results, queue and processing figures, and a
 * magic_prompt_type that defaults to null.
 */
package com.dorvilio.ai.network.bean

data class TxtToImgResultData(
    var sub_task_results: List<SubTaskResult>?,
    val task_id: String,
    var process_seconds: Int,
    var queue_count: Int,
    var queue_seconds: Int,
    var magic_prompt_type: String? = null
)
