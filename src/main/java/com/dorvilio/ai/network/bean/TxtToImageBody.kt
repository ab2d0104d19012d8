package com.dorvilio.ai.network.bean

/** A text-to-image request: the prompt and how many images of which ratio. */
data class TxtToImageBody(val params: ParamsData, val prompt: String)

data class ParamsData(
    val checkpoint_model_id: Int,
    val wh_ratio: String,
    val num_images: Int,
    val negative_prompt: String? = null,
)
