package com.dorvilio.ai.network.bean

import com.google.gson.annotations.SerializedName

/** A video-diffusion request: from a prompt alone, or animating an uploaded image. */
data class VideoDiffusionBody(
    val image_uuid: String? = null,
    val driving_rgb: String? = null,
    val image: String? = null,
    val params: ParamsBody,
    val prompt: String,
    val negative_prompt: String? = null,
    val en_prompt: String? = null,
    val module: String? = null,
    val source_rgb: String? = null,
    @SerializedName("aspect_ratio") val aspectRatio: String,
)

/** Camera moves, motion strength and ratio, under the names the task's stored params use. */
data class ParamsBody(
    @SerializedName("cm_d") val cmD: Int = 0,
    @SerializedName("cm_x") val cmX: Int = 0,
    @SerializedName("cm_y") val cmY: Int = 0,
    @SerializedName("cm_z") val cmZ: Int = 0,
    @SerializedName("motion_strength") val motionStrength: Int,
    @SerializedName("wh_ratio") val aspectRatio: String,
)

/** The text-to-video settings sheet's choice. */
data class SheetTextToVideoData(val whRatioType: String, val signSeekBar: Int)
