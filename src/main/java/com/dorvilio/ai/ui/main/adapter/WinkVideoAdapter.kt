/*
 * Adapter for rows of VideoData, each bound through WinkVideoViewHolder with the shared set of
 * active positions that marks which rows may play. A row click sends the row's data and position
 * to the listener. updateVisibleItems compares the visible positions it is given against the
 * active set. It stops the player and rebinds each position that is no longer visible, and it
 * marks and rebinds each newly visible position. addList and submitList change the list without
 * notifying.
 */
package com.dorvilio.ai.ui.main.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.databinding.ItemWinkVideoBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager
import com.dorvilio.ai.ui.main.viewholder.WinkVideoViewHolder
import com.dorvilio.ai.util.clickWithTrigger

class WinkVideoAdapter(
    private val context: Activity,
    private val videoPlayerManager: VideoPlayerManager?,
    private val onItemClickListener: OnItemClickListener,
    private val viewModel: MainViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<VideoData>()
    private val TAG = "WinkVideoAdapter"

    // 活跃的 Item（需要播放）
    private val activePositions = mutableSetOf<Int>()

    fun addList(newItems: List<VideoData>) {
        items.addAll(newItems)
    }

    /**
     * Same list object as items, so callers share its state.
     */
    val data get() = items
    override fun getItemCount(): Int {
        return items.size
    }

    private val initShowAdsPosition = 5
    private val addAdsPosition = 10

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read once at bind time, so the click below reports the item this row was
        // bound with.
        val data = items[position]
        (holder as WinkVideoViewHolder).bind(data, activePositions)
        holder.itemView.clickWithTrigger {
            onItemClickListener.onClickListener(data,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemWinkVideoBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return WinkVideoViewHolder(
                binding, videoPlayerManager, context,viewModel
            )
    }

    fun submitList(newItems: List<VideoData>) {
        this.items.clear()
        // Clears and refills in place; a refresh is left to the caller.
        addList(newItems)
    }

    // 外部调用：更新可见 Item
    fun updateVisibleItems(visiblePositions: Set<Int>) {
        // Example: active {0,1}, visible {1,2} deactivates 0 and activates 2; position 1 keeps
        // playing untouched.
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
