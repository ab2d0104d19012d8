/*
 * Shows a list of MessageData rows. Submitted lists are diffed by id, so only rows whose item
 * changed are rebound, and each row reports taps with the item it currently shows.
 */
package com.dorvilio.ai.ui.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.databinding.ItemMessageBinding
import com.dorvilio.ai.network.bean.MessageData
import com.dorvilio.ai.util.toFormattedDateYmd

/** The messages, newest as given: title, text, date and an unread dot; a tap goes to [onItemClick]. */
class MessageAdapter(private val onItemClick: (MessageData) -> Unit) :
    ListAdapter<MessageData, MessageAdapter.MessageViewHolder>(DIFF) {

    class MessageViewHolder(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = getItem(position)
        holder.binding.tvTitle.text = message.title
        holder.binding.tvContent.text = message.content
        /**
         * The timestamp is divided by 1000 before formatting, and the division truncates:
         * 86_400_999 becomes 86_400.
         */
        holder.binding.tvTime.text = (message.timestamp / 1000).toFormattedDateYmd()
        holder.binding.viewUnread.isVisible = !message.isRead
        /**
         * Set on every bind, so a recycled row reports the item it now holds rather than one it
         * showed before.
         */
        holder.binding.root.setOnClickListener { onItemClick(message) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MessageData>() {
            // The same id means the same row. Equal contents skip rebinding, while a changed
            // isRead on the same id rebinds just that row.
            override fun areItemsTheSame(oldItem: MessageData, newItem: MessageData) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: MessageData, newItem: MessageData) = oldItem == newItem
        }
    }
}
