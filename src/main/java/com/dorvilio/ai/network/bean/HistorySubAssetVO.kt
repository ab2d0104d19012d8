package com.dorvilio.ai.network.bean

import com.google.gson.annotations.SerializedName

/**
 * One result of a history task. task_status as for sub-tasks: -1 or 0 waiting in the queue,
 * 2 generating, 1 done, 3 or 4 failed.
 */
data class HistorySubAssetVO(val task_status: Int? = null, val media: HistoryMediaVO? = null) {
    fun isInQueue(): Boolean = task_status == -1 || task_status == 0
    fun isGenerating(): Boolean = task_status == 2
    fun isSuccess(): Boolean = task_status == 1
    fun isFailed(): Boolean = task_status == 3 || task_status == 4
}

/** A history result's media: its cover picture. */
data class HistoryMediaVO(@SerializedName("cover_url") val coverUrl: String? = null)
