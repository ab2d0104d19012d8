/*
 * A pager adapter over the view model's feed. Ad items get a full-size FrameLayout that the
 * WinkAdRenderer fills, and template items get an ItemPlayWinkBinding page. The diff matches
 * templates by metadata uuid and ad slots by slot id, so a refreshed list keeps existing pages
 * where they are. The host sets the nav bar height and tag name; they are read when holders are
 * created and bound.
 */
package com.dorvilio.ai.ui.player.wink

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.databinding.ItemPlayWinkBinding
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.player.wink.model.WinkPlayData
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.ui.player.wink.mvi_viewmodel.WinkPlayViewModel
import com.dorvilio.ai.ui.player.wink.viewholders.WinkAdRenderer
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayAdViewHolder
import com.dorvilio.ai.ui.player.wink.viewholders.WinkPlayVideoViewHolder

/** The template feed's pages: a template page per content item, an ad page per ad slot. */
class WinkPlayAdapter(
    private val viewModel: WinkPlayViewModel,
    private val clickEvent: (WinkPlayData) -> Unit,
    private val mineViewModel: MineViewModel,
    private val adRenderer: WinkAdRenderer,
    private val fromForReport: String,
) : ListAdapter<WinkPlayFeedItem, RecyclerView.ViewHolder>(DIFF) {
    /**
     * Read only in onCreateViewHolder, so it must be set before the first pages are created;
     * holders that already exist keep the old value.
     */
    private var navBarHeight = 0
    /**
     * Read at every bind, so a change applies from the next bind.
     */
    private var tagName = ""

    fun setNavBarHeight(height: Int) {
        navBarHeight = height
    }

    fun setTagName(name: String) {
        tagName = name
    }

    /**
     * An out-of-range position yields null rather than throwing. getItemViewType then treats it as
     * content, and onBindViewHolder binds nothing.
     */
    public override fun getItem(position: Int): WinkPlayFeedItem? = currentList.getOrNull(position)

    override fun getItemViewType(position: Int) = if (getItem(position) is WinkPlayFeedItem.Ad) TYPE_AD else TYPE_CONTENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_AD) {
            val container = FrameLayout(parent.context).apply {
                // MATCH_PARENT in both directions so an ad slot fills the page the same way a
                // template does.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            WinkPlayAdViewHolder(container, adRenderer)
        } else {
            WinkPlayVideoViewHolder(navBarHeight, ItemPlayWinkBinding.inflate(LayoutInflater.from(parent.context), parent, false), fromForReport)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is WinkPlayFeedItem.Ad -> (holder as WinkPlayAdViewHolder).bind(viewModel, item)
            is WinkPlayFeedItem.Content -> (holder as WinkPlayVideoViewHolder).bindData(
                viewModel, tagName, item.data, position, mineViewModel,
                viewModel.uiState.value.groupWinkPlayList.skuDetailList, clickEvent,
            )
            else -> Unit
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? WinkPlayAdViewHolder)?.recycle()
    }

    companion object {
        private const val TYPE_CONTENT = 0
        private const val TYPE_AD = 1

        private val DIFF = object : DiffUtil.ItemCallback<WinkPlayFeedItem>() {
            override fun areItemsTheSame(oldItem: WinkPlayFeedItem, newItem: WinkPlayFeedItem) = when {
                oldItem is WinkPlayFeedItem.Content && newItem is WinkPlayFeedItem.Content ->
                    oldItem.data.metadata?.uuid == newItem.data.metadata?.uuid
                // Slot ids are "slot_" plus the content index from withAds, so an ad at the same
                // index counts as the same slot.
                oldItem is WinkPlayFeedItem.Ad && newItem is WinkPlayFeedItem.Ad -> oldItem.slotId == newItem.slotId
                else -> false
            }

            override fun areContentsTheSame(oldItem: WinkPlayFeedItem, newItem: WinkPlayFeedItem) = oldItem == newItem
        }
    }
}
