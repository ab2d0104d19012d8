/*
 * Shows a list of strings in a RecyclerView that scrolls without end: a non-empty list reports
 * Int.MAX_VALUE items, and each position maps back to a string by modulo.
 */
package com.dorvilio.ai.ui.main.subscribe_no_ad

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvilio.ai.databinding.SubscribeNoAdDialogBottomSheetItemBinding

class SubscribeBottomSheetAdapter(
    private val items: List<String>
) : RecyclerView.Adapter<SubscribeBottomSheetAdapter.VH>() {

    inner class VH(val binding: SubscribeNoAdDialogBottomSheetItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = SubscribeNoAdDialogBottomSheetItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // With 3 items, position 7 gives 7 % 3 = 1. The size is never zero here, because an empty
        // list reports 0 items.
        val realIndex = position % items.size
        holder.binding.tvItemDesc.setText(items[realIndex])
    }

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else Int.MAX_VALUE  // 无限滚动
    }
}
