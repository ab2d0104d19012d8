package com.dorvilio.ai.ui.player.wink.model

import com.dorvilio.ai.network.bean.AiAssetsData

/** A page of the template feed: a template, or a native ad slot. */
abstract class WinkPlayFeedItem {
    data class Content(val data: AiAssetsData) : WinkPlayFeedItem()

    /** [placementType] is "PLANNED_FIRST" for the first slot, "PLANNED" for later ones. */
    data class Ad(val slotId: String, val adUnitId: String, val placementType: String) : WinkPlayFeedItem()
}
