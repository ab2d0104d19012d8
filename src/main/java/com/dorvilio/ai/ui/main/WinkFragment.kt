/*
 * Shows a paginated two-column staggered grid of videos loaded through the activity-scoped
 * MainViewModel, and inserts native-ad placeholder entries when the user's grade is missing or not
 * above zero. initData requests the first page, pull-to-refresh goes back to page 1, and load-more
 * moves to the next page. The winkListData observer replaces the list for page 1 or appends for
 * later pages, then takes pageIndex and pageTotal from the response and switches between empty and
 * content states. Tapping a video hands the list without ads to SharedVideoListModel and opens
 * PlayVideoActivity. A VideoPlayerManager shared with the adapter is paused and resumed with the
 * fragment and released with its view.
 */
package com.dorvilio.ai.ui.main

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.annotation.OptIn
import androidx.fragment.app.activityViewModels
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.aleyn.mvvm.base.NoViewModel
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BasePageStatusFragment
import com.dorvilio.ai.databinding.FragmentDiscoverBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.adapter.WinkVideoAdapter
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager
import com.dorvilio.ai.ui.model.SharedVideoListModel
import com.dorvilio.ai.ui.player.PlayVideoActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.start
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView

@UnstableApi
class WinkFragment: BasePageStatusFragment<NoViewModel, FragmentDiscoverBinding>() {

