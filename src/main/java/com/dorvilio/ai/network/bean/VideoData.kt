package com.dorvilio.ai.network.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A generated video in the history and the feeds. */
@Parcelize
data class VideoData(
    val id: String?,
    val result: List<SubTaskResult>? = null,
    val main_task_id: String? = null,
    val status: Int = 0,
    val image_url: String? = null,
    val history_id: String? = null,
    val user_id: String? = null,
    val created_time: String? = null,
    var is_liked: Boolean = false,
    val nickname: String? = null,
    val avatar: String? = null,
    var ratio: Float = 0f,
    var isAds: Boolean = false,
    var isVolume: Boolean = false,
) : Parcelable
