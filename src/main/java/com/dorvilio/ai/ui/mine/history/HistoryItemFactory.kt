/*
 * Builds and binds the list rows for video records (VideoData) in an AssemblyAdapter-backed
 * RecyclerView. The factory claims only VideoData items, inflates item_mine_history and creates
 * one MyItem per row view. onConfigViews runs once per row view: it looks up the child views and
 * attaches click handlers that send the bound record, the adapter position and an action string to
 * the shared OnItemClickListener. onSetData runs on every bind and sets the aspect ratio,
 * thumbnail, texts, and the visibility of the selection, queue, progress, error and retry widgets
 * from isHistory and the first result's task_status. Views and handlers outlive each bind, so a
 * widget whose visibility is not reset on a bind keeps whatever the previous record left.
 */
package com.dorvilio.ai.ui.mine.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.util.UnstableApi
import com.aleyn.mvvm.view.AnimatedImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.imageview.ShapeableImageView
import com.dorvilio.ai.R
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.convertUTCToLocalTime
import com.dorvilio.ai.util.extractImageUrl
import com.dorvilio.ai.util.fLoad
import com.dorvilio.ai.util.formatTime
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.mp4ToJpg
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/**
 * One listener serves every row this factory creates, and each row action reaches it as (record,
 * position, action string), so the receiver must tell actions apart by their string, such as
 * "video_select" or "retry_create_video".
 */
