package com.dorvilio.ai.ui.player.wink.model

/**
 * Native ads in the template feed: whether they run at all and per slot, the unit ids of the
 * first and later slots, the content items before the first ad and between later ones.
 */
data class AdConfig(
    val enabled: Boolean,
    val firstEnabled: Boolean,
    val intervalEnabled: Boolean,
    val firstAdUnitId: String,
    val adUnitId: String,
    val firstShowDelay: Int,
    val adInterval: Int,
) {
    companion object {
        val EMPTY = AdConfig(false, false, false, "", "", 5, 10)
    }
}
