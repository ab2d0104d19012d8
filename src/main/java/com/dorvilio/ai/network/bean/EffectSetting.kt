package com.dorvilio.ai.network.bean

/**
 * How a template's effect runs: [aiEffect] crops the picture first, [aiActionRepair] checks it
 * for a usable face (the template's "check" input); the ratio fields come from its "wh_ratio" input.
 */
data class EffectSetting(
    val aiEffect: Boolean,
    val aiActionRepair: Boolean,
    val ratioList: List<String>?,
    val ratioDefault: String?,
    val ratioParamsKey: String?,
    val ratioType: String?,
) {
    val isCheckLivePortrait: Boolean get() = aiActionRepair
    val isCrop: Boolean get() = aiEffect
    val whRatioList: List<String>? get() = ratioList
}
