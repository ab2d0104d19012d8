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
    val params: HistoriesParams? = null,
    /** What made it: video_diffusion, live_portrait, video_creative_upscaler, ... */
    val action_type: String? = null,
    val queue_count: Int = 0,
    val queue_seconds: Int = 0,
    /** Local state of the lists: a history row (else a favorite), select mode, selected. */
    var isHistory: Boolean? = null,
    var isShowSelect: Boolean = false,
    var isSelectVideo: Boolean = false,
) : Parcelable

/** What a generation was asked with: its module, prompt and settings. */
@Parcelize
data class HistoriesParams(
    val module: String? = null,
    val en_prompt: String? = null,
    val params: HistoriesParamsParams? = null,
) : Parcelable

/** A generation's settings: its ratio, width (4096 for 4K) and length in seconds. */
@Parcelize
data class HistoriesParamsParams(
    val wh_ratio: String? = null,
    val max_width: Int? = null,
    val video_duration: Int? = null,
) : Parcelable
