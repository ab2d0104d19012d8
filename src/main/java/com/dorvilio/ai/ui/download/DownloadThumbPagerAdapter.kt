/*
 * Shows a list of download thumbnails in a RecyclerView. Each row loads its cover with Glide over
 * a rounded white drawable and shows a selected or unselected indicator. A tap on the row goes to
 * onClick. A tap on the indicator flips that item's selected flag in place, redraws only that row
 * and reports through onSelectedChange. Assigning a new list redraws every row.
 */
package com.dorvilio.ai.ui.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.veltatix.third.selectorhelper.ShapeHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemThumbDownloadDialogBinding
import com.dorvilio.ai.util.dp

class DownloadThumbPagerAdapter(
    private val onSelectedChange: ((index: Int, item: DownloadThumbItem) -> Unit)? = null,
    private val onClick: ((index: Int, item: DownloadThumbItem) -> Unit)? = null
) : RecyclerView.Adapter<DownloadThumbPagerAdapter.ThumbViewHolder>() {

    /**
     * Rows read this list by position. setSelectedIndex changes its items in place, so anyone
     * holding the same list sees the new selected flags.
     */
    var items: List<DownloadThumbItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ThumbViewHolder(private val binding: ItemThumbDownloadDialogBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the row is being removed or is
                // waiting for layout, so indexing items with it would fail.
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                onClick?.invoke(pos, items[pos])
            }
            binding.ivThumbSelectedIndicator.setOnClickListener {
                // Toggling is only possible once at least one item is selected
                if (!checkAnySelected()) return@setOnClickListener
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                // The only selected item stays selected, so the toggle keeps working.
                if (items[pos].selected && items.count { it.selected } == 1) return@setOnClickListener
                // Several items can be selected at once. For example, with items 0 and 2 selected,
                // tapping item 2 clears it and tapping item 1 adds it.
                setSelectedIndex(pos)
                onSelectedChange?.invoke(pos, items[pos])
            }
        }

        private fun checkAnySelected(): Boolean {
            return items.any { it.selected }
        }

        fun bind(item: DownloadThumbItem, position: Int) {
            // The same drawable serves as placeholder and error image, and a new one is built on
            // every bind.
            val drawable = ShapeHelper.getInstance()
                .cornerRadius(4.dp)
                .solidColor(R.color.white)
                .create()

            Glide.with(binding.root.context)
                .load(item.data.media?.coverUrl)
                .placeholder(drawable)
                .error(drawable)
                .fitCenter()
                .into(binding.ivThumb)
            binding.ivThumbSelectedIndicator.setImageResource(
                if (item.selected) R.drawable.ic_thumb_download_selected else R.drawable.ic_thumb_download_unselected
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val binding = ItemThumbDownloadDialogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThumbViewHolder(binding)
    }

    private fun setSelectedIndex(idx: Int) {
        // The flag is changed on the item object itself rather than on a copy.
        items[idx].selected = !items[idx].selected
        notifyItemChanged(idx)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.bind(items[position], position)
    }
}