    companion object{

        const val MAX_ACTIVE_VIDEOS = 2

        const val TAB_INDEX= "tab_index"
        /**
         * The tab index goes into the fragment arguments, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(tabIndex: Int): WinkFragment {
            val bundle = Bundle()
            val fragment = WinkFragment()
            bundle.putInt(TAB_INDEX, tabIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isLoading = false
    private lateinit var sharedVideoListModel: SharedVideoListModel
    private var videoPlayerManager: VideoPlayerManager? = null

    private var winkAdapter: WinkVideoAdapter? = null

    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * One-based page number. Load-more raises it before the request, the observer overwrites it
     * from the response's page_index, and requestTimeout lowers it again when a load-more fails.
     */
    private var pageIndex = 1
    private var pageTotal= 1

    private var isAutoPlayEnabled = true

    private val TAG = "WinkFragment"

    /**
     * Inserts one ad placeholder at adapter index i and logs an ad_show event for each insert.
     * Every later item moves down by one, so callers must notify the adapter afterwards. Because
     * MutableList.add(index) throws when i is greater than the list size, i must be at most
     * data.size.
     */
    private fun addAds(i:Int){
        if ((AppConfig.tradeInfoData?.grade ?: 0) <= 0) {
            mainViewModel.firebaseEvent("ad_show", "Native", update = true)
            // Placeholder entry rendered as a native ad cell
            winkAdapter?.data?.add(
                i,
                VideoData(
                    null, null, System.currentTimeMillis(), null, null, emptyList(), 0, null,
                    false, false, null, null, null, null, null, null, false, 0, 0, 0, 0.5625f, true
                )
            )
            LogUtils.e("addAds winkAdapter: $i")
        }
    }


    override fun initPageStatusView(): View {
        return mBinding.pageStatusView
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Taken from the application-level provider, so the list passed to setVideo is held at
        // application scope rather than with this fragment.
        sharedVideoListModel = (requireActivity().application as VivaApplication).viewModelProvider[SharedVideoListModel::class.java]
        // Created before the adapter, which takes it as a constructor argument.
        videoPlayerManager = VideoPlayerManager(requireActivity())

        winkAdapter = WinkVideoAdapter(requireActivity(),
            videoPlayerManager,
            object : OnItemClickListener {
                override fun onClickListener(item: Any, position: Int, tag: String?) {
                    if (item is VideoData) {
                        // Ad entries are removed, so indices in this list can differ from adapter
                        // positions. For example, with an ad at 5, tapping adapter position 7 is
                        // found at index 6 by the id match below.
                        val dataList = winkAdapter?.data?.filter { !it.isAds }?.toMutableList()
                        dataList?.let {
                            if (position >= 0 && position < (winkAdapter?.data?.size ?: 0)) {
                                // Launch the full-screen PlayVideoActivity
                                val videoList = it
                                sharedVideoListModel.setVideo(videoList)

                                // Gives -1 when no video in the ad-free list has the tapped item's
                                // id.
                                val indexTemplate = dataList.indexOfFirst {  video ->
                                    video.id == item.id
                                }
                                activity?.start(PlayVideoActivity::class.java, Bundle().apply {
                                    putInt("index", indexTemplate)
                                    putInt("page_index", pageIndex)
                                    putInt("page_total", pageTotal)
                                    putString("launch_video_player_type", "launch_template")
                                })
                            }
                        }
                    }
                }

            }, mainViewModel)




        // Create a StaggeredGridLayoutManager with 2 spans
        var layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the grid from moving items around to fill column gaps, and
        // removing the item animator prevents change animations when whole ranges are refreshed.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mBinding.smartRefreshRecyclerView.recyclerView.setHasFixedSize(true)
        mBinding.smartRefreshRecyclerView.recyclerView.setItemAnimator(null)
        mBinding.smartRefreshRecyclerView.setLayoutManager(layoutManager)
        mBinding.smartRefreshRecyclerView.setAdapter(winkAdapter)


        mBinding.smartRefreshRecyclerView.setLoadingListener(object : SmartRefreshRecyclerView.LoadingListener {
            override fun onRefresh() {
                isLoading = true
                // Both branches give 1, so a refresh always reloads the first page, and the
                // observer then replaces the list instead of appending.
                pageIndex = if (pageIndex != 1){
                    1
                }else{
                    1
                }
                mainViewModel.getWinkList(pageIndex)
            }

            override fun onLoadMore() {
                isLoading = true
                // Raised before the request. requestTimeout takes it back down if the request
                // times out.
                pageIndex ++
                mainViewModel.getWinkList(pageIndex)
            }

        })

    }


    @SuppressLint("NotifyDataSetChanged")
    @OptIn(UnstableApi::class)
    override fun initObserve() {
        super.initObserve()
        // At this point pageIndex still holds the page that was requested, which decides whether
        // the list is replaced or appended.
        mainViewModel.winkListData.observe(this) {
            it ?: return@observe
            if (it.videoData.isNotEmpty()) {
                for (videoData in it.videoData) {
                    // Falls back to 1f, a square cell, when wh_ratio is absent.
                    videoData.ratio = videoData.params?.params?.wh_ratio?.getAspectRatio() ?: 1f
                }
                if (pageIndex == 1) {
                    winkAdapter?.submitList(it.videoData)
                    // The size checks use the page size before any ad is added. With 20 videos, an
                    // ad goes in at 5, the list grows to 21, and the second ad at 15 lands in that
                    // shifted list, giving 22 entries.
                    if (it.videoData.size > 5){
                        addAds(5)
                    }
                    if (it.videoData.size > 15){
                        addAds(15)
                    }
                    winkAdapter?.notifyDataSetChanged()
                } else {
                    val start = winkAdapter?.data?.size ?: 0
                    winkAdapter?.addList(it.videoData)

                    // The range bound is read once, after addList and before any ad is added. With
                    // start 22 and 20 new videos it covers 22 and 32, and the ad at 32 is placed
                    // in the list already shifted by the first ad.
                    for (i in start until (winkAdapter?.data?.size ?: 0) step 10){
                        addAds(i)
                    }

                    // The count is read after the ads are added, so the inserted ad entries are
                    // included.
                    winkAdapter?.notifyItemRangeInserted(
                        start, (winkAdapter?.data?.size ?: 0) - start
                    )
                }
            }
            if (pageIndex == 1) {
                mBinding.smartRefreshRecyclerView.refreshComplete()
            }
            // A total_page of -1 leaves the paging state as it was.
            if (it.total_page != -1) {
                pageIndex = it.page_index
                pageTotal = it.total_page
            }
            // For example, page 3 of 3 turns off further load-more.
            mBinding.smartRefreshRecyclerView.setNoMore(pageIndex >= pageTotal)

            // Checks the whole adapter list, so an empty later page still shows content when
            // earlier pages are present.
            if (winkAdapter?.data.isNullOrEmpty()) {
                pageStatusEmpty(getString(com.dorvilio.ai.R.string.third_quick_load_end))
            } else {
                pageStatusContent()
                return@observe
            }
            isLoading = false
        }


    }


    /**
     * Collects the adapter positions whose item view lies fully inside the RecyclerView's visible
     * rectangle and passes at most two of them to the adapter.
     */
    private fun autoPlayVisibleVideos() {
        val recyclerView = mBinding.smartRefreshRecyclerView.recyclerView
        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager

        val firstVisibleItems = IntArray(layoutManager.spanCount)
        val lastVisibleItems = IntArray(layoutManager.spanCount)

        layoutManager.findFirstVisibleItemPositions(firstVisibleItems)
        layoutManager.findLastVisibleItemPositions(lastVisibleItems)

        val visibleItemPositions = mutableSetOf<Int>()

        // Scans from the smallest first-visible position to the largest last-visible position
        // across both spans.
        val minFirst = firstVisibleItems.minOrNull() ?: return
        val maxLast = lastVisibleItems.maxOrNull() ?: return

        val recyclerViewRect = Rect()
        recyclerView.getGlobalVisibleRect(recyclerViewRect)
        val visibilityThreshold = recyclerViewRect.height()
        for (i in minFirst..maxLast) {
            // Positions that have no bound view holder are skipped.
            val itemView = recyclerView.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            val location = Rect()
            itemView.getGlobalVisibleRect(location)

            // intersect shrinks location to the overlap, so its height is the visible part of the
            // item.
            if (location.intersect(recyclerViewRect)) {
                val visiblePartOfItem = location.height()
                val visibilityRatio = visiblePartOfItem / itemView.height.toFloat()

                // Only fully visible items count. A 400px item with 300px showing gives 0.75 and
                // is left out.
                if (visibilityRatio == 1f) {
                    visibleItemPositions.add(i)
                }
            }
        }


        // Limit to two items maximum
        val limitedVisibleItems = if (visibleItemPositions.size > 2) {
            // Positions were added in ascending order to an insertion-ordered set, so the two
            // lowest positions are kept.
            visibleItemPositions.take(2).toSet()
        } else {
            visibleItemPositions
        }

        // Notify adapter of the visible positions
        (recyclerView.adapter as? WinkVideoAdapter)?.updateVisibleItems(limitedVisibleItems)
    }


    /**
     * Loading starts in initData instead.
     */
    override fun requestData() {
    }

    /**
     * Releases the players and drops the references that depend on the view, because the fragment
     * instance can outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoPlayerManager?.release()
        videoPlayerManager = null
        winkAdapter = null
    }

    /**
     * A timed-out refresh only ends the refresh indicator. A timed-out load-more undoes the page
     * increment: if page 3 fails, the index returns to 2 and the next load-more asks for 3 again.
     */
    override fun requestTimeout() {
        super.requestTimeout()
        if (pageIndex == 1) {
            mBinding.smartRefreshRecyclerView.refreshComplete()
            return
        }
        pageIndex -= 1
        mBinding.smartRefreshRecyclerView.loadMoreComplete()
    }

    /**
     * Stops playback while the fragment is not in the foreground, and onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        videoPlayerManager?.pauseAll()
    }

    override fun onResume() {
        super.onResume()
        videoPlayerManager?.resumeAll()
    }

    override fun initData() {
        super.initData()
        // On a new instance pageIndex is 1, so this fetches the first page.
        isLoading = true
        mainViewModel.getWinkList(pageIndex)
    }


}
