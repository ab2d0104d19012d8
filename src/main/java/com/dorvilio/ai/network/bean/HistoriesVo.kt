/*
 * Holds one generation history record read through Gson and derives its overall state (waiting,
 * generating, success or failed) from the states of its sub assets, so that two records can be
 * compared by state.
 */
package com.dorvilio.ai.network.bean

import com.google.gson.annotations.SerializedName

data class HistoriesVo(
    @SerializedName("history_id")
     val historyId: String? = null,
    @SerializedName("content_type")
     val mediaType: String? = null,
    @SerializedName("algo_type")
    val algoType: String? = null,
    @SerializedName("task_create_time")
     val taskCreateTime: Long = 0,
    val process: HistoryProcessVo? = null,
    val params: TaskParams? = null,
    @SerializedName("sub_assets")
     val subAssets: List<HistorySubAssetVO>? = null,
    ) {

        var subAiAssets: List<AiAssetsData>? = null
    /// 表明至少达到了某个状态，即要么比要么相等
    fun isAtLeast(status: HistoriesVo): Boolean {
        return when {
            status.isWaiting() -> true
            status.isGenerating() -> !isWaiting()
            status.isSuccess() -> isSuccess()
            status.isFailed() ->  isFailed()
            else -> false
        }
    }

    fun isFailed(): Boolean {
        return if (subAssets == null) {
            false
        } else {
            // An empty list passes all, so an empty non-null sub asset list counts as failed.
            subAssets.all { it.isFailed() }
        }
    }

    fun isGenerating(): Boolean {
        return if (subAssets.isNullOrEmpty()) {
            false
        } else {
            subAssets.find { it.isGenerating() } != null
        }
    }

    fun isSameStatus(status: HistoriesVo): Boolean {
        return when {
            // The first state this record matches decides the result, so an empty non-null list is
            // compared as waiting and never as failed.
            isWaiting() -> status.isWaiting()
            isGenerating() -> status.isGenerating()
            isSuccess() -> status.isSuccess()
            isFailed() -> status.isFailed()
            else -> false
        }
    }

    fun isSuccess(): Boolean {
        return if (subAssets.isNullOrEmpty()) {
            false
        } else {
            subAssets.find { it.isSuccess() } != null
        }
    }

    fun isWaiting(): Boolean {
        return if (subAssets == null) {
            false
        } else {
            subAssets.find { !it.isInQueue() } == null
        }
    }
}
