/*
 * Shows discover videos in a two-column staggered grid, paged through
 * MainViewModel.getDiscoverVideoList and delivered back through the activity-scoped videoListData
 * LiveData. Page 1 replaces the list and later pages append to it; in both cases placeholder ad
 * items are spliced into the adapter's data unless the user's trade grade is above zero. Tapping a
 * video passes the ad-free list to SharedVideoListModel and opens PlayVideoActivity with the
 * tapped index and paging state. When EventBus event 1116 arrives, liked flags are copied back
 * into matching items. pageIndex is shared by the refresh and load-more listeners, the observer
 * and requestTimeout, so a failed load-more steps it back.
 */
package com.dorvilio.ai.ui.main

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.fragment.app.activityViewModels
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aleyn.mvvm.base.NoViewModel
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BasePageStatusFragment
import com.dorvilio.ai.databinding.FragmentDiscoverBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.adapter.DiscoverVideoAdapter
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager
import com.dorvilio.ai.ui.model.SharedVideoListModel
import com.dorvilio.ai.ui.player.PlayVideoActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.start
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView
import com.veltatix.myvideo.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverFragment : BasePageStatusFragment<NoViewModel, FragmentDiscoverBinding>(){
    private val mainViewModel: MainViewModel by activityViewModels()
    private var isAutoPlayEnabled = true
    private val TAG = "DiscoverFragment"
    private var discoverAdapter: DiscoverVideoAdapter? = null
    private var videoPlayerManager: VideoPlayerManager? = null
    private var isLoading: Boolean = false
    private lateinit var sharedVideoListModel: SharedVideoListModel

    companion object {
        /**
         * Spacing between ads on appended pages and on the first page. For a first page of 20
         * videos, ads go to index 5 and then to index 15.
         */
        const val addAdsPosition = 10
        const val initShowAdsPosition = 5
        fun newInstance(tabIndex: Int): DiscoverFragment {
            val args = Bundle()
            val fragment = DiscoverFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns without inserting when the trade grade is above zero; a missing config counts as
     * grade 0 and so gets ads. Otherwise it logs an "ad_show" event and inserts straight into the
     * adapter's backing list without notifying the adapter, so each caller must send its own
     * notify afterwards.
     */
    private fun addAds(index: Int) {
        val tradeInfoData = AppConfig.getTradeInfoData()
        if ((tradeInfoData?.grade ?: 0) > 0) {
            return
        }
        mainViewModel.firebaseEvent(
            "ad_show", "Native", true
        )
        discoverAdapter?.data?.add(
            index,
            VideoData(
                null, null, System.currentTimeMillis(), null, null, emptyList(),
                0, null, false, false, null, null, null, null, null, null,
                false, 0, 0, 0, 0.5625F, true
            )
        )
        LogUtils.e("addAds discoverAdapter: $index")
    }

    private var pageIndex = 1
    private var pageTotal = 1
    /**
     * Starts the first load with the current pageIndex, which is still 1 unless a later load has
     * moved it.
     */
    override fun initData() {
        super.initData()
        this.isLoading = true
        mainViewModel.getDiscoverVideoList(pageIndex)
    }



    @SuppressLint("NotifyDataSetChanged")
    @OptIn(UnstableApi::class)
    override fun initObserve() {
        super.initObserve()
        // A null emission is ignored, so the refresh or load-more indicator stays as it was.
        mainViewModel.videoListData.observe(this) {listData ->
            if(listData==null){return@observe}
            if (listData.videoData.isNotEmpty()) {
                listData.videoData.forEach {videoData->
                    val aspectRatio = videoData.params?.params?.wh_ratio?.getAspectRatio() ?: 1F
                    videoData.ratio = aspectRatio
                }
                // Page 1 replaces the whole list, so a refresh drops earlier pages and their ads.
                if (pageIndex == 1) {
                    discoverAdapter?.submitList(listData.videoData)
                    // The second check counts the first ad: with 16 videos, an ad goes in at 5,
                    // and 16 > 15 puts another at 15.
                    if(listData.videoData.size>initShowAdsPosition){
                        addAds(initShowAdsPosition)
                    }
                    if(listData.videoData.size>addAdsPosition+initShowAdsPosition){
                        addAds(initShowAdsPosition+ addAdsPosition)
                    }
                    // A full refresh is needed because addAds changed the data after submitList,
                    // and the adapter was never told about those inserts.
                    discoverAdapter?.notifyDataSetChanged()
                }else{
                    // Append path. With 30 items and 10 new videos, sizeAfter is 40 and the loop
                    // runs once, putting an ad at 30. sizeWithAds is then 41, so 11 items are
                    // reported from position 30.
                    val sizeBefore =discoverAdapter?.data?.size?:0
                    discoverAdapter?.addList(listData.videoData)
                    val sizeAfter =discoverAdapter?.data?.size?:0
                    // The loop indices are taken before any insert, so with 20 new videos the ads
                    // go in at 30 and 40, and each insert shifts the items after it.
                    for (index in sizeBefore until sizeAfter step addAdsPosition){
                        addAds(index)
                    }
                    // Size after the ads were inserted
                    val sizeWithAds = discoverAdapter?.data?.size ?: 0
                    discoverAdapter?.notifyItemRangeInserted(sizeBefore, sizeWithAds - sizeBefore)
                }

            }
            // Only page 1 ends the refresh animation here.
            if (pageIndex == 1) {
                mBinding.smartRefreshRecyclerView.refreshComplete()
            }
            // A total_page of -1 leaves pageIndex and pageTotal as they were.
            if(listData.total_page!=-1){
                pageIndex = listData.page_index
                pageTotal = listData.total_page
            }
            // Turns off load-more once the last page reached by the server is loaded.
            mBinding.smartRefreshRecyclerView.setNoMore(pageIndex >= pageTotal)
            // The empty state uses the adapter's data, not this response, so an empty later page
            // still shows content.
            if (discoverAdapter?.data.isNullOrEmpty()) {
                this.isLoading = false
                pageStatusEmpty(this@DiscoverFragment.getString(R.string.third_quick_load_end))
            } else {
                pageStatusContent()
            }
        }

    }

    override fun initPageStatusView(): View = mBinding.pageStatusView

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Taken from the application's provider rather than this fragment's, so the list stored in
        // it is not tied to this fragment.
        sharedVideoListModel = (requireActivity().application as VivaApplication)
            .viewModelProvider[SharedVideoListModel::class.java]

        videoPlayerManager = VideoPlayerManager(requireActivity())

        mBinding.smartRefreshRecyclerView.apply {
            discoverAdapter = DiscoverVideoAdapter (
                requireActivity(),
                videoPlayerManager,
                object : OnItemClickListener {
                    @OptIn(UnstableApi::class)
                    override fun onClickListener(
                        any: Any,
                        position: Int,
                        tag: String?
                    ) {
                        // clickIndex is counted in the ad-free list that is handed to the player.
                        // Tapping adapter position 7, with an ad at 5, sends index 6.
                        if (any is VideoData) {
                            discoverAdapter?.data?.let { data ->
                                val videoList =
                                    data.filter { !it.isAds }.toMutableList()
                                // A tapped item whose id is missing from the ad-free list opens
                                // nothing.
                                if (videoList.any { it.id == any.id }) {
                                    sharedVideoListModel.setVideo(videoList)
                                    
                                    // 找到点击项的索引
                                    val clickIndex = videoList.indexOfFirst { it.id == any.id }
                                    
                                    getActivity()?.apply {
                                        val intent = Bundle().apply {
                                            this.putInt("index", clickIndex)
                                            this.putInt("page_index", pageIndex)
                                            this.putInt("page_total", pageTotal)
                                            this.putString("launch_video_player_type","launch_discover")
                                        }
                                        start(PlayVideoActivity::class.java, intent)
                                    }
                                }
                            }
                        }

                    }
                },
                mainViewModel
            )
            // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
            // gaps.
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            setLayoutManager(layoutManager)
            setAdapter(discoverAdapter)
            setLoadingListener(object : SmartRefreshRecyclerView.LoadingListener{
                override fun onRefresh() {
                    isLoading = true
                    // Going back to page 1 makes the observer replace the list instead of
                    // appending to it.
                    if (pageIndex != 1) pageIndex = 1
                    mainViewModel.getDiscoverVideoList(pageIndex)
                }

                override fun onLoadMore() {
                    isLoading = true
                    // pageIndex moves forward before the response arrives; requestTimeout undoes
                    // this if the request fails.
                    pageIndex += 1
                    mainViewModel.getDiscoverVideoList(pageIndex)
                }

            } )
        }
    }

    override fun requestData() {

    }

    @OptIn(UnstableApi::class)
    private fun autoPlayVisibleVideos() {
        val recyclerView= mBinding.smartRefreshRecyclerView.recyclerView
        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
        val startPositions = IntArray(layoutManager.spanCount)
        val endPositions = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(startPositions)
        layoutManager.findLastVisibleItemPositions(endPositions)
        val startPosition: Int = startPositions.minOrNull() ?: return
        val endPosition: Int = endPositions.maxOrNull() ?: return
        var playerSet = mutableSetOf<Int>()
        val visibleRect = Rect()
        recyclerView.getGlobalVisibleRect(visibleRect)
        val visibleHeight = visibleRect.height()
        // 获取完全可见位置
        for (position in startPosition..endPosition) {
            val view = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            view?.let {
                val itemRect = Rect()
                it.getGlobalVisibleRect(itemRect)
                if (itemRect.intersect(visibleRect)) {
                    // 计算 view 的可见高度百分比
                    val percentageHeightInView = itemRect.height().toFloat() / it.height
                    if (percentageHeightInView == 1F ) {
                        playerSet.add(position)
                    }
                }
            }
        }

        // 处理最多仅有两个视频可播
        if (playerSet.size > 2) {
            playerSet = playerSet.take(2).toMutableSet()
        }
        // 更新 Adapter 中需要播放的视频位置
        (recyclerView.adapter as? DiscoverVideoAdapter)?.updateVisibleItems(playerSet)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration follows onCreate and onDestroy, not the view. Events that arrive after
        // onDestroyView find discoverAdapter null, and backPlayVideo returns early.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** The player hands back the videos changed there (event 1116) when it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.eventType == 1116) backPlayVideo(event.obj)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun backPlayVideo(data: Any?){
        if(data is java.util.ArrayList<*>){
            try {
                if(data.isNullOrEmpty()){
                    return
                }
                val adapterData: List<VideoData>? = discoverAdapter?.data ?: return
                for (item1 in data) {
                    if (item1 is VideoData) {
                        val matchingItem = adapterData?.find { it.id == item1.id }
                        matchingItem?.is_liked = item1.is_liked
                        LogUtils.e("backPlayVideo:${item1.id}")
                    }

                }
                discoverAdapter?.notifyDataSetChanged()
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback follows the fragment's visibility: players pause here and resume in onResume.
        videoPlayerManager?.pauseAll()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerManager?.resumeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The manager and adapter are dropped with the view; initView builds new ones when the
        // view is created again.
        videoPlayerManager?.release()
        videoPlayerManager = null
        discoverAdapter = null
    }
    /**
     * On page 1 this only ends the refresh. On a later page it moves pageIndex back one, so the
     * next load-more asks for the same page again.
     */
    override fun requestTimeout() {
        super.requestTimeout()
        if (pageIndex == 1) {
            mBinding.smartRefreshRecyclerView.refreshComplete()
        } else {
            pageIndex -= 1
            mBinding.smartRefreshRecyclerView.loadMoreComplete()

        }

    }
}
