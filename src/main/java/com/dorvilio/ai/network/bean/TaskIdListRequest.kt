package com.dorvilio.ai.network.bean

/** The tasks whose results a batch poll asks for. */
data class TaskIdListRequest(val task_ids: List<String>)
