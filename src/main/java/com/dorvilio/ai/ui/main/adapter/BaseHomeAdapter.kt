/*
 * Holds the feed's rows in a public list that setNewData replaces and addData extends, and binds
 * each AiAssetsData row as a card. Rows of other types are kept in the list but get no binding
 * here. While attached to a RecyclerView, it keeps a reference to it and forwards its scroll-state
 * changes to an open hook.
 */
package com.dorvilio.ai.ui.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.ItemHomeAitoolsBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.AiAssetsData

/** The home AI-tools feed: a card (cover and title) per template; a click hands on the item. */
open class BaseHomeAdapter(
    private val onItemClickListener: OnItemClickListener,
    onLikeBtnClickListener: OnItemClickListener? = null,
    eventModel: BaseEventModel? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The fragment reads this list to find a clicked card's index, so the list must stay in step
     * with what has been notified.
     */
    val items: MutableList<Any> = mutableListOf()

    var attachedRecyclerView: RecyclerView? = null
        private set

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            this@BaseHomeAdapter.onScrollStateChanged(recyclerView, newState)
        }
    }

    class ContentViewHolder(val binding: ItemHomeAitoolsBinding) : RecyclerView.ViewHolder(binding.root)

    open fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attachedRecyclerView = recyclerView
        // Added here and removed on detach, so the listener never stays on a RecyclerView the
        // adapter has left.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        attachedRecyclerView = null
    }

    @SuppressLint("NotifyDataSetChanged")
    open fun setNewData(newItems: List<Any>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun addData(moreItems: List<Any>) {
        val start = items.size
        items.addAll(moreItems)
        // Notifies only the new range; for example, with 20 rows and 20 more, positions 20 to 39
        // are inserted.
        notifyItemRangeInserted(start, moreItems.size)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = VIEW_TYPE_CONTENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ContentViewHolder(ItemHomeAitoolsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows that are not AiAssetsData return without binding, keeping whatever the recycled
        // holder showed.
        val item = items[position] as? AiAssetsData ?: return
        val binding = (holder as ContentViewHolder).binding
        binding.textTitle.text = item.display?.config?.title.orEmpty()
        Glide.with(binding.imgCover).load(item.display?.media_set?.cover?.cover_url).into(binding.imgCover)
        // bindingAdapterPosition is read at click time, so the reported position reflects later
        // changes to the list.
        binding.root.setOnClickListener { onItemClickListener.onClickListener(item, holder.bindingAdapterPosition) }
    }

    companion object {
        const val VIEW_TYPE_CONTENT = 0
    }
}
