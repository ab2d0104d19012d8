package com.dorvilio.ai.network.bean

/** A generation model that the form offers, with the options it takes; the picked ones are selected. */
data class DorvilioGenerationModel(
    val icon: String? = null,
    val isVip: Boolean = false,
    val resolutions: List<GenerationOption?>? = null,
    val ratios: List<GenerationOption?>? = null,
    val durations: List<GenerationOption?>? = null,
    val imageOutput: List<GenerationImageOutput?>? = null,
) {
    var isSelected = false
}

/** A resolution, ratio ("9:16") or duration a model takes. */
data class GenerationOption(val value: String? = null, val isVip: Boolean = false) {
    var isSelected = false
}

/** How many pictures a model makes at once. */
data class GenerationImageOutput(val count: Int = 1, val isVip: Boolean = false) {
    var isSelected = false
}
