/*
 * Requests the screen sends to WinkPlayViewModel through dispatch.
 */
package com.dorvilio.ai.ui.player.wink.mvi_viewmodel

sealed class WinkPlayIntent {
    data class LoadContentDetails(val contentIds: List<String>) : WinkPlayIntent()
    data class SetStartLimitedTimeAnimation(val started: Boolean) : WinkPlayIntent()
}
