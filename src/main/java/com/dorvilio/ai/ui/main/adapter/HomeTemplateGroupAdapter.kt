/*
 * Binds a vertical list of tag groups, each holding a horizontal list of its templates fed by an
 * inner adapter. submit swaps the whole group list and redraws everything. Each bind gives the
 * group's inner list a fresh layout manager and a fresh inner adapter over that group, so a
 * recycled row never shows another group's templates. A template click reports its group, the
 * template and its position within that group's row.
 */
package com.dorvilio.ai.ui.main.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvilio.ai.databinding.ItemHomeAitoolsBinding
import com.dorvilio.ai.databinding.ItemRvBottomRechedBinding
import com.dorvilio.ai.databinding.ItemTemplateGroupBinding
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.network.bean.TagTemplateGroup
import com.dorvilio.ai.util.dp

/**
 * The home template tab's rows: one per tag, its templates in a row; a click hands on the group,
 * the template and its place. [BottomReachedVH] is the "no more" row that template lists end with.
 */
class HomeTemplateGroupAdapter(
    private val onTemplateClick: (group: TagTemplateGroup, template: AiAssetsVo, position: Int) -> Unit
) : RecyclerView.Adapter<HomeTemplateGroupAdapter.GroupHolder>() {
    private var groups: List<TagTemplateGroup> = emptyList()

    class GroupHolder(val binding: ItemTemplateGroupBinding) : RecyclerView.ViewHolder(binding.root)

    class BottomReachedVH(val binding: ItemRvBottomRechedBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<TagTemplateGroup>) {
        // The list is kept as given, not copied, so later changes the caller makes to it show on
        // the next redraw.
        groups = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupHolder(ItemTemplateGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val group = groups[position]
        holder.binding.textGroupName.text = group.tag_name.orEmpty()
        holder.binding.recyclerGroupTemplates.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        // The inner adapter reads group.templates, so its row count equals that group's template
        // count.
        holder.binding.recyclerGroupTemplates.adapter = TemplateAdapter(group)
    }

    private inner class TemplateAdapter(private val group: TagTemplateGroup) : RecyclerView.Adapter<TemplateAdapter.TemplateHolder>() {
        inner class TemplateHolder(val binding: ItemHomeAitoolsBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = group.templates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateHolder {
            val binding = ItemHomeAitoolsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Fixes each card at 120 dp wide with wrap_content height, replacing the inflated
            // layout params so the cards line up across the row.
            binding.root.layoutParams = RecyclerView.LayoutParams(120.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
            return TemplateHolder(binding)
        }

        override fun onBindViewHolder(holder: TemplateHolder, position: Int) {
            val template = group.templates[position]
            holder.binding.textTitle.text = template.title.orEmpty()
            Glide.with(holder.binding.imgCover).load(template.cover_url).into(holder.binding.imgCover)
            holder.binding.root.setOnClickListener {
                // This is the position within the group, which the fragment sends as the player's
                // starting index.
                onTemplateClick(group, template, holder.bindingAdapterPosition)
            }
        }
    }
}
