/*
 * Each call either leaves the container empty or does nothing, and adapterClassName is null, so
 * getAdSource is always asked about a null adapter name.
 */
package com.dorvilio.ai.ui.player.wink.viewholders

import android.view.ViewGroup
import com.dorvilio.ads.ADUtil
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel

/** The domestic channel's renderer: this build carries no domestic ad network, so its slots stay empty. */
class DomesticWinkAdRenderer : WinkAdRenderer {
    override fun bind(container: ViewGroup, viewModel: WinkPlayViewModel, item: WinkPlayFeedItem.Ad, onDebugId: (String) -> Unit) {
        // Clears whatever an earlier bind left in a reused page.
        container.removeAllViews()
    }

    override fun getAdSource(adapterClassName: String?): String = ADUtil.getAdSourceByAdapterClassName(adapterClassName)

    override fun adapterClassName(): String? = null

    override fun recycle(container: ViewGroup) = container.removeAllViews()

    override fun setRenderAllowed(container: ViewGroup, allowed: Boolean) {}
}
