/*
 * Lists share options in a RecyclerView, showing each option's text and icon and passing the
 * tapped ShareData to a callback given at construction. ListAdapter diffs submitted lists with
 * DiffCallback. onCreateViewHolder inflates a row binding, and onBindViewHolder hands the item to
 * the holder's bind, which fills the views and sets the click listener.
 */
package com.dorvilio.ai.ui.reward.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.dorvilio.ai.databinding.RewardItemShareBottomSheetBinding
import com.dorvilio.ai.network.bean.ShareData

class RewardShareAdapter(
    private val onItemClick: (ShareData) -> Unit
) : ListAdapter<ShareData, RewardShareAdapter.ShareViewHolder>(DiffCallback) {

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<ShareData>() {
            // Both identity and content use equals, so an item whose fields change is treated as a
            // removal plus an insertion, not an update.
            override fun areItemsTheSame(oldItem: ShareData, newItem: ShareData): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: ShareData, newItem: ShareData): Boolean = oldItem == newItem
        }
    }

    class ShareViewHolder(
        private val binding: RewardItemShareBottomSheetBinding,
        private val onItemClick: (ShareData) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ShareData) {
            binding.tvShareText.text = item.shareText
            binding.ivIcon.setImageResource(item.icon)

            // The listener captures the bound item, so a recycled row reports whichever item it
            // was last bound to. The callback runs before the click is recorded for auto-tracking.
            binding.root.setOnClickListener {
                onItemClick(item)
                ThinkingDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val binding = RewardItemShareBottomSheetBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ShareViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
