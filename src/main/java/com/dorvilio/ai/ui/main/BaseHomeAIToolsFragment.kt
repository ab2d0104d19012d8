/*
 * Loads the feed page by page from the config repository into a two-column grid, with pageIndex
 * tracking the last page asked for. A refresh resets it to 1 and replaces the rows. A load-more
 * moves it on by one and appends the rows, after the subclass hooks have shaped them. A failed
 * load-more steps pageIndex back. Every request ends both pull indicators and sets whether more
 * pages remain.
 */
package com.dorvilio.ai.ui.main

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.FragmentHomeAitoolsBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.ui.main.adapter.BaseHomeAdapter
import com.dorvilio.ai.ui.player.wink.WinkPlayActivity
import com.dorvilio.ai.util.start
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView

/**
 * The home AI-tools ("discover") tab: the feed in pages of [PAGE_SIZE], refreshed by pulling and
 * extended at its end; a card opens the template feed at that card.
 */
abstract class BaseHomeAIToolsFragment : BaseVMFragment<BaseEventModel, FragmentHomeAitoolsBinding>() {
    private var pageIndex = 1
    private lateinit var adapter: BaseHomeAdapter

    /** Opens the template feed on the clicked template, with every template of the list. */
    private val onItemClickListener = OnItemClickListener { any, _, _ ->
        val contents = adapter.items.filterIsInstance<AiAssetsData>()
        // Only AiAssetsData rows are counted, so rows the hooks add do not shift the index handed
        // to the player.
        val index = contents.indexOf(any)
        // A clicked item that is no longer among the current rows opens nothing.
        if (index < 0) return@OnItemClickListener
        requireContext().start(WinkPlayActivity::class.java, Bundle().apply {
            putInt("index", index)
            putString("tag_name", PAGE_NAME)
            putString("launch_player_type", "launch_home")
            putStringArrayList("content_ids", ArrayList(contents.mapNotNull { it.metadata?.uuid }))
        })
    }

    open fun initAdapter(
        onItemClickListener: OnItemClickListener,
        onLikeBtnClickListener: OnItemClickListener?,
        eventModel: BaseEventModel?,
    ): BaseHomeAdapter = BaseHomeAdapter(onItemClickListener, onLikeBtnClickListener, eventModel)

    /** The rows a further page adds, given the rows shown so far. */
    open fun processDataBeforeAdd(originalData: List<AiAssetsData>, currentData: List<Any>?): List<Any> = originalData

    /** The rows of a first page. */
    open fun processDataBeforeSetNewData(originalData: List<AiAssetsData>): List<Any> = originalData

    open fun refreshData() {
        pageIndex = 1
        requestPage()
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = initAdapter(onItemClickListener, null, viewModel)
        mBinding.smartRefreshRecyclerView.apply {
            setLayoutManager(GridLayoutManager(requireContext(), 2))
            setAdapter(adapter)
            setLoadingListener(object : SmartRefreshRecyclerView.LoadingListener {
                override fun onRefresh() = refreshData()

                override fun onLoadMore() {
                    pageIndex += 1
                    requestPage()
                }
            })
        }
    }

    override fun initData() {
        refreshData()
    }

    private fun requestPage() {
        // The page is captured before the request, since pageIndex can change while it runs.
        val page = pageIndex
        viewModel.launchGo({
            val list = viewModel.configRepository.requestHomeFeed(page, PAGE_SIZE).getOrThrow()
            if (page == 1) {
                adapter.setNewData(processDataBeforeSetNewData(list))
            } else {
                adapter.addData(processDataBeforeAdd(list, adapter.items))
            }
            // A short page ends the feed; for example, 13 rows against a PAGE_SIZE of 20 turns
            // further loading off.
            mBinding.smartRefreshRecyclerView.setNoMore(list.size < PAGE_SIZE)
        }, {
            // Steps back only if no later call has moved pageIndex. A failed page 3 puts it back
            // to 2, so the next load-more asks for page 3 again. A refresh that reset it to 1 is
            // left alone.
            if (page > 1 && pageIndex == page) pageIndex = page - 1
        }, {
            // Both indicators are ended, because the same request serves refresh and load-more.
            mBinding.smartRefreshRecyclerView.refreshComplete()
            mBinding.smartRefreshRecyclerView.loadMoreComplete()
        }, isShowDialog = false)
    }

    companion object {
        const val PAGE_NAME = "discover"
        const val PAGE_SIZE = 20
    }
}
