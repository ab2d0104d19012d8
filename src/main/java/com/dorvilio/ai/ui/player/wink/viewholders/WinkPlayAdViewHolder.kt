/*
 * Owns only its container and passes it to the renderer on every call, so a single renderer can
 * serve every ad page.
 */
package com.dorvilio.ai.ui.player.wink.viewholders

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel

/** A feed page that holds a native ad, drawn by the channel's [WinkAdRenderer]. */
class WinkPlayAdViewHolder(
    private val container: FrameLayout,
    private val renderer: WinkAdRenderer,
) : RecyclerView.ViewHolder(container) {

    fun bind(viewModel: WinkPlayViewModel, item: WinkPlayFeedItem.Ad) {
        // The debug-id callback is an empty lambda, so any id the renderer reports is ignored.
        renderer.bind(container, viewModel, item) {}
    }

    fun getAdSourceByAdapterClassName(): String = renderer.getAdSource(renderer.adapterClassName())

    fun adapterClassName(): String? = renderer.adapterClassName()

    fun setRenderAllowed(allowed: Boolean) = renderer.setRenderAllowed(container, allowed)

    fun recycle() = renderer.recycle(container)
}
