/*
 * Shows a list of VideoData in rows made by DiscoverVideoViewHolder and tracks which positions
 * count as active so rows can play. Each bind passes the shared activePositions set to the holder,
 * and each row click reports its item and position to the listener. An outside caller feeds the
 * visible positions into updateVisibleItems, which stops players for rows that left view and
 * rebinds every row whose active state changed. addList and submitList only change the backing
 * list.
 */
package com.dorvilio.ai.ui.main.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.databinding.ItemMainVideoBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager
import com.dorvilio.ai.ui.main.viewholder.DiscoverVideoViewHolder
import com.dorvilio.ai.util.clickWithTrigger

class DiscoverVideoAdapter(
    private val context: Activity,
    private val videoPlayerManager: VideoPlayerManager?,
    private val onItemClickListener: OnItemClickListener,
    private val viewModel: MainViewModel,
) : RecyclerView.Adapter<DiscoverVideoViewHolder>() {
    private val TAG = "DiscoverVideoAdapter"
    /**
     * Backing list for all rows; data exposes this same mutable list, not a copy.
     */
    private val items = mutableListOf<VideoData>()

    // 活跃的 Item（需要播放）
    private val activePositions = mutableSetOf<Int>()

    override fun onBindViewHolder(holder: DiscoverVideoViewHolder, position: Int) {
        // The holder gets the live set, so a later notifyItemChanged rebind sees the current
        // active state.
        holder.bind(items[position], activePositions)
        holder.itemView.clickWithTrigger {
            onItemClickListener.onClickListener(items[position],position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverVideoViewHolder {
        val binding = ItemMainVideoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DiscoverVideoViewHolder(
            binding, videoPlayerManager, context,viewModel
        )
    }

    fun addList(newItems: List<VideoData>) {
        this.items.addAll(newItems)
    }

    /**
     * Callers see later changes, and changes they make show up in the adapter.
     */
    val data get() = items
    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(newItems: List<VideoData>) {
        this.items.clear()
        // Replaces the contents in place; no notify call is made here.
        addList(newItems)
    }

    // 外部调用：更新可见 Item
    fun updateVisibleItems(visiblePositions: Set<Int>) {
        // Example: active {2,3}, visible {3,4} gives toDeactivate {2} and toActivate {4}; row 3 is
        // left alone.
        val toDeactivate = activePositions - visiblePositions
        val toActivate = visiblePositions - activePositions

        toDeactivate.forEach { pos ->
            videoPlayerManager?.stopPlayer(pos)
            activePositions.remove(pos)
            notifyItemChanged(pos)
        }

        toActivate.forEach { pos ->
            activePositions.add(pos)
            notifyItemChanged(pos)
        }
    }

}
