package com.dorvilio.ai.ui.template

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.aleyn.mvvm.base.NoViewModel
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTemplateListBinding
import com.dorvilio.ai.network.bean.TagTemplateGroup
import com.dorvilio.ai.ui.model.SharedTagTemplateViewModel
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The templates by category: a tab per tag of the home templates, each a template list
 * ([createTemplateListFragment]); "bundle": tag_id picks the first tab shown.
 */
abstract class BaseTemplateListActivity : BaseResultActivity<NoViewModel, ActivityTemplateListBinding>() {
    /** A category tab: its tag id and name. */
    data class TemplateTab(val id: Int?, val name: String?)

    val TAG = "TemplateList"
    val tabItemData = mutableListOf<TemplateTab>()

    /** Whether a click selects the template before it opens ("bundle": select_when_click). */
    var withOverrideAnim = false

    abstract fun createTemplateListFragment(position: Int): Fragment

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle")
        withOverrideAnim = bundle?.getBoolean("select_when_click") ?: false
        mBinding.imgBack.setOnClickListener { finish() }
        val templates = (application as VeltaTixApplication).getGlobalViewModel(SharedTagTemplateViewModel::class.java)
        templates.tagTemplatesData.observe(this) { showTabs(it, bundle?.getInt("tag_id")) }
        if (templates.tagTemplates.isEmpty()) templates.getFirstPageTemplateGroupData() else showTabs(templates.tagTemplates, bundle?.getInt("tag_id"))
    }

    private fun showTabs(groups: List<TagTemplateGroup>, tagId: Int?) {
        if (tabItemData.isNotEmpty()) return
        tabItemData += groups.map { TemplateTab(it.tag_id, it.tag_name) }
        mBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabItemData.size
            override fun createFragment(position: Int) = createTemplateListFragment(position)
        }
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position -> tab.text = tabItemData[position].name }.attach()
        tabItemData.indexOfFirst { it.id == tagId }.takeIf { it > 0 }?.let { mBinding.viewPager.setCurrentItem(it, false) }
    }
}
