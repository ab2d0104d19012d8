/*
 * Shows tag groups from a SharedTagTemplateViewModel held by the application, so groups loaded
 * once are shared with other screens. On start it shows the groups already held, or asks for the
 * first page if there are none. The observer resubmits the whole list each time it changes. A
 * click opens the player with the clicked group's templates, at the clicked position, under the
 * tag's name.
 */
package com.dorvilio.ai.ui.main

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.FragmentHomeTemplateBinding
import com.dorvilio.ai.network.bean.AiAssetsVo
import com.dorvilio.ai.ui.base.VisibilityAwareFragment
import com.dorvilio.ai.ui.main.adapter.HomeTemplateGroupAdapter
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.util.start
import com.veltatix.base.utils.VivaLog

/**
 * The home template tab: the templates grouped by tag, a row per tag; a template opens the
 * template feed on its tag's templates.
 */
abstract class BaseHomeTemplateFragment : VisibilityAwareFragment<BaseEventModel, FragmentHomeTemplateBinding>() {
    val sharedTagTemplateViewModel: SharedTagTemplateViewModel
        get() = (requireActivity().application as VeltaTixApplication).getGlobalViewModel(SharedTagTemplateViewModel::class.java)

    private val groupAdapter = HomeTemplateGroupAdapter { group, template, position ->
        onTemplateItemClick(group.tag_id, group.templates, template, position)
    }

    fun log(msg: String) {
        VivaLog.d("HomeTemplateFragment", msg)
    }

    open fun onTemplateItemClick(tagId: Int, dataList: List<AiAssetsVo>, data: AiAssetsVo, position: Int) {
        // The name is looked up by tag id in the shared groups; an unknown id gives an empty name.
        val tagName = sharedTagTemplateViewModel.tagTemplates.firstOrNull { it.tag_id == tagId }?.tag_name.orEmpty()
        requireContext().start(WinkPlayActivity::class.java, Bundle().apply {
            putInt("index", position)
            putString("tag_name", tagName)
            putString("launch_player_type", "launch_template")
            // Templates without a uuid are left out of the id list.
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
        // Asks for the first page only when nothing is held yet. Otherwise the held groups are
        // shown at once, without a request.
        if (groups.isEmpty()) sharedTagTemplateViewModel.getFirstPageTemplateGroupData() else groupAdapter.submit(groups)
    }
}