class HistoryItemFactory(private val onItemClickListener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<HistoryItemFactory.MyItem>() {

    /**
     * 创建View
     *
     * @param viewGroup RecyclerView
     * @return Item的View
     */
    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        // 返回Item的View
        return MyItem(R.layout.item_mine_history, viewGroup)
    }

    /**
     * 判断item可以处理的数据类型
     *
     * @param o 数据
     * @return true：此Item可以处理此数据；false：此Item不可以处理此数据
     */
    override fun isTarget(o: Any): Boolean {
        // Any other object type returns false, so this factory is never asked to build or bind a
        // row for it.
        return o is VideoData // 判断item可以处理的数据类型
    }

    /**
     * 一个Item
     */
    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<VideoData>(itemLayoutId, parent) {
        /**
         * Every view field stays null until onConfigViews assigns it, which is why all later
         * access goes through ?. calls.
         */
        private var imgVideo: SimpleDraweeView? = null

        private var textDescribe: AppCompatTextView? = null
        private var textUploadTime: AppCompatTextView? = null

        /**
         * The check mark and the selection background are shown together when a history record has
         * isSelectVideo set, and the background also takes the deselect tap.
         */
        private var imgSelectHistoryVideo: AppCompatImageView? = null
        private var imgSelectBg: ShapeableImageView? = null

        /**
         * Shown on history rows unless the first result failed (status 4), where it becomes
         * INVISIBLE and so keeps its layout space.
         */
        private var imgMoreSetting: AppCompatImageView? = null
        /**
         * Visible only for task_status 10000, together with textGenerationCancelled.
         */
        private var imgRetry: AppCompatImageView? = null
        /**
         * Visible only on non-history rows.
         */
        private var imgFavorite: AppCompatImageView? = null

        private var textVideoDuration: AppCompatTextView? = null

        private var buttonRemix: AppCompatImageView? = null

        /**
         * These two error widgets appear only on history rows whose first result has task_status
         * 4.
         */
        private var imgErrorDelete: AppCompatImageView? = null
        private var hintErrorTitle: AppCompatTextView? = null


        /**
         * The animated bar appears for status 0 once progress is above zero, and the text shows a
         * percentage only for status 2.
         */
        private var loadingProgressBar: AnimatedImageView? = null
        private var loadingProgressBarText: AppCompatTextView? = null


        /**
         * Cancel and the three queue texts appear together, for status -1 and for status 0 with no
         * progress yet.
         */
        private var buttonCancel: AppCompatImageView? = null
        private var textQueueInfoTimeLeft: AppCompatTextView? = null
        private var textQueueInfoWaitTimeValue: AppCompatTextView? = null
        private var textQueueInfoWaitTime: AppCompatTextView? = null

        private var textGenerationCancelled: AppCompatTextView? = null

        /**
         * Shown only for history records whose params request max_width 4096.
         */
        private var img4kLogo: AppCompatImageView? = null

        private var mContext: Context? = null

        /**
         * 视图初始化
         *
         * @param context 上下文
         */
        @OptIn(UnstableApi::class)
        override fun onConfigViews(context: Context) {
            mContext = context
            // Each cast targets a non-null type, so the layout must hold every one of these IDs
            // with a matching view class, or this method throws on a missing or differently typed
            // view.
            imgVideo = findViewById(R.id.img_video) as SimpleDraweeView
            buttonRemix = findViewById(R.id.button_remix) as AppCompatImageView
            img4kLogo = findViewById(R.id.img_4k_logo) as AppCompatImageView
            textVideoDuration = findViewById(R.id.text_video_duration) as AppCompatTextView
            textDescribe = findViewById(R.id.text_describe) as AppCompatTextView
            textUploadTime = findViewById(R.id.text_upload_time) as AppCompatTextView
            imgSelectHistoryVideo = findViewById(R.id.img_select_history_video) as AppCompatImageView
            imgMoreSetting = findViewById(R.id.img_more_setting) as AppCompatImageView
            loadingProgressBar = findViewById(R.id.loading_progress_bar) as AnimatedImageView
            imgSelectBg = findViewById(R.id.img_select_bg) as ShapeableImageView
            imgFavorite = findViewById(R.id.img_favorite) as AppCompatImageView
            loadingProgressBarText = findViewById(R.id.loading_progress_bar_text) as AppCompatTextView
            hintErrorTitle = findViewById(R.id.hint_error_title) as AppCompatTextView
            imgErrorDelete = findViewById(R.id.img_error_delete) as AppCompatImageView
            buttonCancel = findViewById(R.id.button_cancel) as AppCompatImageView
            textQueueInfoTimeLeft = findViewById(R.id.text_queue_info_time_left) as AppCompatTextView
            textQueueInfoWaitTimeValue = findViewById(R.id.text_queue_info_wait_time_value) as AppCompatTextView
            textQueueInfoWaitTime = findViewById(R.id.text_queue_info_wait_time) as AppCompatTextView
            textGenerationCancelled = findViewById(R.id.text_generation_cancelled) as AppCompatTextView
            imgRetry = findViewById(R.id.img_retry) as AppCompatImageView

            // Thumbnail taps depend on mode and status. In selection mode, only status 1, 3 or 4
            // emits "video_select". Otherwise, history rows launch only on status 1 or 3, and
            // favorite rows launch unconditionally. For example, a history row with status 2
            // ignores the tap.
            imgVideo?.clickWithTrigger{ view ->
                if (data.isShowSelect) {
                    // The isNullOrEmpty guard is what keeps get(0) from throwing on an empty
                    // result list.
                    if (!data.result.isNullOrEmpty()) {
                        if (data.result?.get(0)?.task_status == 1 ||
                            data.result?.get(0)?.task_status == 3 ||
                            data.result?.get(0)?.task_status == 4
                        ) {
                            onItemClickListener.onClickListener(data, adapterPosition, "video_select")
                        }
                    }
                } else {
                    // isHistory is a nullable Boolean, and == true sends null down the favorite
                    // path, so a record with null isHistory launches as a favorite.
                    if (data.isHistory == true) {
                        if (!data.result.isNullOrEmpty()) {
                            if (data.result?.get(0)?.task_status == 1 ||
                                data.result?.get(0)?.task_status == 3
                            ) {
                                onItemClickListener.onClickListener(data, adapterPosition, "launch_history")
                            }

                        }
                    } else {
                        onItemClickListener.onClickListener(data, adapterPosition, "launch_favorite")

                    }

                }
            }

            // The more-settings menu is blocked in selection mode. History rows open it only for
            // status 1, 3 or 4, while favorite rows always open it.
            imgMoreSetting?.clickWithTrigger{ view ->
                if (!data.isShowSelect) {
                    if (data.isHistory == true) {
                        if (!data.result.isNullOrEmpty()) {
                            if (data.result?.get(0)?.task_status == 1 ||
                                data.result?.get(0)?.task_status == 3 ||
                                data.result?.get(0)?.task_status == 4
                            ) {
                                onItemClickListener.onClickListener(
                                    data,
                                    adapterPosition,
                                    "video_more_setting"
                                )
                            }
                        }
                    } else {
                        onItemClickListener.onClickListener(data, adapterPosition, "video_more_setting")

                    }
                }
            }

            // Unlike the thumbnail, remix does not depend on isHistory. It needs only a non-empty
            // result with status 1, 3 or 4 outside selection mode.
            buttonRemix?.clickWithTrigger{view ->
                if (!data.isShowSelect && !data.result.isNullOrEmpty()){
                    if (data.result?.get(0)?.task_status == 1 ||
                        data.result?.get(0)?.task_status == 3 ||
                        data.result?.get(0)?.task_status == 4
                    ) {
                        onItemClickListener.onClickListener(data, adapterPosition, "video_remix")
                    }
                }
            }

            // Deselecting is offered only for history rows, and favorite rows ignore taps here.
            imgSelectBg?.clickWithTrigger{view ->
                if (data.isHistory == true){
                    onItemClickListener.onClickListener(data, adapterPosition, "video_un_select")
                }
            }

            // No status check is made. Only the visibility set in onSetData, which is on for
            // non-history rows, limits which rows can send this.
            imgFavorite?.clickWithTrigger{view ->
                onItemClickListener.onClickListener(data, adapterPosition, "video_un_favorite")
            }

            // Like cancel and retry below, this relies on onSetData showing the view only in its
            // status, here status 4 on history rows.
            imgErrorDelete?.clickWithTrigger{view ->
                onItemClickListener.onClickListener(data, adapterPosition, "video_error_delete")
            }

            buttonCancel?.clickWithTrigger{view ->
                onItemClickListener.onClickListener(data, adapterPosition, "cancel_create_video")
            }

            imgRetry?.clickWithTrigger{view ->
                onItemClickListener.onClickListener(data, adapterPosition, "retry_create_video")
            }
        }

        /**
         * 数据绑定，此方法将会调用多次
         *
         * @param position 位置
         * @param bean     数据
         */
        @SuppressLint("SetTextI18n")
        @OptIn(UnstableApi::class)
        override fun onSetData(position: Int, bean: VideoData) {
            // Maps wh_ratio to width/height, accepting both ":" and "v" separators for the common
            // ratios. For example, "16:9" gives about 1.78 and "9v16" gives 0.5625. A null ratio,
            // which is also what a null params gives, falls back to a square. Unlisted strings
            // such as "4v3" or "21:9" are passed to getAspectRatio.
            val aspectRatio = when (bean.params?.params?.wh_ratio) {
                "1:1", "1v1" -> 1f
                "16:9", "16v9" -> 16f/9f
                "9:16", "9v16" -> 9f/16f
                "4:3" -> 4f/3f
                "3:4" -> 3f/4f
                null -> 1f
                else -> getAspectRatio( bean.params?.params?.wh_ratio!!)
            }
            // The image's height follows from its width and this ratio, so 0.5625 makes a portrait
            // tile about 1.78 times as tall as it is wide.
            imgVideo?.setAspectRatio(aspectRatio)

            // History videos other than live_portrait take their thumbnail from the first result
            // URL converted by mp4ToJpg, and that yields "" when there is no result or URL.
            // live_portrait records and favorites use extractImageUrl instead.
            val imgUrl = if (bean.isHistory == true) {
                if (bean.action_type == "live_portrait") {
                    extractImageUrl(bean)
                } else {
                    bean.result?.firstOrNull()?.url?.let {
                        mp4ToJpg(it)
                    } ?: ""
                }
            } else {
                extractImageUrl(bean)
            }

            imgVideo?.let {
                it.fLoad(imgUrl)
                // Placeholder and failure use the same dark color, so an empty URL or a failed
                // load leaves a plain dark tile rather than the previous row's image.
                it.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
                it.hierarchy.setFailureImage(R.color.color_1b1b1b)
            }

            // Falling back to "" makes a rebind clear the text left by the previous record instead
            // of keeping it.
            textDescribe?.text = bean.params?.en_prompt ?: ""
            textUploadTime?.text = bean.created_time?.convertUTCToLocalTime() ?: ""

            img4kLogo?.visibility =
                if (bean.isHistory == true && (bean.params?.params?.max_width == 4096)) View.VISIBLE else View.GONE

            //避免显示在live_portrait上
            if (bean.action_type != "live_portrait" &&
                !bean.result.isNullOrEmpty() &&
                (bean.result?.get(0)?.task_status == 1)
            ) {
                textVideoDuration?.visibility = View.VISIBLE
                // A missing video_duration is shown as 5, and the badge appears only for finished
                // (status 1) results that are not live_portrait.
                val duration = bean.params?.params?.video_duration ?: 5
                textVideoDuration?.text = formatTime(duration)

            } else {
                textVideoDuration?.visibility = View.GONE
            }

            if (bean.isHistory == true) {
                imgSelectHistoryVideo?.visibility =
                    if (bean.isSelectVideo) View.VISIBLE else View.GONE
                imgSelectBg?.visibility = if (bean.isSelectVideo) View.VISIBLE else View.GONE

                // Remix is offered only for the txt2img, video_diffusion and live_portrait
                // modules, and only once the first result has status 1.
                buttonRemix?.visibility =
                    if (
                        (bean.params?.module == "txt2img" ||
                                bean.params?.module == "video_diffusion" ||
                                bean.params?.module == "live_portrait")
                        && !bean.result.isNullOrEmpty()
                        && (bean.result?.get(0)?.task_status == 1)

                    ) View.VISIBLE else View.GONE

                // A failed result (status 4) swaps the more-settings button for the error title
                // and delete button. Any other state, including an empty result list, restores it.
                if (!bean.result.isNullOrEmpty() && bean.result?.get(0)?.task_status == 4) {
                    hintErrorTitle?.visibility = View.VISIBLE
                    imgErrorDelete?.visibility = View.VISIBLE

                    //隐藏 image more
                    imgMoreSetting?.visibility = View.INVISIBLE


                } else {

                    hintErrorTitle?.visibility = View.GONE
                    imgErrorDelete?.visibility = View.GONE

                    imgMoreSetting?.visibility = View.VISIBLE
                }
            }

            //收藏
            imgFavorite?.visibility =
                if (bean.isHistory == true) View.GONE else View.VISIBLE

            //根据任务状态显示排队、进度、取消状态
            if (bean.isHistory == true) {
                if (!bean.result.isNullOrEmpty()) {
                    val taskStatus = bean.result?.get(0)?.task_status
                    val taskCompletion = bean.result?.get(0)?.task_completion
                    // task_completion is treated as a fraction from 0 to 1 and counts as 0.0 when
                    // missing, so a value of 0.42 shows as "42%" in status 2. toInt truncates, so
                    // 0.999 shows "99%".
                    val currentProgress = taskCompletion ?: 0.0

                    // Each branch sets the visibility of all eight queue, progress and retry
                    // widgets, because the row may last have shown a different status.
                    when (taskStatus) {
                        -1 -> {
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            // Status -1 is a queued state, showing the queue count (for example
                            // "12 creators in queue,"), the formatted wait time and the cancel
                            // button.
                            textQueueInfoTimeLeft?.text = "${bean.queue_count} creators in queue,"
                            textQueueInfoTimeLeft?.visibility = View.VISIBLE
                            textQueueInfoWaitTime?.visibility = View.VISIBLE
                            textQueueInfoWaitTimeValue?.text =
                                formatQueueTime(bean.queue_seconds)
                            textQueueInfoWaitTimeValue?.visibility = View.VISIBLE
                            buttonCancel?.visibility = View.VISIBLE
                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE
                        }

                        0 -> {//Unified
                            // With zero progress, status 0 looks the same as the queued state -1.
                            // Once any progress is reported, it switches to the animated bar
                            // without a percentage.
                            if (currentProgress <= 0L) {//进入队列
                                textQueueInfoTimeLeft?.text = "${bean.queue_count} creators in queue,"
                                textQueueInfoTimeLeft?.visibility = View.VISIBLE
                                textQueueInfoWaitTime?.visibility = View.VISIBLE
                                textQueueInfoWaitTimeValue?.text =
                                    formatQueueTime(bean.queue_seconds)
                                textQueueInfoWaitTimeValue?.visibility = View.VISIBLE
                                buttonCancel?.visibility = View.VISIBLE

                                loadingProgressBar?.visibility = View.GONE
                                loadingProgressBarText?.visibility = View.GONE

                                imgRetry?.visibility = View.GONE
                                textGenerationCancelled?.visibility = View.GONE

                            } else {//进度大于0，排队结束，显示进行中
                                textQueueInfoTimeLeft?.visibility = View.GONE
                                textQueueInfoWaitTime?.visibility = View.GONE
                                textQueueInfoWaitTimeValue?.visibility = View.GONE
                                buttonCancel?.visibility = View.GONE

                                loadingProgressBar?.visibility = View.VISIBLE
                                loadingProgressBarText?.visibility = View.GONE

                                imgRetry?.visibility = View.GONE
                                textGenerationCancelled?.visibility = View.GONE
                            }
                        }

                        1 -> { // Generation complete
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE
                        }

                        // Status 2 shows the numeric percentage text and hides the animated bar,
                        // the reverse of status 0 with progress.
                        2 -> { //Generating job
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.VISIBLE
                            loadingProgressBarText?.text =
                                "${(currentProgress * 100).toInt()}%"


                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE


                        }

                        // Statuses 1, 3 and 4 all hide every queue, progress and retry widget, and
                        // they differ only in the badges, remix and error widgets set above.
                        3 -> { // Un download
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE
                        }

                        4 -> { // Failed
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE
                        }

                        // Status 10000 is the only state that shows the retry button and the
                        // cancelled text, and the retry tap sends "retry_create_video".
                        10000 -> {
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.VISIBLE
                            textGenerationCancelled?.visibility = View.VISIBLE
                        }

                        else -> {
                            loadingProgressBar?.visibility = View.GONE
                            loadingProgressBarText?.visibility = View.GONE

                            textQueueInfoTimeLeft?.visibility = View.GONE
                            textQueueInfoWaitTime?.visibility = View.GONE
                            textQueueInfoWaitTimeValue?.visibility = View.GONE
                            buttonCancel?.visibility = View.GONE

                            imgRetry?.visibility = View.GONE
                            textGenerationCancelled?.visibility = View.GONE
                        }
                    }

                } else {
                    // A history record with no results shows none of the queue, progress or retry
                    // widgets.
                    loadingProgressBar?.visibility = View.GONE
                    loadingProgressBarText?.visibility = View.GONE

                    textQueueInfoTimeLeft?.visibility = View.GONE
                    textQueueInfoWaitTime?.visibility = View.GONE
                    textQueueInfoWaitTimeValue?.visibility = View.GONE
                    buttonCancel?.visibility = View.GONE

                    imgRetry?.visibility = View.GONE
                    textGenerationCancelled?.visibility = View.GONE
                }
            } else {
                // Favorite rows never show queue, progress or retry widgets, whatever their
                // results hold.
                loadingProgressBar?.visibility = View.GONE
                loadingProgressBarText?.visibility = View.GONE

                textQueueInfoTimeLeft?.visibility = View.GONE
                textQueueInfoWaitTime?.visibility = View.GONE
                textQueueInfoWaitTimeValue?.visibility = View.GONE
                buttonCancel?.visibility = View.GONE

                imgRetry?.visibility = View.GONE
                textGenerationCancelled?.visibility = View.GONE
            }

        }

        // 格式化排队时间，如 45s 或 2min
        private fun formatQueueTime(seconds: Int): String {
            // Integer division truncates, so 45 gives "45s", 59 gives "59s", 60 gives "1min" and
            // 150 gives "2min". A negative value stays in the seconds branch, for example "-5s".
            return if (seconds < 60) {
                "${seconds}s" // 小于1分钟显示秒
            } else {
                val minutes = seconds / 60
                "${minutes}min" // 大于等于1分钟显示分钟
            }
        }

    }
}
