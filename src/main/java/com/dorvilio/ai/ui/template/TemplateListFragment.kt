package com.dorvilio.ai.ui.template

import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.NoViewModel
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.databinding.FragmentTemplateListBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.util.start
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One category's templates (arguments tab_index, tag_id, select_when_click) in two columns, ending
 * with the "no more" row. A card, or its "use template", opens the template feed on the category's
 * templates at that card, where the template is used.
 */
open class TemplateListFragment : BaseVMFragment<NoViewModel, FragmentTemplateListBinding>() {
    private val adapter: TemplateListAdapter by lazy {
        val open = object : OnItemClickListener {
            override fun onClickListener(any: Any, position: Int, tag: String?) {
                onTemplateItemClick(position, CopyOnWriteArrayList(adapter.getData()), any as AiAssetsVo)
            }
        }
        TemplateListAdapter(open, open)
    }

    private val tagId get() = arguments?.getInt("tag_id") ?: 0

    open fun onTemplateItemClick(position: Int, videoData: CopyOnWriteArrayList<AiAssetsVo>, any: AiAssetsVo) {
        val templates = (requireActivity().application as VeltaTixApplication).getGlobalViewModel(SharedTagTemplateViewModel::class.java)
        requireContext().start(WinkPlayActivity::class.java, Bundle().apply {
            putInt("index", videoData.indexOf(any).takeIf { it >= 0 } ?: position)
            putString("tag_name", templates.tagTemplates.firstOrNull { it.tag_id == tagId }?.tag_name.orEmpty())
            putString("launch_player_type", "launch_template")
            putStringArrayList("content_ids", ArrayList(videoData.mapNotNull { it.uuid }))
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.recyclerView.adapter = adapter
    }

    override fun initData() {
        val templates = (requireActivity().application as VeltaTixApplication).getGlobalViewModel(SharedTagTemplateViewModel::class.java)
        adapter.submitList(templates.tagTemplates.firstOrNull { it.tag_id == tagId }?.templates.orEmpty())
        adapter.notifyDataSetChanged()
        adapter.noMore = true
    }
}
