package com.dorvilio.ai.network.bean

/** A message for the user: type 0 an announcement, 1 an interaction; where tapping it leads, if anywhere. */
data class MessageData(
    val id: String,
    val title: String,
    val content: String,
    val timestamp: Long,
    val isRead: Boolean,
    val type: Int,
    val actionType: String? = null,
)
