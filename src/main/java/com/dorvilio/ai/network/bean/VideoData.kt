package com.dorvilio.ai.network.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A generated video in the history and the feeds. The order is the one the feeds' ad cells are
 * built with (DiscoverFragment, WinkFragment); the player rebuilds a deleted item from six fields.
 */
@Parcelize
data class VideoData(
    val id: String? = null,
    val params: HistoriesParams? = null,
    /** When the row was made here (the feeds' ad cells). */
    val timestamp: Long? = null,
    var main_task_id: String? = null,
    /** What made it: video_diffusion, live_portrait, video_creative_upscaler, ... */
    var action_type: String? = null,
    var result: List<SubTaskResult>? = null,
    var status: Int = 0,
    val image_url: String? = null,
    var isVolume: Boolean = false,
    var isSelectVideo: Boolean = false,
    val history_id: String? = null,
    val user_id: String? = null,
    val created_time: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    val extras: String? = null,
    var isShowSelect: Boolean = false,
    /** 1 when the user likes it. */
    var is_liked: Int? = 0,
    var queue_count: Int = 0,
    var queue_seconds: Int = 0,
    var ratio: Float = 0f,
    var isAds: Boolean = false,
    var process_seconds: Int = 0,
    /** Local state of the lists: a history row (else a favorite). */
    var isHistory: Boolean? = null,
    /** The item's media; null once the user deleted it in the player. */
    var mediaData: String? = null,
) : Parcelable {
    constructor(id: String?, params: HistoriesParams?, result: List<SubTaskResult>?, history_id: String?, user_id: String?, extras: String?) :
        this(id = id, params = params, timestamp = null, result = result, history_id = history_id, user_id = user_id, extras = extras)
}

/** What a generation was asked with: its module, prompt and settings. */
@Parcelize
data class HistoriesParams(
    val module: String? = null,
    val en_prompt: String? = null,
    val params: HistoriesParamsParams? = null,
    val prompt: String? = null,
    val negative_prompt: String? = null,
    /** The picture it started from: its address and its upload's id. */
    val image: String? = null,
    val image_uuid: String? = null,
    /** A live portrait's pictures: the face and the driving video; a template effect's video upload. */
    val source_rgb: String? = null,
    val driving_rgb: String? = null,
    val uuid: String? = null,
) : Parcelable

/** A generation's settings: its ratio, width (4096 for 4K) and length in seconds. */
@Parcelize
data class HistoriesParamsParams(
    val wh_ratio: String? = null,
    val max_width: Int? = null,
    val video_duration: Int? = null,
    /** A template's effect: the ratios it offers. */
    val effect: HistoriesEffect? = null,
    /** Text to video's camera move (zoom, x, y) and motion strength. */
    val cm_d: Int? = null,
    val cm_x: Int? = null,
    val cm_y: Int? = null,
    val motion_strength: Float? = null,
) : Parcelable

@Parcelize
data class HistoriesEffect(val wh_ratio: List<String>? = null) : Parcelable
