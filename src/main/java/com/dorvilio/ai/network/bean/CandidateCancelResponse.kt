package com.dorvilio.ai.network.bean

/** The server's word on each task asked to be cancelled: its main task id, then "success" or why not. */
class CandidateCancelResponse(result: Map<*, *>) {
    val result: Map<String, String> = result.entries.associate { it.key.toString() to it.value.toString() }
}

/** The main task ids to cancel. */
data class CandidateCancel(val task_ids: List<String>)
