/*
 * Plays a list of generated videos in a vertical ViewPager2, moving one shared HDVideoPlayer into
 * whichever page is selected and sizing it from the video's width-to-height ratio string. The
 * starting list, position and page counters come from the launching intent's "bundle" extra. Later
 * pages come from load-more requests whose results arrive on MineViewModel LiveData observers and
 * are appended to the same videos list that PlayVideoAdapter renders. Per-item taps reach the
 * adapter callback, which dispatches them to download, share, like, delete, publish, enhance,
 * remix and template flows. Likes and deletions are collected in updateData, which is sent through
 * MessageEvent when the screen closes.
 */
package com.dorvilio.ai.ui.player

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.OptIn
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.view.SimpleDraweeView
import com.liulishuo.okdownload.DownloadTask
import com.veltatix.base.bean.MediaData
import com.veltatix.base.utils.LogUtils
import com.veltatix.base.utils.PermissionUtils
import com.veltatix.base.utils.ScreenUtils
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.event.MessageEvent
import com.veltatix.myvideoapp.ZhiXiangUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dorvilio.ai.R
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityPlayVideoBinding
import com.dorvilio.ai.network.bean.DownLoadData
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.hd.TxtToVideoActivity
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.model.SharedVideoListModel
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.wink.WinkPreviewActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.FreeUserPopupShowPop
import com.dorvilio.ai.util.Utils
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.copyTextToClipboard
import com.dorvilio.ai.util.createDownLoadVideoFilePath
import com.dorvilio.ai.util.dp
import com.dorvilio.ai.util.extractVideoUrl
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.getFileName
import com.dorvilio.ai.util.getImageUrlUuid
import com.dorvilio.ai.util.imageType
import com.dorvilio.ai.util.isVideoDownloaded
import com.dorvilio.ai.util.isVideoInGallery
import com.dorvilio.ai.util.saveVideoToGallery
import com.dorvilio.ai.util.shareToFacebook
import com.dorvilio.ai.util.shareToInstagram
import com.dorvilio.ai.util.shareToTikTok
import com.dorvilio.ai.util.shareToTwitter
import com.dorvilio.ai.util.shareToYouTube
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.showReportDialog
import com.dorvilio.ai.util.showSaveVideoLoadingDialog
import com.dorvilio.ai.util.showShareSheetDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.videoplayer.HDVideoPlayer
import kotlin.jvm.internal.Ref
import com.dorvilio.ai.videoplayer.SimpleExoPlayerWrapper
import com.dorvilio.ai.videoplayer.cache.PreloadManager
import com.dorvilio.ai.view.GradientTextView
import java.util.ArrayList

/**
 * Activity whose view model is MineViewModel; the same PreloadManager, HDVideoPlayer and videos
 * list are reused for every page, so any new playback path must go through startPlay to keep
 * mCurPos in step.
 */
