package com.dorvilio.ai.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.FragmentHomeTemplateBinding
import com.dorvilio.ai.databinding.ItemHomeAitoolsBinding
import com.dorvilio.ai.databinding.ItemTemplateGroupBinding
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.network.bean.TagTemplateGroup
import com.dorvilio.ai.ui.base.VisibilityAwareFragment
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.util.dp
import com.dorvilio.ai.util.start
import com.veltatix.base.utils.VivaLog

/**
 * The home template tab: the templates grouped by tag, a row per tag; a template opens the
 * template feed on its tag's templates.
 */
abstract class BaseHomeTemplateFragment : VisibilityAwareFragment<BaseEventModel, FragmentHomeTemplateBinding>() {
    val sharedTagTemplateViewModel: SharedTagTemplateViewModel
        get() = (requireActivity().application as VeltaTixApplication).getGlobalViewModel(SharedTagTemplateViewModel::class.java)

    private val groupAdapter = GroupAdapter()

    fun log(msg: String) {
        VivaLog.d("HomeTemplateFragment", msg)
    }

    open fun onTemplateItemClick(tagId: Int, dataList: List<AiAssetsVo>, data: AiAssetsVo, position: Int) {
        val tagName = sharedTagTemplateViewModel.tagTemplates.firstOrNull { it.tag_id == tagId }?.tag_name.orEmpty()
        requireContext().start(WinkPlayActivity::class.java, Bundle().apply {
            putInt("index", position)
            putString("tag_name", tagName)
            putString("launch_player_type", "launch_template")
            putStringArrayList("content_ids", ArrayList(dataList.mapNotNull { it.uuid }))
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.recyclerTemplates.layoutManager = LinearLayoutManager(requireContext())
        mBinding.recyclerTemplates.adapter = groupAdapter
    }

    override fun initObserve() {
        sharedTagTemplateViewModel.tagTemplatesData.observe(viewLifecycleOwner) { groupAdapter.submit(it) }
    }

    override fun initData() {
        val groups = sharedTagTemplateViewModel.tagTemplates
        if (groups.isEmpty()) sharedTagTemplateViewModel.getFirstPageTemplateGroupData() else groupAdapter.submit(groups)
    }

    private inner class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupHolder>() {
        private var groups: List<TagTemplateGroup> = emptyList()

        inner class GroupHolder(val binding: ItemTemplateGroupBinding) : RecyclerView.ViewHolder(binding.root)

        @SuppressLint("NotifyDataSetChanged")
        fun submit(list: List<TagTemplateGroup>) {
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
            holder.binding.recyclerGroupTemplates.adapter = TemplateAdapter(group)
        }
    }

    private inner class TemplateAdapter(private val group: TagTemplateGroup) : RecyclerView.Adapter<TemplateAdapter.TemplateHolder>() {
        inner class TemplateHolder(val binding: ItemHomeAitoolsBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = group.templates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateHolder {
            val binding = ItemHomeAitoolsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.root.layoutParams = RecyclerView.LayoutParams(120.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
            return TemplateHolder(binding)
        }

        override fun onBindViewHolder(holder: TemplateHolder, position: Int) {
            val template = group.templates[position]
            holder.binding.textTitle.text = template.title.orEmpty()
            Glide.with(holder.binding.imgCover).load(template.cover_url).into(holder.binding.imgCover)
            holder.binding.root.setOnClickListener {
                onTemplateItemClick(group.tag_id, group.templates, template, holder.bindingAdapterPosition)
            }
        }
    }
}
