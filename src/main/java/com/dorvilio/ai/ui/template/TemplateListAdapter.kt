/*
 * Backs a template grid with a list of AiAssetsVo and, while noMore is true, one extra footer row
 * placed after the last item that spans the full width of a staggered grid. A tap on a row goes to
 * one listener and a tap on its use-template button goes to the other, each receiving the item and
 * its position. Item holders run animations: they are scheduled when a holder attaches to the
 * window and whenever the scroll state changes, paused when a holder detaches, and paused and
 * cleared for all visible rows when the adapter leaves its RecyclerView.
 */
package com.dorvilio.ai.ui.template

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dorvilio.ai.databinding.ItemRvBottomRechedBinding
import com.dorvilio.ai.databinding.ItemTemplateListBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.ui.main.adapter.HomeTemplateGroupAdapter
import com.dorvilio.ai.util.clickWithTrigger

class TemplateListAdapter(
    private val onItemClickListener: OnItemClickListener,
    private val onItemUseTemplateClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "TemplateListAdapter"

    private var DATA_VIEW_TYPE: Int = 0
    private val NO_MORE_VIEW_TYPE: Int = 1

    private val items = mutableListOf<AiAssetsVo>()

    private var attachedRecyclerView: RecyclerView? = null

    /**
     * Only appends to the backing list; no notify call is made here.
     */
    fun addList(newItems: List<AiAssetsVo>) {
        this.items.addAll(newItems)
    }

    /**
     * The footer always sits at index items.size, so with 10 items, setting true inserts row 10
     * and setting false removes it. An unchanged value returns early so no duplicate insert or
     * remove is sent.
     */
    var noMore = false
        set(value) {
            if (field == value) return
            field = value
            if (value) {
                notifyItemInserted(items.size)
            } else {
                notifyItemRemoved(items.size)
            }
        }

    override fun getItemCount(): Int {
        return items.size + if (noMore) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The footer test only matters while noMore is true, since otherwise getItemCount never
        // reaches items.size.
        return if (position == items.size) NO_MORE_VIEW_TYPE else DATA_VIEW_TYPE
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HomeTemplateGroupAdapter.BottomReachedVH) {
            return
        } else {
            val bindingHolder = holder as TemplateItemViewHolder
            val itemData = items[position]

            bindingHolder.bind(itemData)

            // The listener is set again on every bind and captures this bind's position and item.
            holder.itemView.clickWithTrigger {
                onItemClickListener.onClickListener(itemData, position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == DATA_VIEW_TYPE) {
            val binding = ItemTemplateListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // The button listener is attached once per holder and reads bindingAdapterPosition at
            // tap time; getOrNull drops taps whose position is -1 or past the list.
            val holder = TemplateItemViewHolder(binding)            // 在创建时就设置点击监听器
            binding.tvUseTemplate.clickWithTrigger {
                val position = holder.bindingAdapterPosition
                items.getOrNull(position)?.let {
                    onItemUseTemplateClickListener.onClickListener(it, position)
                }
            }
            holder

        } else if (viewType == NO_MORE_VIEW_TYPE) {
            val binding = ItemRvBottomRechedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            val holder = HomeTemplateGroupAdapter.BottomReachedVH(binding)
            holder.itemView.apply {
                val lp = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Full span lets the footer cover every column instead of sitting in one.
                lp.isFullSpan = true
                layoutParams = lp
            }
            holder
        } else {
            // Only the two view types from getItemViewType are expected here.
            throw IllegalArgumentException("Invalid view type")
        }
    }


    /**
     * The scroll listener is removed first, then visible holders are paused and their callbacks
     * cleared while their views are still children of the RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(scrollListener)
        pauseAllAnimations(recyclerView)
        clearAllCallbacks(recyclerView)
        attachedRecyclerView = null
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is TemplateItemViewHolder) {
            holder.scheduleAnimationCheck()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is TemplateItemViewHolder) {
            holder.pauseAnimationOnly()
        }
    }

    fun resumeVisibleAnimations(recyclerView: RecyclerView) {
        forEachVisibleHolder(recyclerView) { it.scheduleAnimationCheck() }
    }

    fun pauseAllAnimations(recyclerView: RecyclerView) {
        forEachVisibleHolder(recyclerView) { it.pauseAnimationOnly() }
    }

    private fun clearAllCallbacks(recyclerView: RecyclerView) {
        forEachVisibleHolder(recyclerView) { it.clearAllCallbacks() }
    }


    /**
     * Walks only the views currently laid out as children, so recycled or off-screen holders are
     * not reached, and footer holders are skipped by the type check.
     */
    private fun forEachVisibleHolder(
        recyclerView: RecyclerView,
        action: (TemplateItemViewHolder) -> Unit
    ) {
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val view = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(view)
            if (holder is TemplateItemViewHolder) {
                action(holder)
            }
        }
    }

    /**
     * Any scroll state change, including reaching idle, reschedules the animation check on every
     * visible item.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            resumeVisibleAnimations(recyclerView)
        }
    }

    /**
     * Clears the list, then appends through addList, so it likewise makes no notify call.
     */
    fun submitList(newItems: List<AiAssetsVo>) {
        items.clear()
        addList(newItems)
    }

    /**
     * Returns the backing list itself, so later addList or submitList calls show through it.
     */
    fun getData(): List<AiAssetsVo> = items

}