@UnstableApi class PlayVideoActivity :
    BaseResultActivity<MineViewModel, ActivityPlayVideoBinding>() {

    /**
     * Last page number known to be loaded. It is seeded from PAGE_INDEX and then overwritten by
     * every videoListData result; onLoadMore asks for pageIndex + 1 only while it is below
     * pageTotal.
     */
    private var pageIndex = 0
    /**
     * Total page count reported by the server, seeded from PAGE_TOTAL; pageIndex >= pageTotal
     * switches the footer to its no-more-data state.
     */
    private var pageTotal = 0
    /**
     * Adapter position that is currently playing. It changes only at the end of a successful
     * startPlay. It starts at 0, which is why page 0 must be started directly: onPageSelected
     * ignores a position equal to mCurPos.
     */
    private var mCurPos = 0
    /**
     * Taken from the application-level ViewModelProvider in initView rather than from this
     * activity; initObserve appends every non-null list it emits to videos.
     */
    private lateinit var sharedVideoListModel: SharedVideoListModel
    /**
     * Null until initVibrator runs; startVibrate also checks hasVibrator before using it.
     */
    private var vibrator: Vibrator? = null
    /**
     * Most recent PlaybackTimeUpdater posted to handler; it is replaced each time the player
     * reports buffering or ready.
     */
    private var updateTimeRunnable: Runnable? = null
    /**
     * Backing list of the adapter; the same instance is handed to PlayVideoAdapter, so every add
     * or clear here must be followed by a matching notify call.
     */
    private val videos = ArrayList<VideoData>()
    /**
     * Chooses which list request load-more sends, which launch type remix passes on, whether a
     * report carries the video id, and whether the volume control shows.
     */
    private var launchType = LAUNCH_DISCOVER
    /**
     * Item whose template action was tapped last. It is kept so onActivityResult can still read
     * its ratio, URL and params after the credits screen or media picker returns.
     */
    private var indexVideoData: VideoData? = null

    /**
     * Assigned in initView; supplies cached play URLs and is paused or resumed around the current
     * position while the pager scrolls.
     */
    private var mPreloadManager: PreloadManager? = null
    /**
     * Single player view reused for every page. startPlay detaches it from its previous holder and
     * adds it to the newly selected one.
     */
    private var hdVideoPlayer: HDVideoPlayer? = null
    /**
     * ViewPager2's internal RecyclerView, taken from its first child; startPlay and
     * updateLikeStatus scan its attached children to find the holder for a position.
     */
    private var mViewPagerImpl: RecyclerView? = null
    /**
     * Main-thread handler that playback-time updaters are posted to; internal so it can be reached
     * from other classes in the module.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Created in initView after the pager callback is registered; internal so other classes in the
     * module can notify it.
     */
    internal var playVideoAdapter: PlayVideoAdapter? = null
    /**
     * Items whose like state or deletion changed on this screen. Entries are replaced by id
     * (remove then add), so each id appears at most once when finishPlayVideo sends the list.
     */
    private var updateData: ArrayList<VideoData> = arrayListOf()
    /**
     * Created lazily on the first template tap by a member without enough credits, then reused;
     * dismissed and cleared in onDestroy.
     */
    private var freeUserShowPop: FreeUserPopupShowPop? = null

    /**
     * How far the player was slid up when the share sheet opened; 0 means it was not moved, and
     * the same value is used to slide it back on dismiss.
     */
    private var distanceFromTop = 0
    /**
     * Height value reported by the share sheet as a numeric menu string and parsed in
     * shareMenuManage; changePlayerVideoStatus compares it with the space below the player.
     */
    private var constraintLayoutView = 0

    private val TAG = PlayVideoActivity::class.java.simpleName

    /**
     * Wires the view-model LiveData to the list, the refresh footer and toasts. Lists from
     * sharedVideoListModel and from videoListData both land in the same videos list.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initObserve() {
        super.initObserve()
        viewModel.apply {
            // Emitted lists are appended, never swapped in; even a null emission triggers a full
            // refresh when the list already has items.
            sharedVideoListModel.videoData.observe(this@PlayVideoActivity) { it ->
                if (it != null) {
                    videos.addAll(it)
                }
                if (videos.isNotEmpty()) {
                    playVideoAdapter?.notifyDataSetChanged()
                }
            }
            // Only three result types are handled. The template request closes the loading dialog
            // on success or failure and opens MineActivity only on success; delete and publish
            // just show the server message either way.
            successData.observe(this@PlayVideoActivity) {
                if (it != null) {
                    if (it.isSuccess) {
                        when (it.type) {
                            "request_use_template" -> {
                                dismissLoading()
                                start(MineActivity::class.java)
                            }

                            "request_video_delete", "request_publication_video" -> {
                                it.message.toast()
                            }
                        }
                    } else {
                        when (it.type) {
                            "request_use_template" -> {
                                dismissLoading()
                                it.message.toast()
                            }

                            "request_video_delete", "request_publication_video" -> {
                                it.message.toast()
                            }
                        }
                    }
                }
            }
            downloadStatus.observe(this@PlayVideoActivity) {
                // downLoadSuccess closes the loading dialog before it checks the result, so a
                // failed download still clears the spinner.
                downLoadSuccess(it)
            }
            // Merges one page of results. Page 1 replaces the list; later pages are appended and
            // only the new range is announced.
            videoListData.observe(this@PlayVideoActivity) {
                if (it == null) return@observe
                // Holds the list size before appending, which is where the new items start.
                // Example: 10 items shown and page 2 brings 10 more, so the range inserted starts
                // at 10 with 10 items.
                var itemCount = 0
                if (it.videoData.isNotEmpty()) {
                    // Clearing only on page 1 lets a reload of the first page replace the list
                    // instead of duplicating it.
                    if (it.page_index == 1 && videos.isNotEmpty()) {
                        videos.clear()
                    }
                    itemCount = videos.size
                    videos.addAll(it.videoData)
                }
                // Page 1 ends the refresh indicator and redraws everything; any other page ends
                // the load-more indicator and reports only the inserted range.
                if (it.page_index == 1) {
                    mBinding.refreshLayout.finishRefresh()
                    playVideoAdapter?.notifyDataSetChanged()
                } else {
                    mBinding.refreshLayout.finishLoadMore()
                    if (itemCount > 0) {
                        playVideoAdapter?.notifyItemRangeInserted(itemCount, it.videoData.size)
                    }
                }
                pageIndex = it.page_index
                pageTotal = it.total_page
                // Example: page_index 3 with total_page 3 disables further load-more; page 2 of 3
                // keeps the footer active.
                mBinding.refreshLayout.setNoMoreData(pageIndex >= pageTotal)
            }
            reportResultData.observe(this@PlayVideoActivity) {
                if (it == null) return@observe
                // Success is shown only when the server returns a non-empty report id; other
                // results stay silent.
                if (it.id != null && it.id.isNotEmpty()) {
                    getString(R.string.success).toast()
                }
            }
        }
    }

    /**
     * Sets up the screen in a fixed order: shared model, back handling, vibrator, intent extras,
     * pager callbacks, player, refresh footer, preload manager, then the adapter. The posted
     * start-play block runs only after this method returns, so the adapter assigned near the end
     * is already attached when it runs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val viewModelProvider = (application as VivaApplication).viewModelProvider
        sharedVideoListModel = viewModelProvider.get(SharedVideoListModel::class.java)
        addBackPressedCallback()
        initVibrator()
        mBinding.imgClose.clickWithTrigger {
            finishPlayVideo()
        }
        // A missing bundle or key falls back to LAUNCH_DISCOVER.
        launchType = intent.getBundleExtra("bundle")?.getString(LAUNCH_VIDEO_PLAYER_TYPE)
            ?: LAUNCH_DISCOVER
        // API 33 and later use the typed getParcelableArrayList overload; older releases use the
        // generic form.
        val datas = if (Build.VERSION.SDK_INT >= 33) {
            intent.getBundleExtra("bundle")?.getParcelableArrayList(VIDEO_LIST, VideoData::class.java)
        } else {
            intent.getBundleExtra("bundle")?.getParcelableArrayList<VideoData>(VIDEO_LIST)
        }
        if (datas != null) {
            videos.addAll(datas)
        }
        // A missing bundle gives 0 for the index and both page counters, so load-more stays
        // disabled (0 >= 0).
        val index = intent.getBundleExtra("bundle")?.getInt(KEY_INDEX) ?: 0
        pageIndex = intent.getBundleExtra("bundle")?.getInt(PAGE_INDEX) ?: 0
        pageTotal = intent.getBundleExtra("bundle")?.getInt(PAGE_TOTAL) ?: 0
        initViewPager2()
        initVideoView()

        // Pull-down refresh is switched off; only the footer's load-more path requests data here.
        mBinding.refreshLayout.setEnableRefresh(false)
        mBinding.refreshLayout.setRefreshFooter(ClassicsFooter(this))
        mBinding.refreshLayout.setNoMoreData(pageIndex >= pageTotal)
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })
        mPreloadManager = PreloadManager.getInstance(this)
        // Posted so it runs after the pager has laid out its pages. Index 0 is started directly
        // because onPageSelected skips 0 while mCurPos is 0. Other indexes jump without animation
        // and let onPageSelected start playback.
        mBinding.viewPager2.post {
            if (index == 0) {
                startPlay(0)
            } else {
                mBinding.viewPager2.setCurrentItem(index, false)
            }
        }

        // Callback for every per-item action raised by the adapter; it receives the action type,
        // the item and its position.
        playVideoAdapter = PlayVideoAdapter(launchType, videos) {
            when (it.actionType) {
                ACTION_TYPE_DOWNLOAD -> {
                    downloadVideo(it.data, "share_menu_download")
                }

                ACTION_TYPE_PUBLISH -> {
                    if (AppConfig.isLogin()) {
                        // Publishing uses the first result's URL, or an empty string when that is
                        // null; nothing is sent when the item has no results.
                        if (it.data.result != null && it.data.result?.isNotEmpty() == true) {
                            viewModel.requestPublicationVideo(
                                it.data.id,
                                it.data.result!![0].url ?: "",
                                it.data.params,
                                true
                            )
                        }
                    } else {
                        goLogin()
                    }
                }

                ACTION_TYPE_4K_ENHANCE -> {
                    if (AppConfig.isLogin()) {
                        // A missing trade info counts as grade 0, so it opens
                        // FreeUserPopupActivity; grade 1 or more requests the enhancement with
                        // isPlayVideo set to true.
                        val grade = AppConfig.tradeInfoData?.grade ?: 0
                        if (grade < 1) {
                            start(FreeUserPopupActivity::class.java)
                        } else {
                            requestVideo4kEnhance(it.data, it.position, true)
                        }
                    } else {
                        goLogin()
                    }
                }

                ACTION_TYPE_TEMPLATE -> {
                    // Stored before the login check so onActivityResult can act on the same item
                    // once the credits screen or the media picker returns.
                    indexVideoData = it.data
                    if (AppConfig.isLogin()) {
                        // More than 30 credits goes straight to the permission and media-picker
                        // flow. Otherwise, grade above 0 shows the credits popup, and anyone else
                        // opens FreeUserPopupActivity with request code 100090. Example: exactly
                        // 30 credits at grade 1 shows the popup.
                        val hasEnoughCredits = (AppConfig.tradeInfoData?.credits ?: 0) > 30
                        val isMember = (AppConfig.tradeInfoData?.grade ?: 0) > 0
                        if (hasEnoughCredits) {
                            checkPermissions(this, indexVideoData?.params?.params?.effect?.wh_ratio)
                        } else if (isMember) {
                            if (freeUserShowPop == null) {
                                freeUserShowPop = FreeUserPopupShowPop(this)
                                freeUserShowPop?.setOnListItemClick {
                                    freeUserShowPop?.dismiss()
                                }
                            }
                            freeUserShowPop?.showPopupWindow()
                        } else {
                            val intent = Intent(this, FreeUserPopupActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("pay_plan_detail_type", "from_show_get_credits")
                            intent.putExtra("bundle", bundle)
                            startActivityForResult(intent, 100090)
                        }
                    } else {
                        goLogin()
                    }
                }

                ACTION_TYPE_SETTING -> {
                    // The sheet reports each choice, including its height and its dismissal,
                    // through shareMenuManage; the player is slid up right away to make room.
                    showShareSheetDialog(this, launchType, it.data) { shareMenuType ->
                        shareMenuManage(shareMenuType, it.data, it.position)
                    }
                    changePlayerVideoStatus(true)
                }

                ACTION_TYPE_LIKE -> {
                    // Vibrates before the login check, so a logged-out user also feels the tap.
                    startVibrate()
                    if (AppConfig.isLogin()) {
                        requestVideoFavorite(it.data, it.position)
                    } else {
                        goLogin()
                    }
                }

                ACTION_TYPE_REMIX -> {
                    actionTypeReMix(it.data)
                }

                ACTION_TYPE_VOLUME -> {
                    // Applies the item's stored volume flag to the player; the item itself is
                    // expected to have been toggled by the adapter.
                    hdVideoPlayer?.setVolume(it.data.isVolume)
                }
            }
        }
        mBinding.viewPager2.adapter = playVideoAdapter
        // ViewPager2 keeps its RecyclerView as its first child; the cast fails if that layout ever
        // changes.
        val childAt = mBinding.viewPager2.getChildAt(0)
        mViewPagerImpl = childAt as RecyclerView
        // Keeps three detached item views cached in addition to the offscreen pages.
        mViewPagerImpl?.setItemViewCacheSize(3)
    }

    /**
     * Forwards the Discord login result after the base class has handled it.
     */
    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        resultDiscordSuccess(strValue)
    }

    /**
     * Results other than RESULT_OK are ignored. Request 100090 (the credits screen) resumes the
     * template flow at the permission check; any other OK result is read as picked media.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 100090) {
            val wh = indexVideoData?.params?.params?.effect?.wh_ratio
            checkPermissions(this, wh)
            return
        }
        val selectMediaDataList =
            data?.getParcelableArrayListExtra<MediaData>("bundle.data")
        if (selectMediaDataList != null && selectMediaDataList.isNotEmpty()) {
            // The uuid comes from the stored template item's video URL; an empty uuid skips the
            // request entirely.
            val uuid: String =
                indexVideoData?.extractVideoUrl()?.getImageUrlUuid() ?: ""
            if (uuid.isNotEmpty()) {
                // Uses only the first picked item; its path is asserted non-null and its ratio
                // defaults to "1:1".
                viewModel.requestImageUuid(
                    selectMediaDataList[0]?.path!!,
                    uuid,
                    selectMediaDataList[0]?.ratioType ?: "1:1",
                    indexVideoData?.params?.module ?: "",
                    indexVideoData?.params?.params,
                    indexVideoData?.params?.prompt
                )
            }
        }
    }

    /**
     * Routes the back gesture through finishPlayVideo so it sends the same update event as the
     * close button.
     */
    private fun addBackPressedCallback() {
        // 使用新的 API 方法添加回调
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishPlayVideo()
            }
        })
    }

    /**
     * Event 1116 carries updateData so the listener sees like and delete changes made here; it is
     * sent before finish.
     */
    private fun finishPlayVideo() {
        MessageEvent.sendEvent(updateData, 1116)
        finish()
    }

    /**
     * API 31 (S) and later obtain the default vibrator from VibratorManager; earlier releases use
     * the older vibrator service.
     */
    private fun initVibrator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上
            val vibratorManager =
                getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            // Android 12 以下
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
    }

    private fun initVideoView() {
        // Created once per activity; startPlay only reattaches and reconfigures it.
        hdVideoPlayer = HDVideoPlayer(this)
    }

    /**
     * Configures the pager and a callback that tracks scroll direction for the preload manager and
     * starts playback when a page settles.
     */
    private fun initViewPager2() {
        // Four pages on each side stay attached, so nearby holders are usually found among the
        // RecyclerView children.
        mBinding.viewPager2.offscreenPageLimit = 4
        mBinding.viewPager2.overScrollMode = View.OVER_SCROLL_NEVER
        mBinding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Item that was current when the drag began; onPageScrolled compares positions against
            // it.
            private var mCurItem = 0
            private var mIsReverseScroll = false
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Records the starting item at the moment a drag begins.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mBinding.viewPager2.currentItem
                }
                // Preloading around mCurPos runs only while the pager is idle and pauses during
                // dragging or settling, passing the last known direction.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mPreloadManager?.resumePreload(mCurPos, mIsReverseScroll)
                } else {
                    mPreloadManager?.pausePreload(mCurPos, mIsReverseScroll)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // ViewPager2 reports the leftmost visible page, so a forward drag from item 5
                // reports 5 and returns early, while a backward drag reports 4 and sets the
                // reverse flag.
                if (position == mCurItem) {
                    return
                }
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Reselecting the page that is already playing does nothing. Otherwise startPlay
                // is posted so it runs after the current layout pass.
                if (position == mCurPos) return
                mBinding.viewPager2.post {
                    startPlay(position)
                }
            }
        })
    }

    /**
     * Asks for the next page with the request that matches launchType; launch types without a
     * branch request nothing. With no pages left, a toast appears only when the current item is
     * the last one.
     */
    private fun onLoadMore() {
        if (pageIndex < pageTotal) {
            val nextPage = pageIndex + 1
            when (launchType) {
                LAUNCH_TEMPLATE -> viewModel.getWinkList(nextPage)
                LAUNCH_FAVORITE -> viewModel.requestVideoFavorite(nextPage)
                LAUNCH_HISTORY -> viewModel.requestHistoryVideoDiffusion(nextPage)
                LAUNCH_DISCOVER -> viewModel.requestDiscoverVideoList(nextPage)
            }
        } else if (mCurPos == videos.size - 1) {
            getString(R.string.nomore_loading).toast()
        }
    }

    /**
     * Finds the attached holder whose bindingAdapterPosition equals position and moves the shared
     * player into it. Out-of-range positions return at once; if no attached holder matches,
     * nothing plays and mCurPos keeps its old value.
     */
    private fun startPlay(position: Int) {
        if (position < 0 || position >= videos.size) return
        val videoData = videos[position]
        mViewPagerImpl?.let {
            val childCount = it.childCount
            for (i in 0..<childCount) {
                val itemView: View = it.getChildAt(i)
                // Each item view's tag must hold its PlayVideoHolder; any other tag makes this
                // cast throw.
                val viewHolder = itemView.tag as PlayVideoAdapter.PlayVideoHolder
                val playVideoUrl: String = videoData.extractVideoUrl()
                LogUtils.e("playVideoUrl = $playVideoUrl")
                // A cached URL from the preload manager is preferred; the network URL is used when
                // it returns null.
                val cacheUrl = mPreloadManager?.getPlayUrl(playVideoUrl)
                val url = cacheUrl ?: playVideoUrl
                if (viewHolder.bindingAdapterPosition == position) {
                    // The previous playback is torn down before new listeners and a new source are
                    // attached.
                    hdVideoPlayer?.destory()
                    hdVideoPlayer?.setPlayerEventListener(object :
                        HDVideoPlayer.PlayerEventListener {
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                        }

                        // Buffering shows the spinner and posts a fresh time updater bound to this
                        // holder's progress text and 4K tag.
                        override fun onStateBuffering() {
                            if (!mBinding.loadingVideoView.isRunning) {
                                mBinding.loadingVideoView.start()
                            }
                            hdVideoPlayer?.mExoPlayerWrapper?.run {
                                updatePlaybackTime(
                                    viewHolder.textProgressBar,
                                    viewHolder.img4kTag,
                                    videoData,
                                    this
                                )
                            }
                        }

                        // Once ready, the spinner stops, the thumbnail fades out and the time
                        // updater is posted again.
                        override fun onStateReady() {
                            mBinding.loadingVideoView.stop()
                            goneThumbImage(viewHolder.thumbImage)
                            hdVideoPlayer?.mExoPlayerWrapper?.run {
                                updatePlaybackTime(
                                    viewHolder.textProgressBar,
                                    viewHolder.img4kTag,
                                    videoData,
                                    this
                                )
                            }
                        }

                        override fun onRenderedFirstFrame() {
                        }

                        @OptIn(markerClass = [UnstableApi::class])
                        override fun onPlayerError(
                            eventTime: AnalyticsListener.EventTime?,
                            error: PlaybackException?
                        ) {
                            // On an error the spinner keeps running and the thumbnail is made
                            // visible again so the page is not left blank.
                            if (!mBinding.loadingVideoView.isRunning) {
                                mBinding.loadingVideoView.start()
                            }
                            if (viewHolder.thumbImage.visibility != View.VISIBLE) {
                                viewHolder.thumbImage.visibility = View.VISIBLE
                            }
                        }
                    })
                    hdVideoPlayer?.setVolumeListener(VolumeChangeListener(videoData))
                    // Detaching first is required: addView throws IllegalStateException if the
                    // child still has a parent.
                    Utils.removeViewFormParent(hdVideoPlayer)
                    hdVideoPlayer?.setUp(url, 0)
                    hdVideoPlayer?.apply {
                        // Height is derived from the screen width with width set to match parent
                        // (-1). Example at width 1080: 1:1 gives 1080, 3:4 gives 1440, 4:3 gives
                        // 810, 16:9 gives 607, 9:16 gives 1920.
                        val ratio = videoData.params?.params?.wh_ratio
                        LogUtils.e("ratio = $ratio")
                        var layoutParams: ConstraintLayout.LayoutParams? = null
                        // The volume control shows only for template launches, and never for 9:16
                        // videos.
                        val isShowVolume = launchType == LAUNCH_TEMPLATE
                        when (ratio) {
                            "1v1", "1:1" -> {
                                hdVideoPlayer?.showVolume(isShowVolume)
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    ScreenUtils.getScreenWidth()
                                )
                            }

                            "3:4" -> {
                                hdVideoPlayer?.showVolume(isShowVolume)
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    (ScreenUtils.getScreenWidth() * 4.0 / 3.0).toInt()
                                )
                            }

                            "4:3" -> {
                                hdVideoPlayer?.showVolume(isShowVolume)
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    (ScreenUtils.getScreenWidth() * 3.0 / 4.0).toInt()
                                )
                            }

                            "16v9", "16:9" -> {
                                hdVideoPlayer?.showVolume(isShowVolume)
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    (ScreenUtils.getScreenWidth() * 9.0 / 16.0).toInt()
                                )
                            }

                            "9v16", "9:16" -> {
                                hdVideoPlayer?.showVolume(false)
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    (ScreenUtils.getScreenWidth() * 16.0 / 9.0).toInt()
                                )
                            }

                            else -> {
                                hdVideoPlayer?.showVolume(isShowVolume)
                                // Other ratio strings are turned into a height multiplier by
                                // getAspectRatio; a null ratio gives a square.
                                val screenWidth = ScreenUtils.getScreenWidth()
                                layoutParams = ConstraintLayout.LayoutParams(
                                    -1,
                                    ratio?.run {
                                        (screenWidth * getAspectRatio(ratio)).toInt()
                                    } ?: screenWidth
                                )
                            }
                        }
                        // Constraints to the parent (id 0) on top and bottom, with 46dp and 50dp
                        // margins, keep the player centred between them.
                        layoutParams.apply {
                            topToTop = 0
                            bottomToBottom = 0
                            topMargin = 46.dp
                            bottomMargin = 50.dp
                            setLayoutParams(this)
                        }
                    }
                    // Index 0 puts the player beneath the container's other children, so the
                    // holder's overlays stay on top of it.
                    viewHolder.container.addView(hdVideoPlayer, 0)
                    hdVideoPlayer?.startVideo(0)
                    // The item's own volume flag is applied after playback starts; mCurPos is
                    // updated only once the player is attached.
                    hdVideoPlayer?.setVolume(videoData.isVolume)
                    mCurPos = position
                    return
                }
            }
        }
    }

    /**
     * Opens the media picker once the STORAGE group is granted. If it is already granted the
     * picker opens directly; otherwise the permission dialog path runs with this callback.
     */
    private fun checkPermissions(context: Context, whRatio: List<String>?) {
        if (PermissionUtils.isGroupGranted("STORAGE")) {
            doAfterPermission(whRatio)
            return
        }
        requestPermission(object : PermissionUtils.FullCallback {
            override fun onGranted(permissions: MutableList<String>) {
                // The group is checked again because onGranted can report only part of the group.
                if (PermissionUtils.isGroupGranted("STORAGE")) {
                    doAfterPermission(whRatio)
                } else {
                    try {
                        Toast.makeText(context, R.string.lack_of_authority, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onDenied(
                permissionsDeniedForever: MutableList<String>,
                permissionsDenied: MutableList<String>
            ) {
                try {
                    // Only permanently denied permissions produce a toast; an ordinary denial
                    // stays silent.
                    if (permissionsDeniedForever.isNotEmpty()) {
                        Toast.makeText(context, R.string.lack_of_authority, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, "STORAGE")
    }

    /**
     * Hands the template's ratio list to gotoSelectMedia; onActivityResult reads picked items from
     * the "bundle.data" extra of any OK result other than 100090.
     */
    private fun doAfterPermission(whRatio: List<String>?) {
        ZhiXiangUtil.getInstance()
            .gotoSelectMedia(this, true, 4, whRatio)
    }

    /**
     * Fades the thumbnail to transparent over 300 ms; GoneThumbImageListener receives the
     * animator's callbacks.
     */
    private fun goneThumbImage(thumbImage: SimpleDraweeView) {
        val animator = ObjectAnimator.ofFloat(thumbImage, View.ALPHA, 1f, 0f)
        animator.setDuration(300)
        animator.start()
        animator.addListener(GoneThumbImageListener(thumbImage))
    }

    /**
     * Slides the player up by distanceFromTop (isTopToY true) or back down from that offset to 0,
     * over 300 ms.
     */
    private fun playUpwardAnimation(distanceFromTop: Int, isTopToY: Boolean) {
        hdVideoPlayer?.let {
            val objectAnimator = if (isTopToY) {
                ObjectAnimator.ofFloat(
                    hdVideoPlayer,
                    "translationY",
                    0f,
                    -distanceFromTop.toFloat()
                )
            } else {
                ObjectAnimator.ofFloat(
                    hdVideoPlayer,
                    "translationY",
                    -distanceFromTop.toFloat(),
                    0f
                )
            }
            objectAnimator.setDuration(300)
            objectAnimator.start()
        }
    }

    /**
     * Works out how far to lift the player so the share sheet does not cover it, or lowers it
     * again after the sheet closes. Example: screen 2000 px, player top 300 and height 1080 leave
     * 620 below it. A sheet of 900 needs 280 plus 19dp (57 at density 3), which gives 337, capped
     * at the top offset of 300.
     */
    private fun changePlayerVideoStatus(isShare: Boolean) {
        if (isShare) {
            // Posted so the on-screen position is read after layout.
            hdVideoPlayer?.post {
                val location = IntArray(2)
                hdVideoPlayer?.getLocationOnScreen(location)
                val topY = location[1]
                val distanceFromBottom =
                    ScreenUtils.getAppScreenHeight() - (topY + (hdVideoPlayer?.height ?: 0))
                if (constraintLayoutView > distanceFromBottom) {
                    val scrollY = constraintLayoutView - distanceFromBottom
                    distanceFromTop = scrollY + 19.dp
                    if (distanceFromTop > topY) {
                        distanceFromTop = topY
                    }
                } else {
                    // A sheet that fits in the space below the player leaves it where it is.
                    distanceFromTop = 0
                }
                if (distanceFromTop > 0) {
                    playUpwardAnimation(distanceFromTop, true)
                }
            }
        } else {
            // Reverses the lift using the stored distance; nothing moves when the player was not
            // lifted.
            if (distanceFromTop > 0) {
                playUpwardAnimation(distanceFromTop, false)
            }
        }
    }

    /**
     * Requests the given permission group after an explanation dialog, or sends event 1109 if it
     * is already granted. checkPermissions returns early when STORAGE is granted, so from there
     * this always shows the dialog.
     */
    private fun requestPermission(callback: PermissionUtils.FullCallback, vararg permissions: String) {
        if (PermissionUtils.isGroupGranted(*permissions)) {
            MessageEvent.sendEvent(1109)
        } else {
            showAccessPermissionsDialog {
                PermissionUtils.permission(*permissions).callback(callback).request()
            }
        }
    }

    /**
     * Opens the creation screen that matches the item's module, passing its English prompt;
     * modules without a branch do nothing.
     */
    private fun actionTypeReMix(videoData: VideoData) {
        when (videoData.params?.module) {
            REMIX_TXT2IMG -> {
                val params = Bundle()
                params.putString("start_type", "start_type_text_to_anime")
                params.putString("prompt", videoData.params?.en_prompt ?: "")
                start(TxtToVideoActivity::class.java, params)
            }

            REMIX_LIVE_PORTRAIT -> {
                val params = Bundle()
                params.putString(
                    LAUNCH_VIDEO_PLAYER_TYPE, if (launchType == LAUNCH_HISTORY) {
                        LAUNCH_TEMPLATE_REMIX_HISTORY
                    } else {
                        LAUNCH_TEMPLATE_REMIX
                    }
                )
                params.putParcelable(VIDEO_DATA, videoData)
                start(WinkPreviewActivity::class.java, params)
            }
            REMIX_VIDEO_DIFFUSION -> {
                val image = videoData.params?.image
                // A null image gives an empty type, just as an unrecognised one does.
                val type = if (image != null) {
                    imageType(image) ?: ""
                } else {
                    ""
                }
                val imageUuid = videoData.params?.image_uuid ?: ""
                // Both branches open TxtToVideoActivity with the prompt; only items with an image
                // type or image uuid also get the text-to-anime start type.
                if (type.isEmpty() && imageUuid.isEmpty()) {
                    val params = Bundle()
                    params.putString("prompt", videoData.params?.en_prompt ?: "")
                    start(TxtToVideoActivity::class.java, params)
                } else {
                    val params = Bundle()
                    params.putString("start_type", "start_type_text_to_anime")
                    params.putString("prompt", videoData.params?.en_prompt ?: "")
                    start(TxtToVideoActivity::class.java, params)
                }
            }
        }
    }

    /**
     * Handles each choice reported by the share sheet. Known menu strings run their action,
     * "dialog_dismiss" lowers the player, and any other string is parsed as the sheet's height.
     */
    internal fun shareMenuManage(
        shareMenuType: String,
        videoData: VideoData,
        position: Int
    ) {
        val shareUrl = videoData.extractVideoUrl()
        when (shareMenuType) {
            "share_menu_download", "share_menu_edit_video" -> {
                downloadVideo(videoData, shareMenuType)
            }

            "share_menu_copy_link" -> {
                copyToClipboard(shareUrl, shareMenuType)
            }

            "share_menu_copy_prompt" -> {
                // Copies the prompt only when it is non-null and non-empty.
                if (videoData.params?.en_prompt != null && videoData.params?.en_prompt?.isNotEmpty() == true) {
                    copyToClipboard(videoData.params?.en_prompt, shareMenuType)
                } else {
                    "Prompt is empty".toast()
                }
            }

            "share_menu_report" -> {
                if (AppConfig.isLogin()) {
                    requestReport(videoData, shareUrl)
                } else {
                    goLogin()
                }
            }

            "share_menu_remix" -> {
                // goEvent runs before the module check, so it fires even for unsupported types.
                viewModel.goEvent()
                // Only the three modules handled by actionTypeReMix are accepted here.
                if (videoData.params?.module == REMIX_TXT2IMG || videoData.params?.module == REMIX_VIDEO_DIFFUSION || videoData.params?.module == REMIX_LIVE_PORTRAIT) {
                    actionTypeReMix(videoData)
                } else {
                    "This type is not supported".toast()
                }
            }

            "share_menu_delete" -> {
                if (AppConfig.isLogin()) {
                    requestVideoDelete(videoData, position)
                } else {
                    goLogin()
                }
            }

            "share_menu_publish" -> {
                if (AppConfig.isLogin()) {
                    // Unlike the adapter's publish action, this call leaves the fourth argument at
                    // its default.
                    if (videoData.result != null && videoData.result?.isNotEmpty() == true) {
                        viewModel.requestPublicationVideo(
                            videoData.id,
                            videoData.result!![0].url ?: "",
                            videoData.params
                        )
                    }
                } else {
                    goLogin()
                }
            }

            "share_menu_ins", "share_menu_tiktok", "share_menu_facebook", "share_menu_twitter", "share_menu_youtube" -> shareManager(
                shareMenuType,
                videoData
            )

            "dialog_dismiss" -> changePlayerVideoStatus(false)

            else -> {
                // A non-numeric unknown string leaves constraintLayoutView unchanged; the parse
                // error is only printed.
                try {
                    constraintLayoutView = shareMenuType.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Toggles the like on the screen first and reverts it if the server reports failure. is_liked
     * equal to 0 means like; any other value, including null, means cancel. Items without
     * image_url are ignored.
     */
    private fun requestVideoFavorite(videoData: VideoData, position: Int) {
        val video = videoData.image_url
        if (video != null) {
            if (videoData.is_liked != null && videoData.is_liked == 0) {
                videoData.is_liked = 1
                updateLikeStatus(position, videoData)
                viewModel.requestVideoLike(video, videoData.history_id, videoData.params).observe(
                    this
                ) {
                    if (it != null) {
                        if (it.isSuccess) {
                            if (it.type == "request_video_like") {
                                // Replaces any earlier entry with the same id so updateData holds
                                // the latest state once.
                                updateData.find { it2 ->
                                    it2.id == videoData.id
                                }?.let { it3 -> updateData.remove(it3) }
                                updateData.add(videoData)
                            }
                        } else {
                            if (it.type == "request_video_like") {
                                // Failure puts the flag and the icon back to their state before
                                // the tap.
                                videoData.is_liked = 0
                                updateLikeStatus(position, videoData)
                            }
                        }
                    }
                }
            } else {
                videoData.is_liked = 0
                updateLikeStatus(position, videoData)
                viewModel.requestCancelVideoLike(video, videoData.history_id).observe(this) {
                    if (it != null) {
                        if (it.isSuccess) {
                            if (it.type == "request_video_cancel_like") {
                                updateData.find { it2 ->
                                    it2.id == videoData.id
                                }?.let { it3 -> updateData.remove(it3) }
                                updateData.add(videoData)
                            }
                        } else {
                            if (it.type == "request_video_cancel_like") {
                                videoData.is_liked = 1
                                updateLikeStatus(position, videoData)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares to a social platform from a local file. An empty URL or path aborts; an existing
     * download is shared at once; otherwise the file is downloaded through the view model and
     * shared later by downLoadSuccess.
     */
    private fun shareManager(
        shareMenuType: String,
        videoData: VideoData
    ) {
        val shareUrl = videoData.extractVideoUrl()
        if (shareUrl.isEmpty()) return
        val videoFilePath = createDownLoadVideoFilePath(this, shareUrl)
        if (videoFilePath.isEmpty()) return
        val isDownloaded = isVideoDownloaded(this, shareUrl)
        if (!isDownloaded) {
            downloadVideoManager(
                videoData,
                videoFilePath,
                shareUrl,
                if (shareMenuType == "share_menu_edit_video") "share_menu_edit_video" else "download_video_share",
                shareMenuType
            )
        } else {
            startShareVideo(shareMenuType, videoFilePath)
        }
    }


    /**
     * Finishes a view-model download. The loading dialog is closed first, and null or failed
     * results stop there; the result type decides between sharing the file and opening the editor.
     */
    internal fun downLoadSuccess(it: DownLoadData?) {
        dismissLoading()
        if (it == null || !it.isSuccess) return
        when (it.type) {
            "download_video_share" -> {
                // Sharing needs both a non-empty share type and a non-empty file path.
                if (it.shareType != null && it.shareType.isNotEmpty()) {
                    if (it.filePath != null && it.filePath.isNotEmpty()) {
                        startShareVideo(it.shareType, it.filePath)
                    }
                }
            }

            "share_menu_edit_video" -> {
                val mIntent = Intent(this, DraftEditActivity::class.java)
                val mVideoFile = MediaData()
                // The editor receives a one-item MediaData list with type 1 under "bundle.data",
                // the same shape the already-downloaded path builds.
                mVideoFile.type = 1
                mVideoFile.path = it.filePath
                val mList: ArrayList<MediaData> = ArrayList()
                mList.add(mVideoFile)
                mIntent.putParcelableArrayListExtra("bundle.data", mList)
                startActivity(mIntent)
            }

            "download_video" -> {}
        }
    }

    /**
     * Saves or edits a video. If it is not on disk, an okdownload task fetches it and
     * DownloadVideoListener handles the rest. If it is on disk, it is copied to the gallery when
     * missing there, then the saved dialog or the editor is shown depending on the menu type.
     */
    private fun downloadVideo(videoData: VideoData, shareMenuType: String) {
        val shareUrl = videoData.extractVideoUrl()
        if (shareUrl.isEmpty()) {
            dismissLoading()
            return
        }
        val filePath = createDownLoadVideoFilePath(this, shareUrl)
        if (filePath.isEmpty()) {
            dismissLoading()
            return
        }
        val isDownloaded = isVideoDownloaded(this, shareUrl)
        if (!isDownloaded) {
            // Downloads into the app's external files directory; when that directory is
            // unavailable nothing is queued and no message is shown.
            getExternalFilesDir(null)?.let {
                // One connection, progress callbacks at least 30 ms apart, and
                // setPassIfAlreadyCompleted(false) so a completed file is fetched again rather
                // than skipped.
                DownloadTask.Builder(shareUrl, it).setConnectionCount(1)
                    .setFilename(getFileName(shareUrl))
                    .setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false)
                    .build().enqueue(
                        DownloadVideoListener(shareMenuType, Ref.ObjectRef(), this, Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), filePath)
                    )
            }
        } else {
            // The gallery check is by file name, so an existing gallery copy is not written twice.
            if (!isVideoInGallery(
                    this, getFileName(shareUrl)
                )
            ) {
                saveVideoToGallery(this, filePath)
            }
            if (shareMenuType == "share_menu_download") {
                showSaveVideoLoadingDialog(
                    this, DownloadVideoSavedCallback(
                        Ref.ObjectRef(), Ref.ObjectRef(), Ref.ObjectRef(), this
                    )
                )
            }
            if (shareMenuType == "share_menu_edit_video") {
                showLoading()
                val mIntent = Intent(this, DraftEditActivity::class.java)
                val mVideoFile = MediaData()
                mVideoFile.type = 1
                mVideoFile.path = filePath
                val mList: ArrayList<MediaData> = ArrayList()
                mList.add(mVideoFile)
                mIntent.putParcelableArrayListExtra("bundle.data", mList)
                startActivity(mIntent)
                dismissLoading()
            }
            dismissLoading()
        }
    }

    /**
     * Deletes the item's sub-tasks. The request maps the item id to the sub_task_id of each
     * result, skipping nulls; an item without results sends nothing.
     */
    private fun requestVideoDelete(videoData: VideoData, position: Int) {
        val map = mutableMapOf<String, MutableList<String>?>()
        if (videoData.result != null && videoData.result?.isNotEmpty() == true) {
            map[videoData.id.toString()] = videoData.result!!.mapNotNull {
                it.sub_task_id
            }.toMutableList()
        }
        if (map.isNotEmpty()) {
            viewModel.requestVideoDelete(map).observe(this) {
                if (it == null) return@observe
                if (it.isSuccess && it.type == "request_video_delete") {
                    // On success the media is cleared so the page redraws as deleted, and a new
                    // VideoData built from six of its fields replaces any earlier entry with the
                    // same id in updateData.
                    videoData.mediaData = null
                    playVideoAdapter?.notifyItemChanged(position)
                    val findItem2 = updateData.find {
                        it.id == videoData.id
                    }
                    if (findItem2 != null) {
                        updateData.remove(findItem2)
                    }
                    updateData.add(
                        VideoData(
                            videoData.id,
                            videoData.params,
                            videoData.result,
                            videoData.history_id,
                            videoData.user_id,
                            videoData.extras
                        )
                    )
                }
            }
        }
    }

    /**
     * Starts the view-model download; its outcome returns through downloadStatus to
     * downLoadSuccess, with videoType choosing the follow-up there.
     */
    private fun downloadVideoManager(
        videoData: VideoData,
        filePath: String,
        shareUrl: String,
        videoType: String,
        shareMenuType: String
    ) {
        viewModel.downloadAndSaveVideo(
            this,
            shareUrl,
            filePath,
            videoType,
            shareMenuType,
            false
        )
    }

    /**
     * Opens the share target for a local file; unknown or null types do nothing.
     */
    private fun startShareVideo(shareMenuType: String?, filePath: String?) {
        when (shareMenuType) {
            "share_menu_ins" -> {
                shareToInstagram(this, filePath)
            }

            "share_menu_tiktok" -> {
                shareToTikTok(this, filePath)
            }

            "share_menu_facebook" -> {
                shareToFacebook(this, filePath)
            }

            "share_menu_youtube" -> {
                shareToYouTube(this, filePath)
            }

            "share_menu_twitter" -> {
                shareToTwitter(this@PlayVideoActivity, filePath)
            }
        }
    }

    /**
     * @param isPlayVideo 是否播放视频
     */
    private fun requestVideo4kEnhance(videoData: VideoData, position: Int, isPlayVideo: Boolean = false) {
        // Runs only when the first result has a non-empty URL. Ratio, prompts and that URL go to
        // the upscaler, and any non-null response opens MineActivity.
        if (videoData.result != null && videoData.result?.isNotEmpty() == true && !videoData.result?.get(
                0
            )?.url.isNullOrEmpty()
        ) {
            viewModel.requestVideoCreativeUpScaler(
                videoData.params?.params?.wh_ratio ?: "",
                videoData.params?.en_prompt ?: "",
                videoData.params?.negative_prompt ?: "",
                videoData.result?.get(0)?.url ?: "",
                isPlayVideo
            ).observe(this) {
                it?.run {
                    start(MineActivity::class.java)
                }
            }
        }
    }

    private fun requestReport(videoData: VideoData, shareUrl: String) {
        // The uuid is taken from the video URL; without one, a toast appears and no dialog opens.
        val uuid = shareUrl.getImageUrlUuid()
        if (uuid.isNullOrEmpty()) {
            "Image url is empty".toast()
            return
        }
        showReportDialog(this, layoutInflater) {
            // The video id is reported only for history launches; other launches send null and
            // rely on the owner id and image uuid.
            viewModel.requestReport(
                it.content,
                if (launchType == LAUNCH_HISTORY) {
                    videoData.id
                } else {
                    null
                },
                videoData.user_id ?: "",
                listOf(uuid),
                it.reason
            )
        }
    }

    private fun copyToClipboard(copy: String?, label: String) {
        copyTextToClipboard(this, copy, label)
    }

    /**
     * Redraws the like icon on the attached holder at position. If that page is not attached,
     * nothing changes on screen, though the item's flag already holds the new value.
     */
    private fun updateLikeStatus(position: Int, videoData: VideoData) {
        mViewPagerImpl?.let {
            val childCount = it.childCount
            for (i in 0..<childCount) {
                val itemView: View = it.getChildAt(i)
                val viewHolder = itemView.tag as PlayVideoAdapter.PlayVideoHolder
                if (viewHolder.bindingAdapterPosition == position) {
                    val drawable =
                        ResourcesCompat.getDrawable(
                            itemView.context.resources,
                            if (videoData.is_liked != 0) {
                                R.mipmap.ic_like_p
                            } else {
                                R.mipmap.ic_like
                            },
                            null
                        )
                    viewHolder.imgPlayVideoLike.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        drawable,
                        null,
                        null
                    )
                    return
                }
            }
        }
    }

    /**
     * Posts a new PlaybackTimeUpdater for this holder's views and player wrapper, and keeps it in
     * updateTimeRunnable.
     */
    private fun updatePlaybackTime(
        view: GradientTextView,
        image4kTag: AppCompatImageView,
        videoData: VideoData,
        mExoPlayerWrapper: SimpleExoPlayerWrapper
    ) {
        updateTimeRunnable = PlaybackTimeUpdater(
            mExoPlayerWrapper,
            videoData,
            image4kTag,
            view,
            this
        )
        handler.post(updateTimeRunnable!!)
    }

    /**
     * Gives a 30 ms tap vibration, using VibrationEffect on API 31 and later and the older
     * duration call below that.
     */
    private fun startVibrate() {
        // 检查设备是否支持振动
        val vibrator = vibrator
        if (vibrator != null && vibrator.hasVibrator()) {
            // 判断 Android 版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 及以上
                val milliseconds: Long = 30
                val vibrationEffect =
                    VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator?.vibrate(vibrationEffect)
            } else {
                // Android 12 以下
                vibrator?.vibrate(30)
            }
        }
    }

    override fun requestTimeout() {
        super.requestTimeout()
        // Ends whichever indicator the timed-out request started: refresh while refreshing,
        // load-more otherwise.
        if (mBinding.refreshLayout.isRefreshing) {
            mBinding.refreshLayout.finishRefresh()
        } else {
            mBinding.refreshLayout.finishLoadMore()
        }
    }

    /**
     * Reloads from page 1 with the request that matches launchType; LAUNCH_TEMPLATE has no branch
     * here, so it sends nothing.
     */
    private fun onRefresh() {
        if (pageIndex != 1) {
            pageIndex = 1
        }
        when (launchType) {
            LAUNCH_FAVORITE -> viewModel.requestVideoFavorite(pageIndex)
            LAUNCH_HISTORY -> viewModel.requestHistoryVideoDiffusion(pageIndex)
            LAUNCH_DISCOVER -> viewModel.requestDiscoverVideoList(pageIndex)
        }
    }

    /**
     * Stops the spinner and pauses the player only if it is playing.
     */
    override fun onPause() {
        super.onPause()
        mBinding.loadingVideoView.stop()
        if (hdVideoPlayer != null && hdVideoPlayer?.isPlaying() == true) {
            hdVideoPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // The player exists from initView onward, so this resumes any paused playback when the
        // screen returns.
        if (hdVideoPlayer != null && hdVideoPlayer?.isPlaying() == false) {
            hdVideoPlayer?.start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Preload tasks are dropped whenever the screen is no longer visible.
        mPreloadManager?.removeAllPreloadTask()
        if (hdVideoPlayer != null && hdVideoPlayer?.isPlaying() == true) {
            hdVideoPlayer?.pause()
        }
    }

    /**
     * Releases resources: the loading view, the popup, preload tasks and finally the player, which
     * is torn down before it is released. Errors from the loading view are logged so the rest
     * still runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mBinding.loadingVideoView.destory()
        } catch (e: UninitializedPropertyAccessException) {
            LogUtils.e("TAG", "View binding not initialized", e)
        } catch (e: Exception) {
            LogUtils.e("TAG", "Error releasing adapter", e)
        }
        freeUserShowPop?.dismiss()
        freeUserShowPop = null
        mPreloadManager?.removeAllPreloadTask()
        hdVideoPlayer?.destory()
        hdVideoPlayer?.release()
    }

    /**
     * Intent bundle keys, launch types, adapter action types and remix module names. The module
     * names are compared with params.module and the launch types with the LAUNCH_VIDEO_PLAYER_TYPE
     * extra.
     */
    companion object {
        const val VIDEO_LIST = "video_list"
        const val VIDEO_DATA = "video_data"
        const val KEY_INDEX = "index"
        const val PAGE_INDEX = "page_index"
        const val PAGE_TOTAL = "page_total"
        const val LAUNCH_VIDEO_PLAYER_TYPE = "launch_video_player_type"
        /**
         * Launch types select the load-more request; the two remix values are only passed on to
         * WinkPreviewActivity.
         */
        const val LAUNCH_DISCOVER = "launch_discover"
        const val LAUNCH_FAVORITE = "launch_favorite"
        const val LAUNCH_HISTORY = "launch_history"
        const val LAUNCH_TEMPLATE = "launch_template"
        const val LAUNCH_TEMPLATE_REMIX = "launch_template_remix"
        const val LAUNCH_TEMPLATE_REMIX_HISTORY = "launch_template_remix_history"
        /**
         * Action types sent by PlayVideoAdapter through the callback in initView.
         */
        const val ACTION_TYPE_DOWNLOAD = "action_type_download"
        const val ACTION_TYPE_PUBLISH = "action_type_publish"
        const val ACTION_TYPE_4K_ENHANCE = "action_type_4k_enhance"
        const val ACTION_TYPE_SETTING = "action_type_setting"
        const val ACTION_TYPE_LIKE = "action_type_like"
        const val ACTION_TYPE_REMIX = "action_type_remix"
        const val ACTION_TYPE_TEMPLATE = "action_type_template"
        const val ACTION_TYPE_TEMPLATE_AD = "action_type_template_ad"
        const val ACTION_TYPE_VOLUME = "action_type_volume"
        const val TEXT_PROGRESS_BAR_DELAY_MILLIS = 500L

        // remix
        const val REMIX_TXT2IMG = "txt2img"
        const val REMIX_IMG2IMG = "img2img"
        const val REMIX_VIDEO_DIFFUSION = "video_diffusion"
        const val REMIX_LIVE_PORTRAIT = "live_portrait"
        const val REMIX_VIDEO_CREATIVE_UPSCALER = "video_creative_upscaler"
    }
}
