/*
 * One sub-task of a generation: its media urls, completion, status and error. It is parcelable,
 * and a live portrait's video sits in a separate class.
 */
package com.dorvilio.ai.network.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubTaskResult(
    val url: String?,
    val sub_task_id: String?,
    val algo_version: String? = null,
    val image_url: String? = null,
    val task_completion: Double? = null,
    var task_status: Int? = null,
    val error: String? = null,
    /** A live portrait's own result: its video. */
    val live_portrait: LivePortraitResult? = null,
) : Parcelable

/**
 * This class is also parcelable, so SubTaskResult can nest it.
 */
@Parcelize
data class LivePortraitResult(val video: String? = null) : Parcelable
