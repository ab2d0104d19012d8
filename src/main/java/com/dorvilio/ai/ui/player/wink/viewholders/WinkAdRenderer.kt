package com.dorvilio.ai.ui.player.wink.viewholders

import android.view.ViewGroup
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel

/** Draws the native ad of a feed ad slot into its page; one per ad network channel. */
interface WinkAdRenderer {
    fun bind(container: ViewGroup, viewModel: WinkPlayViewModel, item: WinkPlayFeedItem.Ad, onDebugId: (String) -> Unit)

    fun getAdSource(adapterClassName: String?): String

    fun adapterClassName(): String?

    fun recycle(container: ViewGroup)

    fun setRenderAllowed(container: ViewGroup, allowed: Boolean)
}
