/*
 * Shows the signed-in user's generated videos in a two-column staggered grid with pull-to-refresh
 * and paging, switching between a history list and a favorites list. Page responses from
 * HistoryViewModel fill the shared videoList that the adapter renders. Item clicks arrive from
 * HistoryItemFactory as tag strings and lead to retry, cancel, delete, remix, selection, playback
 * or the share sheet, whose choices pass through shareMenuManage. History items that are still
 * running are polled through batch result requests that reschedule themselves with the view
 * model's countdown until no pending status is left. Coordination with other screens runs through
 * the activity-scoped MineViewModel and EventBus messages, registered in onStart and unregistered
 * in onDestroy.
 */
package com.dorvilio.ai.ui.mine.history

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.veltatix.base.bean.MediaData
import com.veltatix.base.utils.LogUtils
import com.veltatix.myvideo.activity.DraftEditActivity
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BasePageStatusFragment
import com.dorvilio.ai.databinding.FragmentHistoryBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.CandidateCancel
import com.dorvilio.ai.network.bean.DownLoadData
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.network.bean.ParamsBody
import com.dorvilio.ai.network.bean.SubTaskResult
import com.dorvilio.ai.network.bean.TaskIdListRequest
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.network.bean.VideoDiffusionBody
import com.dorvilio.ai.ui.hd.TxtToVideoActivity
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.model.SharedVideoListModel
import com.dorvilio.ai.ui.player.PlayVideoActivity
import com.dorvilio.ai.ui.wink.WinkPreviewActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.copyTextToClipboard
import com.dorvilio.ai.util.createDownLoadVideoFilePath
import com.dorvilio.ai.util.extractVideoUrl
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.getImageUrlUuid
import com.dorvilio.ai.util.imageType
import com.dorvilio.ai.util.isVideoDownloaded
import com.dorvilio.ai.util.isVideoInGallery
import com.dorvilio.ai.util.getFileName
import com.dorvilio.ai.util.saveVideoToGallery
import com.dorvilio.ai.util.showReportDialog
import com.dorvilio.ai.util.showSaveVideoLoadingDialog
import com.dorvilio.ai.util.showShareSheetDialog
import com.dorvilio.ai.util.shareToFacebook
import com.dorvilio.ai.util.shareToInstagram
import com.dorvilio.ai.util.shareToTikTok
import com.dorvilio.ai.util.shareToTwitter
import com.dorvilio.ai.util.shareToYouTube
import com.dorvilio.ai.util.shareVideo
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.startCountDown
import com.dorvilio.ai.util.toRequestBody
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.view.SaveLoadingView
import com.dorvilio.ai.view.recyclerview.SmartRefreshRecyclerView
import kotlinx.coroutines.Job
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every change to videoList here is followed by a whole-adapter notifyDataSetChanged instead of
 * item-level notifications, which is why the lint warning is suppressed for the class.
 */
@SuppressLint("NotifyDataSetChanged")
class HistoryFragment : BasePageStatusFragment<HistoryViewModel, FragmentHistoryBinding>() {
    /**
     * Tag strings compared by equality in the when branches below, so each value must stay
     * distinct; the editVideoType observer also matches the literal values of SHEET_EDIT_VIDEO and
     * SHEET_DELETE_VIDEO, so renaming either value must be mirrored there.
     */
    companion object {
        const val REQUEST_CANDIDATE_CANCEL_TYPE = "candidate_cancel_type"

        /**
         * Share menu keys come back from the showShareSheetDialog callback into shareMenuManage;
         * SHARE_MENU_EDIT_VIDEO and DOWNLOAD_VIDEO_SHARE are also used as download types that
         * downLoadSuccess matches on.
         */
        const val SHARE_MENU_COPY_PROMPT = "share_menu_copy_prompt"
        const val SHARE_MENU_COPY_LINK = "share_menu_copy_link"
        const val SHARE_MENU_EDIT_VIDEO = "share_menu_edit_video"
        const val SHARE_MENU_DELETE = "share_menu_delete"
        const val SHARE_MENU_REPORT = "share_menu_report"
        const val SHARE_MENU_DOWNLOAD = "share_menu_download"
        const val SHARE_MENU_SYSTEM = "share_menu_system"
        const val SHARE_MENU_INS = "share_menu_ins"
        const val SHARE_MENU_TIKTOK = "share_menu_tiktok"
        const val SHARE_MENU_FACEBOOK = "share_menu_facebook"
        const val SHARE_MENU_YOUTUBE = "share_menu_youtube"
        const val SHARE_MENU_TWITTER = "share_menu_twitter"
        const val SHARE_MENU_REMIX = "share_menu_remix"
        const val SHARE_MENU_PUBLISH = "share_menu_publish"
        const val DOWNLOAD_VIDEO_SHARE = "download_video_share"

        /**
         * Item action tags passed by HistoryItemFactory to onClickListener, plus the types carried
         * in EditVideoType messages to and from MineViewModel.
         */
        const val VIDEO_FAVORITE = "video_favorite"
        const val VIDEO_UN_FAVORITE = "video_un_favorite"
        const val VIDEO_ERROR_DELETE = "video_error_delete"
        const val VIDEO_REMIX = "video_remix"
        const val VIDEO_MORE_SETTING = "video_more_setting"
        const val RETRY_CREATE_VIDEO = "retry_create_video"
        const val CANCEL_CREATE_VIDEO = "cancel_create_video"
        const val VIDEO_SELECT = "video_select"
        const val VIDEO_UN_SELECT = "video_un_select"
        const val VIDEO_4K_ENHANCE = "video_4k_enhance"
        const val SHEET_DELETE_VIDEO = "sheet_delete_video"
        const val SHEET_EDIT_VIDEO = "sheet_edit_video"
        const val UPDATE_SELECT_ITEMS = "update_select_items"
        const val DOWNLOAD_VIDEO = "download_video"
        const val DIALOG_DISMISS = "dialog_dismiss"

    }

    /**
     * Built over videoList itself, so whatever is in videoList is what the grid shows after the
     * next notify call.
     */
    var assemblyAdapter: AssemblyRecyclerAdapter? = null
    /**
     * Set when a message of type 1116 brings updated items; it stays true once set, so each later
     * onResume calls backPlayVideo, which returns early while updateData is empty.
     */
    private var isBackPlayVideo: Boolean = false
    /**
     * Selection mode flag; while it is true, refresh and load-more are completed at once without
     * requests, and items show their select state.
     */
    private var isShowSelect: Boolean = false
    /**
     * Taken from the application-level view model provider in initView, so it must be set before
     * any "launch_favorite" click hands the list to the player.
     */
    private lateinit var sharedVideoListModel: SharedVideoListModel
    /**
     * Holds only the most recently scheduled poll job; onDestroy cancels this one reference.
     */
    private var startCountDown: Job? = null

    /**
     * Activity-scoped, so sibling screens of the same activity see the same selection, edit,
     * download and delete state.
     */
    private val mineViewModel by activityViewModels<MineViewModel>()
    val videoList = ArrayList<VideoData>()
    /**
     * One-based page number; after each response it is replaced by the server's page_index, and
     * pageTotal by its total_page.
     */
    private var pageIndex = 1
    private var pageTotal = 1
    /**
     * True only while a load-more request is in flight, so requestTimeout knows it must step
     * pageIndex back.
     */
    private var isLoadingMore = false
    /**
     * Defaults to the history list; initView switches it to favorites from the fragment arguments.
     */
    private var isHistory = true
    /**
     * Items reported back from the player through the 1116 message; backPlayVideo removes them
     * from the grid.
     */
    private var updateData: ArrayList<VideoData> = ArrayList()

    /**
     * Drops each grid item whose id matches an entry in updateData, then clears updateData so the
     * next onResume does nothing. Example: ids [a, b, c] with updateData [b] leave [a, c]. Nothing
     * happens when logged out.
     */
    private fun backPlayVideo() {
        if (AppConfig.isLogin().not() || updateData.isEmpty()) {
            return
        }
        updateData.forEach { data ->
            videoList.removeIf { it.id == data.id }
        }
        updateData.clear()
        assemblyAdapter?.notifyDataSetChanged()
    }
    /**
     * Wires the adapter, click routing, layout manager, paging callbacks and scroll handling;
     * initView calls it last, after isHistory is known.
     */
    private fun initRecyclerView() {
        assemblyAdapter = AssemblyRecyclerAdapter(videoList)
        assemblyAdapter?.addItemFactory(
            HistoryItemFactory(object : OnItemClickListener {
                @OptIn(UnstableApi::class)
                override fun onClickListener(any: Any, position: Int, tag: String?) {
                    if (any is VideoData) {
                        val data = any
                        when (tag) {
                            VIDEO_4K_ENHANCE -> {
                                requestVideo4kEnhance(data)
                            }

                            // Resubmits a failed job with its stored parameters, chosen by
                            // action_type, and once the new request returns a non-null result
                            // deletes the old entry so both do not stay in history. Action types
                            // other than the three below do nothing.
                            RETRY_CREATE_VIDEO -> {
                                LogUtils.e("RETRY_CREATE_VIDEO======$data")
                                when (data.action_type) {
                                    "live_portrait" -> {
                                        // Missing stored values are sent as empty strings.
                                        val sourceRgb = data.params?.source_rgb ?: ""
                                        val drivingRgb = data.params?.driving_rgb ?: ""
                                        val whRatio = data.params?.params?.wh_ratio ?: ""
                                        activity?.also {
                                            viewModel.requestLivePortraitAsync(
                                                sourceRgb,
                                                drivingRgb,
                                                whRatio
                                            ).observe(it) { result ->
                                                if (result != null) requestVideoDelete(data)
                                            }
                                        }
                                    }

                                    "video_diffusion" -> {
                                        // The image uuid and driving value stay nullable and are
                                        // passed as they are; camera values default to 0, cmZ is
                                        // always sent as 0 whatever was stored, and
                                        // motion_strength is converted with toInt.
                                        val imageUuid = data.params?.image_uuid
                                        val drivingRgb = data.params?.driving_rgb
                                        val cmD = data.params?.params?.cm_d ?: 0
                                        val cmX = data.params?.params?.cm_x ?: 0
                                        val cmY = data.params?.params?.cm_y ?: 0
                                        val cmZ = 0
                                        val motionStrength =
                                            data.params?.params?.motion_strength?.toInt() ?: 0
                                        val whRatio = data.params?.params?.wh_ratio ?: ""
                                        val paramsBody = ParamsBody(
                                            cmD,
                                            cmX,
                                            cmY,
                                            cmZ,
                                            motionStrength,
                                            whRatio
                                        )
                                        val enPrompt = data.params?.prompt ?: ""
                                        // Positional constructor arguments; wh_ratio is sent both
                                        // inside ParamsBody and as the last argument.
                                        val videoDiffusion = VideoDiffusionBody(
                                            imageUuid,
                                            drivingRgb,
                                            null,
                                            paramsBody,
                                            enPrompt,
                                            null,
                                            null,
                                            null,
                                            null,
                                            whRatio
                                        )
                                        activity?.also {
                                            viewModel.requestTextToVideo(videoDiffusion).observe(
                                                it
                                            ) { result ->
                                                if (result != null) requestVideoDelete(data)
                                            }
                                        }
                                    }

                                    "video_creative_upscaler" -> {
                                        val whRatio = data.params?.params?.wh_ratio ?: ""
                                        // The id is derived from the stored uuid through the
                                        // imageType extension; an absent uuid becomes an empty
                                        // string.
                                        val videoInfoId = data.params?.uuid?.imageType() ?: ""
                                        activity?.also {
                                            viewModel.requestVideoCreativeUpScaler(
                                                whRatio,
                                                videoInfoId
                                            ).observe(it) { result ->
                                                if (result != null) requestVideoDelete(data)
                                            }
                                        }
                                    }
                                }
                            }

                            // Runs only when main_task_id is present and non-empty; the item is
                            // removed from the grid only after the cancel request answers with a
                            // non-null result.
                            CANCEL_CREATE_VIDEO -> {
                                data.main_task_id?.also {
                                    if (it.isNotEmpty()) {
                                        val candidateCancel = CandidateCancel(listOf(it))
                                        // Serialized with the null-keeping Gson instance, then
                                        // turned into a request body.
                                        val json = gsonSerializeNulls.toJson(candidateCancel)
                                        val requestBody = json.toRequestBody()
                                        activity?.also { context ->
                                            viewModel.requestCandidateCancel(requestBody)
                                                .observe(
                                                    context
                                                ) { result ->
                                                    if (result != null) {
                                                        videoList.remove(data)
                                                        assemblyAdapter?.notifyDataSetChanged()
                                                    }
                                                }
                                        }
                                    }
                                }
                            }

                            VIDEO_UN_FAVORITE -> {
                                requestCancelVideoLike(data)
                            }

                            VIDEO_ERROR_DELETE -> {
                                requestVideoDelete(data)
                            }

                            // goEvent is called before the module check, so it runs even when the
                            // module is rejected; only the three listed modules can be remixed.
                            VIDEO_REMIX -> {
                                mineViewModel.goEvent()
                                if (
                                    data.params?.module == "txt2img" ||
                                    data.params?.module == "video_diffusion" ||
                                    data.params?.module == "live_portrait"
                                ) {
                                    actionTypeReMix(data)
                                } else {
                                    "This type is not supported".toast()
                                }
                            }

                            // Marks the item, then recounts selected items across the whole list
                            // and reports the count as UPDATE_SELECT_ITEMS. Example: two items
                            // already selected plus this one reports 3.
                            VIDEO_SELECT -> {
                                data.isSelectVideo = true
                                assemblyAdapter?.notifyDataSetChanged()
                                val size = videoList.filter { it.isSelectVideo }.size
                                mineViewModel.editVideoTypeDataChanged(
                                    EditVideoType(
                                        UPDATE_SELECT_ITEMS,
                                        size
                                    )
                                );
                            }

                            // Same recount after clearing the mark, so the reported count drops by
                            // one.
                            VIDEO_UN_SELECT -> {
                                data.isSelectVideo = false
                                assemblyAdapter?.notifyDataSetChanged()
                                val size = videoList.filter { it.isSelectVideo }.size
                                mineViewModel.editVideoTypeDataChanged(
                                    EditVideoType(
                                        UPDATE_SELECT_ITEMS,
                                        size
                                    )
                                );
                            }

                            // The sheet is opened with a launch type that depends on the list
                            // mode; its chosen menu key returns through shareMenuManage with the
                            // same item.
                            VIDEO_MORE_SETTING -> {
                                activity?.also {
                                    showShareSheetDialog(
                                        it,
                                        if (isHistory) "launch_history" else "launch_discover",
                                        data
                                    ) { shareMenuType ->
                                        shareMenuManage(shareMenuType, data)
                                    }
                                }
                            }

                            "launch_history" -> {
                                if (position in videoList.indices) {
                                    val completedList = ArrayList<VideoData>()
                                    videoList.forEach { videoData ->
                                        val subTaskResults = videoData.result
                                        when {
                                            subTaskResults == null -> {
                                            }

                                            subTaskResults.isEmpty() -> {
                                                completedList.add(videoData)
                                            }

                                            else -> {
                                                val taskStatus = subTaskResults[0]?.task_status
                                                if (taskStatus == 0 || taskStatus == 2 || taskStatus == -1) {
                                                    completedList.add(videoData)
                                                }
                                            }
                                        }
                                    }
                                    // Only items with a non-empty result list whose first
                                    // task_status is not 0, 2 or -1 are passed to the player.
                                    // Example: three items whose first statuses are 3, 0 and an
                                    // empty list give a one-item playlist.
                                    val tempVideoList = ArrayList<VideoData>()
                                    videoList.forEach { videoData ->
                                        val subTaskResults = videoData.result
                                        if (subTaskResults != null && subTaskResults.isNotEmpty()) {
                                            val taskStatus = subTaskResults[0]?.task_status
                                            if (taskStatus == 0 || taskStatus == 2 || taskStatus == -1) {
                                                // left out of playback
                                            } else {
                                                tempVideoList.add(videoData)
                                            }
                                        }
                                    }
                                    // If nothing is playable, the click is ignored.
                                    val tempList = tempVideoList.toCollection(ArrayList())
                                    if (tempList.isEmpty()) return
                                    // Index of the clicked item in the filtered list; a clicked
                                    // item that was filtered out falls back to 0, so the player
                                    // opens on the first playable video.
                                    val tempIndex =
                                        tempList.indexOf(data).takeIf { it != -1 } ?: 0
                                    activity?.run {
                                        // The paging state goes along so the player can continue
                                        // loading further pages.
                                        val bundle = Bundle().apply {
                                            putParcelableArrayList("video_list", tempList)
                                            putInt("index", tempIndex)
                                            putInt("page_index", this@HistoryFragment.pageIndex)
                                            putInt("page_total", this@HistoryFragment.pageTotal)
                                            putString("launch_video_player_type", "launch_history")
                                        }
                                        start(PlayVideoActivity::class.java, bundle)
                                    }
                                }
                            }

                            "launch_favorite" -> {
                                // Favorites hand the whole unfiltered list over through the shared
                                // model instead of the bundle, and the click position is used
                                // directly as the player index.
                                if (position in videoList.indices) {
                                    sharedVideoListModel.setVideo(videoList)
                                    activity?.run {
                                        val bundle = Bundle().apply {
                                            putInt("index", position)
                                            putInt("page_index", this@HistoryFragment.pageIndex)
                                            putInt("page_total", this@HistoryFragment.pageTotal)
                                            putString(
                                                "launch_video_player_type",
                                                "launch_favorite"
                                            )
                                        }
                                        start(PlayVideoActivity::class.java, bundle)
                                    }
                                }
                            }
                        }
                    }
                }

            })
        )

        // Two vertical columns.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        staggeredGridLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE //防止item调换位置
        mBinding.smartRefreshRecyclerView.setLayoutManager(staggeredGridLayoutManager)
        mBinding.smartRefreshRecyclerView.setAdapter(assemblyAdapter)
        mBinding.smartRefreshRecyclerView.setLoadingListener(object :
            SmartRefreshRecyclerView.LoadingListener {
            // Selection mode blocks refreshing. Otherwise the request goes out for page 1, and the
            // response observer then replaces the list because pageIndex is 1.
            override fun onRefresh() {
                if (isShowSelect) {
                    mBinding.smartRefreshRecyclerView.refreshComplete()
                    return
                }
                if (pageIndex != 1) {
                    pageIndex = 1
                }
                if (isHistory) {
                    viewModel.requestHistoryVideoDiffusion(pageIndex)
                } else {
                    viewModel.requestVideoFavorite(pageIndex)
                }
            }

            // The page number is raised before the request; the response then overwrites it with
            // the server's page_index, and a timeout steps it back using isLoadingMore.
            override fun onLoadMore() {
                if (isShowSelect) {
                    mBinding.smartRefreshRecyclerView.loadMoreComplete()
                    return
                }
                ++pageIndex
                isLoadingMore = true
                if (isHistory) {
                    viewModel.requestHistoryVideoDiffusion(pageIndex)
                } else {
                    viewModel.requestVideoFavorite(pageIndex)
                }
            }
        })

        mBinding.smartRefreshRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Recomputing span assignments whenever the scroll state changes lets the
                    // staggered grid close gaps left after items change height or are removed,
                    // since automatic gap handling is switched off above.
                    staggeredGridLayoutManager.invalidateSpanAssignments()
                }
            }
        )
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private fun copyToClipboard(copy: String, type: String) {
        activity?.let {
            copyTextToClipboard(it, copy, type)
        }
    }

    fun downLoadSuccess(downLoadData: DownLoadData?) {// handles a finished download for sharing or editing
        // Receives results from mineViewModel.downloadStatus and ignores null or failed ones. The
        // share type needs both shareType and filePath non-empty; the edit type either reports the
        // file to the multi-select collector or opens the editor with one video item of media type
        // 1; DOWNLOAD_VIDEO needs nothing more.
        if (downLoadData == null || downLoadData.isSuccess.not()) return
        when (downLoadData.type) {
            DOWNLOAD_VIDEO_SHARE -> {
                if (downLoadData.shareType?.isNotEmpty() == true && downLoadData.filePath?.isNotEmpty() == true) {
                    startShareVideo(downLoadData.shareType ?: "", downLoadData.filePath ?: "")
                }
            }

            SHARE_MENU_EDIT_VIDEO -> {
                if (downLoadData.isSelectEditVideo) {
                    downLoadData.filePath?.also {
                        mineViewModel.editVideoDownloadSelectStatus(it, false)
                    }
                } else {
                    activity?.also {
                        val editIntent = Intent(it, DraftEditActivity::class.java)
                        val mediaDataList = ArrayList<MediaData>()
                        val mediaData = MediaData().apply {
                            type = 1
                            path = downLoadData.filePath
                        }
                        mediaDataList.add(mediaData)
                        editIntent.putParcelableArrayListExtra(
                            "bundle.data", mediaDataList
                        )
                        it.startActivity(editIntent)
                    }
                }
            }

            DOWNLOAD_VIDEO -> {

            }
        }
    }

    /**
     * Works in one of two ways. A video that is not yet on the device is downloaded with
     * OkDownload, with an optional progress sheet, then saved to the gallery; a video already on
     * the device is only added to the gallery if missing. In both cases the edit type then reports
     * the file to the multi-select collector or opens the editor, and other types just clear the
     * loading state.
     */
    private fun downloadVideo(
        imageUrl: String, data: VideoData, shareMenuType: String, isSelectEditVideo: Boolean
    ) {
        // Without a target path there is nothing to do, so the loading state is cleared and the
        // method ends.
        val filePath = context?.createDownLoadVideoFilePath(imageUrl)
        if (filePath.isNullOrEmpty()) {
            dismissLoading()
            return
        }
        // handled is null only when there is no context or no external files directory; both
        // working branches end in Unit, which the final check relies on.
        val handled = context?.let {
            val isDownload = isVideoDownloaded(it, imageUrl)
            if (!isDownload) {
                // Returning null from the let block lets the check at the end clear the loading
                // state.
                val outputDir = requireActivity().getExternalFilesDir(null) ?: return@let null
                // One connection, progress callbacks at most every 30 milliseconds, and
                // passIfAlreadyCompleted false so the library downloads again rather than
                // reporting an earlier completed task as finished at once.
                val task = DownloadTask.Builder(imageUrl, outputDir).setConnectionCount(1)
                    .setFilename(imageUrl.getFileName())
                    .setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false)
                    .build()
                // Captured by the listener and filled only when the progress sheet's callback
                // runs; when no sheet is shown they stay null, so progress updates have no effect.
                var saveLoadingView: SaveLoadingView? = null
                var progressText: AppCompatTextView? = null
                var progressGroup: Group? = null
                var saveDialog: BottomSheetDialog? = null
                task.enqueue(
                    object : DownloadListener1() {
                        override fun taskStart(
                            task: DownloadTask,
                            model: Listener1Assist.Listener1Model
                        ) {
                            // The progress sheet is shown only for a plain download from the menu,
                            // not for edit flows.
                            if (isSelectEditVideo.not() && SHARE_MENU_DOWNLOAD == shareMenuType) {
                                saveDialog = showSaveVideoLoadingDialog(
                                    requireActivity()
                                ) { loadingView, textView, group ->
                                    saveLoadingView = loadingView
                                    progressText = textView
                                    progressGroup = group
                                }
                            }
                        }

                        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                        }

                        override fun connected(
                            task: DownloadTask,
                            blockCount: Int,
                            currentOffset: Long,
                            totalLength: Long
                        ) {
                        }

                        override fun progress(
                            task: DownloadTask,
                            currentOffset: Long,
                            totalLength: Long
                        ) {
                            // Guards against dividing by zero when the length is unknown.
                            // Multiplying before dividing keeps the integer result exact, for
                            // example 3,500,000 of 7,000,000 bytes gives 50 and the text "50%".
                            if (totalLength <= 0) return
                            val percent = (currentOffset * 100 / totalLength).toInt()
                            saveLoadingView?.setProgress(percent)
                            progressText?.text = "$percent%"
                        }

                        override fun taskEnd(
                            task: DownloadTask,
                            cause: EndCause,
                            realCause: Exception?,
                            model: Listener1Assist.Listener1Model
                        ) {
                            // Any end other than completion, such as an error or a cancel, closes
                            // the sheet and the loading state without saving.
                            if (cause != EndCause.COMPLETED) {
                                saveDialog?.dismiss()
                                dismissLoading()
                                return
                            }
                            // A completed file is saved to the gallery, and the sheet switches
                            // from the progress bar to the success text.
                            context?.also { context -> saveVideoToGallery(context, filePath) }
                            progressGroup?.visibility = View.GONE
                            progressText?.text = getString(R.string.success)
                            // Multi-select edits report each file to MineViewModel, whose
                            // collector opens the editor once all files are in; a single edit
                            // opens the editor for this file right away.
                            if (shareMenuType == SHARE_MENU_EDIT_VIDEO) {
                                if (isSelectEditVideo) {
                                    mineViewModel.editVideoDownloadSelectStatus(filePath, false)
                                } else {
                                    dismissLoading()
                                    activity?.also { activity ->
                                        val editIntent =
                                            Intent(activity, DraftEditActivity::class.java)
                                        val mediaDataList = ArrayList<MediaData>()
                                        val mediaData = MediaData().apply {
                                            type = 1
                                            path = filePath
                                        }
                                        mediaDataList.add(mediaData)
                                        editIntent.putParcelableArrayListExtra(
                                            "bundle.data",
                                            mediaDataList
                                        )
                                        activity.startActivity(editIntent)
                                    }
                                }
                            } else {
                                dismissLoading()
                            }
                        }
                    }
                )
                // Marks the download branch as handled, so the check at the end leaves the loading
                // state to the listener.
                Unit
            } else {
                // The gallery is checked by file name, and the file is copied there only when it
                // is absent.
                val isInGallery = isVideoInGallery(it, imageUrl.getFileName())
                if (!isInGallery) {
                    saveVideoToGallery(it, filePath)
                }
                // For a plain download the sheet opens already in its finished state, because no
                // transfer takes place.
                if (isSelectEditVideo.not()) {
                    var saveLoadingView: SaveLoadingView? = null
                    var progressText: AppCompatTextView? = null
                    var progressGroup: Group? = null
                    if (SHARE_MENU_DOWNLOAD == shareMenuType) {
                        showSaveVideoLoadingDialog(
                            requireActivity()
                        ) { loadingView, textView, group ->
                            saveLoadingView = loadingView
                            progressText = textView
                            progressGroup = group
                            progressGroup?.visibility = View.GONE
                            progressText?.text = getString(R.string.success)
                        }
                    }
                }

                // Same edit routing as after a fresh download, with the loading state cleared just
                // before the editor starts.
                if (shareMenuType == SHARE_MENU_EDIT_VIDEO) {
                    if (isSelectEditVideo) {
                        mineViewModel.editVideoDownloadSelectStatus(filePath, false)
                        Unit
                    } else {
                        activity?.also { activity ->
                            val editIntent = Intent(activity, DraftEditActivity::class.java)
                            val mediaDataList = ArrayList<MediaData>()
                            val mediaData = MediaData().apply {
                                type = 1
                                path = filePath
                            }
                            mediaDataList.add(mediaData)
                            editIntent.putParcelableArrayListExtra(
                                "bundle.data",
                                mediaDataList
                            )
                            dismissLoading()
                            activity.startActivity(editIntent)
                        }
                    }
                } else {
                    dismissLoading()
                    Unit
                }
            }
        }
        // Covers the cases where neither branch ran, so the loading indicator is not left showing.
        if (handled == null) dismissLoading()
    }

    /**
     * Hands the download to MineViewModel; its result comes back through downloadStatus into
     * downLoadSuccess, tagged with videoType.
     */
    private fun downloadVideoManager(
        data: VideoData,
        filePath: String,
        imageUrl: String,
        videoType: String,
        shareMenuType: String,
        isSelectEditVideo: Boolean
    ) {
        context?.also {
            mineViewModel.downloadAndSaveVideo(
                it, imageUrl, filePath, videoType, shareMenuType, isSelectEditVideo
            )
        }
    }

    /**
     * Starts one edit download per selected item with the multi-select flag set; each finished
     * file is reported to MineViewModel, and the editVideoDownloadStatus observer opens the editor
     * once as many files as selected items have arrived. With nothing selected, the loading state
     * is cleared at once.
     */
    private fun editVideoDownloadToMark() {
        videoList.filter { it.isSelectVideo }.also {
            if (it.isNotEmpty()) {
                it.forEach { data ->
                    val imageUrl = extractVideoUrl(data)
                    downloadVideo(imageUrl, data, SHARE_MENU_EDIT_VIDEO, true)
                }
                return
            }
            dismissLoading()
        }

    }

    /**
     * The item leaves the grid before the request is sent, not after it answers; observing with an
     * empty lambda is what starts the returned LiveData. Nothing happens when image_url is null.
     */
    private fun requestCancelVideoLike(data: VideoData) {
        data.image_url?.also {
            videoList.remove(data)
            assemblyAdapter?.notifyDataSetChanged()

            mineViewModel.requestCancelVideoLike(
                it,
                data.history_id
            ).observe(this) { }
        }

    }

    /**
     * Reports need a uuid taken from the video url; the history record id is sent only in history
     * mode, and the success toast comes from the reportResultData observer.
     */
    private fun requestReport(data: VideoData, imgUrl: String) {
        imgUrl.getImageUrlUuid()?.takeIf { it.isNotEmpty() }?.also {
            activity?.let { modeActivity ->
                showReportDialog(
                    modeActivity,
                    this@HistoryFragment.layoutInflater
                ) { reportData ->
                    mineViewModel.requestReport(
                        reportData.content,
                        if (isHistory) data.id else null,
                        data.user_id ?: "",
                        listOf(it),
                        reportData.reason,
                    )
                }
            }
            return
        }

        "Image url is empty".toast()
    }

    @OptIn(UnstableApi::class)
    private fun requestVideo4kEnhance(data: VideoData) {
        val videoUrl = extractVideoUrl(data)
        val videoInfoId = videoUrl.getImageUrlUuid()
        if (videoInfoId.isNullOrEmpty().not()) {
            videoInfoId?.also {
                mineViewModel.requestVideoCreativeUpScaler(
                    data.params?.params?.wh_ratio ?: "",
                    data.params?.en_prompt ?: "",
                    data.params?.negative_prompt ?: "",
                    videoInfoId
                ).observe(this) { videoCreativeUpScalerData ->
                    if (videoCreativeUpScalerData == null) return@observe
                    mineViewModel.editVideoTypeDataChanged(EditVideoType("favorite_navigation_history"));
                }
            }
        }
    }

    /**
     * Builds a map from item id to the sub task ids of its results: with no argument from every
     * selected item, otherwise from the one given. Items with a null or empty result list are
     * skipped and null sub task ids are dropped. Example: item 42 with results whose sub task ids
     * are "s1" and null gives {"42": ["s1"]}. The grid changes only when a successful delete
     * triggers the page-1 reload.
     */
    private fun requestVideoDelete(videoData: VideoData? = null) {
        val deleteIds = mutableMapOf<String, ArrayList<String>>()
        if (videoData == null) {
            videoList.filter {
                it.isSelectVideo
            }.also {
                it.forEach { data ->
                    data.result?.run {
                        if (isNotEmpty()) {
                            val subTaskIds = arrayListOf<String>()
                            forEach { subTaskResult ->
                                subTaskResult.sub_task_id?.let { subTaskId ->
                                    subTaskIds.add(subTaskId)
                                }
                            }
                            deleteIds[data.id.toString()] = subTaskIds
                        }
                    }
                }

            }
        } else {
            videoData.result?.run {
                if (isNotEmpty()) {
                    val subTaskIds = arrayListOf<String>()
                    forEach { subTaskResult ->
                        subTaskResult.sub_task_id?.let { subTaskId -> subTaskIds.add(subTaskId) }
                    }
                    deleteIds[videoData.id.toString()] = subTaskIds
                }
            }
        }

        // No request is sent when nothing qualified.
        if (deleteIds.isNotEmpty()) {
            mineViewModel.requestVideoDelete(deleteIds)
        }
    }

    /**
     * Applies the current selection mode to every item and clears all selections, so the caller
     * must have toggled isShowSelect first.
     */
    private fun resetVideoSelectStatus() {
        videoList.forEach {
            it.isShowSelect = isShowSelect
            it.isSelectVideo = false
        }
        assemblyAdapter?.notifyDataSetChanged();
    }

    /**
     * Shares the cached file directly when the video is already on the device; otherwise it
     * downloads through MineViewModel, and downLoadSuccess shares or edits once the file exists,
     * depending on the type chosen here.
     */
    private fun shareManager(shareMenuType: String, data: VideoData, imageUrl: String) {
        val filePath = context?.createDownLoadVideoFilePath(imageUrl)
        if (filePath.isNullOrEmpty()) return
        context?.also {
            val isDownload = isVideoDownloaded(it, imageUrl)
            if (!isDownload) {
                val downloadVideoType = if (shareMenuType == SHARE_MENU_EDIT_VIDEO) {
                    SHARE_MENU_EDIT_VIDEO
                } else {
                    DOWNLOAD_VIDEO_SHARE
                }
                downloadVideoManager(
                    data, filePath, imageUrl, downloadVideoType, shareMenuType, false
                )
            } else {
                startShareVideo(shareMenuType, filePath)
            }
        }
    }

    @OptIn(UnstableApi::class)
    fun shareMenuManage(shareMenuType: String, data: VideoData) {
        val videoUrl = extractVideoUrl(data)
        if (videoUrl.isEmpty()) {
            LogUtils.e("Video url is empty")
            return
        }
        when (shareMenuType) {
            SHARE_MENU_COPY_PROMPT -> {
                // The prompt is copied only when it is non-empty; otherwise the user gets a toast.
                if (data.params?.en_prompt.isNullOrEmpty().not()) {
                    data.params?.en_prompt?.also {
                        copyToClipboard(it, SHARE_MENU_COPY_PROMPT)
                    }
                } else {
                    "Prompt is empty".toast()
                }
            }

            SHARE_MENU_COPY_LINK -> {
                copyToClipboard(videoUrl, SHARE_MENU_COPY_LINK)
            }

            SHARE_MENU_EDIT_VIDEO -> {
                downloadVideo(videoUrl, data, shareMenuType, false)
            }

            SHARE_MENU_DELETE -> {
                requestVideoDelete(data)
            }

            SHARE_MENU_REPORT -> {
                // Reporting is ignored silently while logged out.
                if (AppConfig.isLogin()) requestReport(data, videoUrl)
            }

            SHARE_MENU_DOWNLOAD -> {
                downloadVideo(videoUrl, data, shareMenuType, false)
            }

            SHARE_MENU_REMIX -> {
                // As with the item remix tag, goEvent runs before the module check.
                mineViewModel.goEvent()
                if (data.params?.module == "txt2img" || data.params?.module == "video_diffusion" || data.params?.module == "live_portrait") {
                    actionTypeReMix(data)
                } else {
                    "This type is not supported".toast()
                }
            }

            SHARE_MENU_PUBLISH -> {
                // Publishing sends the item id, the video url and the stored parameters; the
                // outcome comes back through successData as "request_publication_video".
                mineViewModel.requestPublicationVideo(data.id, videoUrl, data.params)
            }

            SHARE_MENU_SYSTEM, SHARE_MENU_INS, SHARE_MENU_FACEBOOK, SHARE_MENU_TIKTOK, SHARE_MENU_YOUTUBE, SHARE_MENU_TWITTER -> {
                shareManager(shareMenuType, data, videoUrl)
            }
        }
    }

    @OptIn(UnstableApi::class)
    private fun actionTypeReMix(data: VideoData) {
        val module = data.params?.module
        val enPrompt = data.params?.en_prompt ?: ""
        val imageType = data.params?.image
        val imageUuid = data.params?.image_uuid ?: ""
        if (module != null) {
            when (module) {
                "live_portrait" -> {
                    activity?.run {
                        val bundle = Bundle().apply {
                            val launchType = if (isHistory) {
                                "launch_template_remix_history"
                            } else {
                                "launch_template_remix"
                            }
                            putString("launch_video_player_type", launchType)
                            putParcelable("video_data", data)
                        }
                        start(WinkPreviewActivity::class.java, bundle)
                    }
                }

                "txt2img" -> {
                    activity?.run {
                        val bundle = Bundle().apply {
                            putString("start_type", "start_type_text_to_anime")
                            putString("prompt", enPrompt)
                        }
                        start(
                            TxtToVideoActivity::class.java,
                            bundle
                        )
                    }
                }

                "video_diffusion" -> {
                    // An empty string means no image type could be derived from the stored image.
                    val type = imageType?.imageType() ?: ""
                    if (type.isEmpty() && imageUuid.isEmpty()) {
                        activity?.run {
                            val bundle = Bundle().apply {
                                putString("prompt", enPrompt)
                            }
                            start(TxtToVideoActivity::class.java, bundle)
                        }
                    } else {
                        activity?.run {
                            val bundle = Bundle().apply {
                                putString("start_type", "start_type_text_to_anime")
                                putString("prompt", enPrompt)
                            }
                            start(TxtToVideoActivity::class.java, bundle)
                        }
                    }

                }
            }
        }
    }

    /**
     * Toggles selection mode and restyles the button only; callers update the items and the
     * adapter themselves.
     */
    private fun changeButtonSelect() {
        isShowSelect = isShowSelect.not()
        mBinding.buttonSelect.apply {
            if (isShowSelect) {
                text = getString(R.string.cancel)
                setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                text = getString(R.string.select)
                setTextColor(ContextCompat.getColor(context, R.color.color_9fe508))
            }
        }
    }

    /**
     * Reads isHistory as it already is and neither changes it nor requests data: it sets the title
     * and the select button for that mode, resets paging to page 1 and empties the grid.
     */
    private fun changeNavigationItem() {
        if (isHistory) {
            mBinding.textTitleHistory.text = getString(R.string.title_history)
            mBinding.buttonSelect.visibility = View.VISIBLE
            pageIndex = 1
            if (videoList.isNotEmpty()) {
                videoList.clear()
                assemblyAdapter?.notifyDataSetChanged()
            }
        } else {
            mBinding.textTitleHistory.text = getString(R.string.title_favorite)
            mBinding.buttonSelect.visibility = View.GONE
            pageIndex = 1
            if (videoList.isNotEmpty()) {
                videoList.clear()
                assemblyAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Unknown share types fall back to the system share sheet.
     */
    private fun startShareVideo(shareType: String, filePath: String) {
        context?.let {
            when (shareType) {
                SHARE_MENU_SYSTEM -> {
                    shareVideo(it, filePath)
                }

                SHARE_MENU_INS -> {
                    shareToInstagram(it, filePath)
                }

                SHARE_MENU_TIKTOK -> {
                    shareToTikTok(it, filePath)
                }

                SHARE_MENU_FACEBOOK -> {
                    shareToFacebook(it, filePath)
                }

                SHARE_MENU_YOUTUBE -> {
                    shareToYouTube(it, filePath)
                }

                SHARE_MENU_TWITTER -> {
                    shareToTwitter(it, filePath)
                }

                else -> {
                    shareVideo(it, filePath)
                }
            }
        }
    }

    /**
     * Logged-in users get page 1 of the current list; logged-out users get the empty page state
     * instead.
     */
    override fun initData() {
        super.initData()
        if (AppConfig.isLogin()) {
            pageStatusContent()
            pageIndex = 1
            if (isHistory) {
                viewModel.requestHistoryVideoDiffusion(pageIndex)
            } else {
                viewModel.requestVideoFavorite(pageIndex)
            }
        } else {
            pageStatusEmpty(getString(R.string.third_quick_load_end))
        }
    }

    /**
     * Wires the list, polling, edit, delete, download and report observers; they are tied to the
     * fragment's lifecycle.
     */
    override fun initObserve() {
        super.initObserve()
        // A page-1 response replaces the list, later pages are appended, and an empty page leaves
        // the list as it is apart from the page-1 clear.
        viewModel.videoListData.observe(this) { data ->
            if (data == null) return@observe
            if (pageIndex == 1 && videoList.isNotEmpty()) {
                videoList.clear()
            }
            if (data.videoData.isNotEmpty()) {
                videoList.addAll(data.videoData)
                // Runs over the whole list, earlier pages included, tagging each item with the
                // list mode.
                videoList.forEach { videoData ->
                    videoData.isHistory = isHistory
                    // Items with status -1 or 0 get a one-element placeholder result list, so the
                    // grid and the poll merge always have a first result to read.
                    if (videoData.status == -1 || videoData.status == 0) {
                        videoData.result = listOf(
                            SubTaskResult(
                                null,
                                null,
                                null,
                                null,
                                null,
                                0,
                                null
                            )
                        )
                    }
                }
            }

            // Only page-1 responses end the refresh animation.
            if (pageIndex == 1) mBinding.smartRefreshRecyclerView.refreshComplete()

            // The server's page numbers are authoritative from here on, which also corrects any
            // local increment made in onLoadMore.
            pageIndex = data.page_index
            isLoadingMore = false
            pageTotal = data.total_page

            //判断是否全部显示
            mBinding.smartRefreshRecyclerView.setNoMore(pageIndex >= pageTotal)
            assemblyAdapter?.notifyDataSetChanged()

            // Chooses between the empty state and the content view from the list as it is after
            // the merge.
            if (videoList.isEmpty()) {
                pageStatusEmpty(getString(R.string.third_quick_load_end))
            } else {
                pageStatusContent()
            }

            // In history mode, each item with status 0, 2 or -1 that has a main task id gets one
            // batch result request, which starts its polling loop. The count of such items, even
            // when it is 0, goes to MineViewModel.
            if (videoList.isNotEmpty() && isHistory) {
                val updateDataList =
                    videoList.filter { it.status == 0 || it.status == 2 || it.status == -1 }
                if (updateDataList.isNotEmpty()) {
                    updateDataList.forEach {
                        it.main_task_id?.apply {
                            val requestBody = TaskIdListRequest(listOf(this))
                            val json = gsonSerializeNulls.toJson(requestBody)
                            val requestBodyJson = json.toRequestBody()
                            viewModel.requestVideoDiffusionResultsBatch(
                                it.action_type ?: "",
                                requestBodyJson
                            )
                        }
                    }
                }
                mineViewModel.setUpdateVideoResult(updateDataList.size)
            }
        }

        //requestVideoDiffusionResultsBatch callback
        viewModel.txtToImgResultData.observe(this) { txtToImgResultData ->
            if (txtToImgResultData == null) return@observe
            // Matches the response to items by main task id. A first result with status 10000 ends
            // the whole observer with return@observe, so no further poll is scheduled for that
            // response.
            videoList.forEach {
                if (it.main_task_id == txtToImgResultData.task_id) {
                    if (it.result != null && it.result?.isNotEmpty() == true) {
                        val firstResult = it.result?.get(0) ?: return@observe
                        if (firstResult.task_status == 10000) {
                            return@observe
                        }
                    }
                    // The item's action_type is copied into the response, and the rescheduling
                    // step below uses it to decide whether to poll again.
                    txtToImgResultData.magic_prompt_type = it.action_type
                    it.process_seconds = txtToImgResultData.process_seconds
                    it.queue_count = txtToImgResultData.queue_count
                    it.queue_seconds = txtToImgResultData.queue_seconds
                    // A failed item whose response has no results keeps its local results with the
                    // first marked -1; because the response now carries those results, the step
                    // below sees a -1 and polls again.
                    when {
                        (it.status == -1 &&
                                txtToImgResultData.sub_task_results.isNullOrEmpty()) -> {
                            txtToImgResultData.sub_task_results = it.result
                            it.result?.firstOrNull()?.task_status = -1
                            this.assemblyAdapter?.notifyDataSetChanged()
                            return@forEach
                        }

                        else -> {}
                    }

                    // The local first result counts as unusable when its status is 0 but url,
                    // sub_task_id or algo_version is missing; any other status is kept as usable.
                    val item2 = it.result?.firstOrNull()
                    val itemApiSuccess = if (item2 == null) {
                        null
                    } else {
                        when (item2.task_status) {
                            0 -> {
                                if (item2.url == null || item2.sub_task_id == null || item2.algo_version == null) {
                                    null
                                } else {
                                    item2
                                }
                            }

                            else -> {
                                item2
                            }
                        }
                    }

                    // An unusable local result is replaced by the server's list; a usable one is
                    // replaced only when the sub task id matches and task_completion changed.
                    // Example: local sub task "a" at 40 and server "a" at 60 replace; server sub
                    // task "b" keeps the local list.
                    val item = txtToImgResultData.sub_task_results?.firstOrNull()
                    when {
                        (itemApiSuccess == null) -> {
                            it.result = txtToImgResultData.sub_task_results
                            this.assemblyAdapter?.notifyDataSetChanged()
                        }

                        else -> {
                            if (item != null) {
                                when {
                                    (itemApiSuccess.sub_task_id == item.sub_task_id &&
                                            itemApiSuccess.task_completion != item.task_completion) -> {
                                        it.result = txtToImgResultData.sub_task_results
                                        this.assemblyAdapter?.notifyDataSetChanged()
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
            // Polls again only while the response still has a result with status 0, 2 or -1 and a
            // known type; otherwise -1 is sent to MineViewModel.
            val updateDataList =
                txtToImgResultData.sub_task_results?.filter { it.task_status == 0 || it.task_status == 2 || it.task_status == -1 }
            when {
                (updateDataList.isNullOrEmpty()) -> {
                    mineViewModel.setUpdateVideoResult(-1)
                }

                else -> {
                    when {
                        txtToImgResultData.magic_prompt_type.isNullOrEmpty() -> {
                            mineViewModel.setUpdateVideoResult(-1)
                        }

                        else -> {
                            // Each reschedule replaces the stored job reference, so onDestroy
                            // cancels only the newest poll.
                            startCountDown = viewModel.startCountDown(2) {
                                txtToImgResultData.task_id?.also { taskId ->
                                    val json =
                                        gsonSerializeNulls.toJson(TaskIdListRequest(listOf(taskId)))
                                    viewModel.requestVideoDiffusionResultsBatch(
                                        txtToImgResultData.magic_prompt_type ?: "",
                                        json.toRequestBody()
                                    )
                                }
                            }
                        }
                    }
                }
            }

        }

        //updateBatchCallback
        viewModel.txtToImgResultDataList.observe(this) {
            // Only the first element of the list is merged.
            if (it.isNullOrEmpty()) return@observe
            val txtToImgResultData = it[0]
            // Unlike the single-result observer, a first result with status 10000 skips just this
            // item through return@forEach, so the rescheduling step below still runs.
            videoList.forEach { videoData ->
                if (videoData.main_task_id == txtToImgResultData.task_id) {
                    if (videoData.result != null && videoData.result?.isNotEmpty() == true) {
                        val firstResult = videoData.result?.get(0) ?: return@forEach
                        if (firstResult.task_status == 10000) {
                            return@forEach
                        }
                    }
                    txtToImgResultData.magic_prompt_type = videoData.action_type
                    // When the response has no results and the item's status is -1 or anything
                    // other than 3, 4 or 10000, the local results are kept with the first marked
                    // -1 and the queue figures are copied over.
                    when {
                        ((videoData.status == -1 ||
                                (videoData.status != 3 && videoData.status != 4 && videoData.status != 10000)) &&
                                txtToImgResultData.sub_task_results.isNullOrEmpty()) -> {
                            txtToImgResultData.sub_task_results = videoData.result
                            videoData.process_seconds = txtToImgResultData.process_seconds
                            videoData.queue_count = txtToImgResultData.queue_count
                            videoData.queue_seconds = txtToImgResultData.queue_seconds
                            videoData.result?.firstOrNull()?.task_status = -1
                            this.assemblyAdapter?.notifyDataSetChanged()
                            return@forEach
                        }

                        else -> {}
                    }

                    val sub_task_results = txtToImgResultData.sub_task_results
                    val item = sub_task_results?.firstOrNull()
                    // A server result whose first status is 0 or 2 is taken over directly,
                    // together with the queue figures.
                    if (item != null && (item.task_status == 0 || item.task_status == 2)) {
                        videoData.result = txtToImgResultData.sub_task_results
                        videoData.process_seconds = txtToImgResultData.process_seconds
                        videoData.queue_count = txtToImgResultData.queue_count
                        videoData.queue_seconds = txtToImgResultData.queue_seconds
                        this.assemblyAdapter?.notifyDataSetChanged()
                        return@forEach
                    }

                    // Same usability test as in the single-result observer, except that url is not
                    // required here.
                    val item2 = videoData.result?.firstOrNull()
                    val itemApiSuccess = if (item2 == null) {
                        null
                    } else {
                        when (item2.task_status) {
                            0 -> {
                                if (item2.sub_task_id == null || item2.algo_version == null) {
                                    null
                                } else {
                                    item2
                                }
                            }

                            else -> {
                                item2
                            }
                        }
                    }

                    when {
                        (itemApiSuccess == null) -> {
                            videoData.process_seconds = txtToImgResultData.process_seconds
                            videoData.queue_count = txtToImgResultData.queue_count
                            videoData.queue_seconds = txtToImgResultData.queue_seconds
                            videoData.result = txtToImgResultData.sub_task_results
                            this.assemblyAdapter?.notifyDataSetChanged()
                        }

                        else -> {
                            if (item != null) {
                                when {
                                    (itemApiSuccess.sub_task_id == item.sub_task_id &&
                                            itemApiSuccess.task_completion != item.task_completion) -> {
                                        videoData.process_seconds =
                                            txtToImgResultData.process_seconds
                                        videoData.queue_count = txtToImgResultData.queue_count
                                        videoData.queue_seconds = txtToImgResultData.queue_seconds
                                        videoData.result = txtToImgResultData.sub_task_results
                                        this.assemblyAdapter?.notifyDataSetChanged()
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }


                }
            }

            // Same rescheduling rule as the single-result observer: poll again while any returned
            // status is 0, 2 or -1 and the type is known.
            val updateDataList =
                txtToImgResultData.sub_task_results?.filter { subTaskResults ->
                    subTaskResults.task_status == 0 || subTaskResults.task_status == 2 || subTaskResults.task_status == -1
                }

            when {
                (updateDataList.isNullOrEmpty()) -> {
                    mineViewModel.setUpdateVideoResult(-1)
                }

                else -> {
                    when {
                        txtToImgResultData.magic_prompt_type.isNullOrEmpty() -> {
                            mineViewModel.setUpdateVideoResult(-1)
                        }

                        else -> {
                            startCountDown = viewModel.startCountDown(2) {
                                txtToImgResultData.task_id?.also { taskId ->
                                    val json =
                                        gsonSerializeNulls.toJson(TaskIdListRequest(listOf(taskId)))
                                    viewModel.requestVideoDiffusionResultsBatch(
                                        txtToImgResultData.magic_prompt_type ?: "",
                                        json.toRequestBody()
                                    )
                                }
                            }
                        }
                    }
                }
            }

        }

        // Reacts to edit mode, login and navigation messages from sibling screens; unknown types
        // are ignored.
        mineViewModel.editVideoType.observe(this) {
            if (it != null) {
                when (it.type) {
                    "sheet_edit_video" -> {
                        // Loading is shown first, selection mode is switched off, and then the
                        // selected items are downloaded; their selection marks remain until the
                        // editor opens.
                        showLoading()
                        changeButtonSelect()
                        editVideoDownloadToMark()
                    }

                    "sheet_delete_video" -> {
                        // The selected items are gathered for deletion before selection mode is
                        // toggled off.
                        requestVideoDelete()
                        changeButtonSelect()
                    }

                    "login" -> {
                        initData()
                    }

                    "logout" -> {
                        if (videoList.isNotEmpty()) {
                            videoList.clear()
                            assemblyAdapter?.notifyDataSetChanged()
                        }
                    }

                    "navigation_favorite" -> {
                        changeNavigationItem()
                    }

                    "navigation_history" -> {
                        changeNavigationItem()
                    }
                }
            }
        }

        // Observe success responses from MineViewModel
        mineViewModel.successData.observe(this) { data ->
            if (data != null) {
                // A successful delete reloads page 1, but only in history mode; the favorites list
                // is not reloaded.
                if (data.isSuccess) {
                    when {
                        (data.type == "request_publication_video") -> {
                            data.message.toast()
                        }

                        (data.type == "request_video_delete") -> {
                            data.message.toast()
                            if (pageIndex != 1) {
                                pageIndex = 1
                            }
                            if (isHistory) {
                                viewModel.requestHistoryVideoDiffusion(pageIndex)
                            }
                        }

                        else -> {

                        }
                    }
                } else {
                    when {
                        (data.type == "request_publication_video") -> {
                            data.message.toast()
                        }

                        (data.type == "request_video_delete") -> {
                            data.message.toast()
                        }

                        else -> {

                        }
                    }
                }
            }
        }

        // Observe download status from MineViewModel
        mineViewModel.downloadStatus.observe(this) {
            // Every download result posted by MineViewModel goes through downLoadSuccess.
            downLoadSuccess(it)
        }

        // Opens the editor only when the number of collected file paths equals the number of
        // selected items. Example: with 3 selected it opens when the third path arrives. The
        // collection is then cleared through MineViewModel and the selection is reset.
        mineViewModel.editVideoDownloadStatus.observe(this) {
            if (it != null && it.isNotEmpty()) {
                val filterVideoList = videoList.filter { data -> data.isSelectVideo }
                val filterVideoListSize = filterVideoList.size
                var editVideoFileSize = it.size
                if (filterVideoListSize == editVideoFileSize) {
                    mineViewModel.editVideoDownloadSelectStatus("", true)
                    dismissLoading()
                    activity?.also { activity ->
                        val editIntent = Intent(activity, DraftEditActivity::class.java)
                        val mediaDataList = ArrayList<MediaData>()
                        it.forEach {
                            val mediaData = MediaData().apply {
                                type = 1
                                path = it
                            }
                            mediaDataList.add(mediaData)
                        }
                        editIntent.putParcelableArrayListExtra(
                            "bundle.data",
                            mediaDataList
                        )
                        activity.startActivity(editIntent)
                        resetVideoSelectStatus()
                    }
                }
            }
        }

        // Success is shown only when the report response carries a non-empty id.
        mineViewModel.reportResultData.observe(this) {
            if (it != null && it.id.isNullOrEmpty().not()) {
                getString(R.string.success).toast()
            }
        }
    }

    /**
     * A timed-out page-1 request just ends the refresh animation; a timed-out load-more steps
     * pageIndex back so the next attempt asks for the same page.
     */
    override fun requestTimeout() {
        super.requestTimeout()
        if (pageIndex == 1) {
            mBinding.smartRefreshRecyclerView.refreshComplete()
        } else {
            if (isLoadingMore) {
                isLoadingMore = false
                --pageIndex
            }
            mBinding.smartRefreshRecyclerView.loadMoreComplete()
        }
    }

    override fun requestData() {

    }

    /**
     * The page status view in the binding serves as the empty and content state container.
     */
    override fun initPageStatusView(): View = mBinding.pageStatusView

    /**
     * The order matters: the shared list model must exist before any click, the section argument
     * sets isHistory before the adapter and paging are wired, and the select button is hooked up
     * before initRecyclerView runs.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        requireActivity().application.also {
            sharedVideoListModel = (it as VivaApplication).viewModelProvider.get(
                SharedVideoListModel::class.java
            )
        }

        val section =
            arguments?.getString(this@HistoryFragment.getString(R.string.fragment_section))
        // A missing or unrecognised section keeps the default history mode.
        when (section) {
            this@HistoryFragment.getString(R.string.fragment_section_history) -> {
                isHistory = true
            }

            this@HistoryFragment.getString(R.string.fragment_section_favorite) -> {
                isHistory = false
            }
        }

        // Ignored while the list is empty. Otherwise it toggles selection mode, clears every
        // item's selection and announces VIDEO_SELECT or VIDEO_UN_SELECT to MineViewModel.
        mBinding.buttonSelect.clickWithTrigger {
            if (videoList.isEmpty()) {
                return@clickWithTrigger
            }
            changeButtonSelect()
            videoList.forEach {
                it.isShowSelect = isShowSelect
                it.isSelectVideo = false
            }
            assemblyAdapter?.notifyDataSetChanged()

            mineViewModel.editVideoTypeDataChanged(
                EditVideoType(
                    if (isShowSelect) VIDEO_SELECT else VIDEO_UN_SELECT
                )
            );
        }

        initRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the latest poll job before unsubscribing from EventBus.
        startCountDown?.cancel()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        when (event.eventType) {
            0 -> {
                if (AppConfig.isLogin()) {
                    pageIndex = 1
                    if (isHistory) {
                        viewModel.requestHistoryVideoDiffusion(pageIndex)
                    } else {
                        viewModel.requestVideoFavorite(pageIndex)
                    }
                }
            }

            1 -> {
                if (videoList.isNotEmpty()) {
                    videoList.clear()
                    assemblyAdapter?.notifyDataSetChanged()
                }

            }

            1116 -> {
                isBackPlayVideo = true
                try {
                    // The cast checks only for ArrayList because generic type arguments are erased
                    // at run time; if it fails, the exception is caught and updateData keeps its
                    // previous value.
                    updateData = event.obj as ArrayList<VideoData>
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The check avoids registering twice, which EventBus rejects with an exception, since
        // onStart runs again every time the fragment comes back into view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies removals reported by the player once the fragment is visible again.
        if (isBackPlayVideo) backPlayVideo()
    }
}
