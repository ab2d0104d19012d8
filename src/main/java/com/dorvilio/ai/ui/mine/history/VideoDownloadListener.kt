/*
 * Listens to an okdownload task that saves a history video to a file. For "share_menu_download",
 * taskStart opens a loading dialog and stores its views in the shared Ref holders. Progress
 * callbacks then drive the stored progress view. On completion, the file is saved to the gallery,
 * the dialog is switched to its finished state, and the outcome is reported to the fragment
 * through downLoadSuccess.
 */
package com.dorvilio.ai.ui.mine.history

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.DownLoadData
import com.dorvilio.ai.util.saveVideoToGallery
import com.dorvilio.ai.util.showSaveVideoLoadingDialog
import com.dorvilio.ai.view.SaveLoadingView
import kotlin.jvm.internal.Ref

/**
 * 视频保存下载监听器
 */
class VideoDownloadListener(
    private val shareMenuType: String,
    private val saveLoadingDialog: Ref.ObjectRef<BottomSheetDialog?>,
    private val fragment: HistoryFragment,
    private val saveLoadingView: Ref.ObjectRef<SaveLoadingView?>,
    private val hintSaveVideo: Ref.ObjectRef<AppCompatTextView?>,
    private val groupSaveVideoLoading: Ref.ObjectRef<Group?>,
    private val filePath: String,
    private val isSelectEditVideo: Boolean
) : DownloadListener1() {
    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        // Other menu types open no dialog. Their progress and finish steps act only on views
        // already held in the Refs, and do nothing when the Refs are empty.
        if (shareMenuType == "share_menu_download") {
            saveLoadingDialog.element =
                fragment.requireActivity().showSaveVideoLoadingDialog { view, hint, group ->
                    if (view is SaveLoadingView) {
                        saveLoadingView.element = view
                        view.progress = 0
                    }
                    hint?.let {
                        hintSaveVideo.element = it
                    }
                    group?.let {
                        groupSaveVideoLoading.element = it
                    }
                }
        }
    }

    /**
     * Retry and connection events need no handling here. Only start, progress and end are used.
     */
    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
    }

    override fun connected(
        task: DownloadTask,
        blockCount: Int,
        currentOffset: Long,
        totalLength: Long
    ) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        // Multiplying before dividing keeps whole-percent precision. For example, 512 of 2048
        // bytes gives 51200 / 2048 = 25, while 512 / 2048 * 100 would give 0. A totalLength of 0
        // makes the Long division throw ArithmeticException.
        val progress = (currentOffset * 100 / totalLength).toInt()
        saveLoadingView.element?.progress = progress
    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        model: Listener1Assist.Listener1Model
    ) {
        // Only EndCause.COMPLETED counts as success. Every other cause, such as an error or a
        // cancel, takes the failure branch.
        if (cause == EndCause.COMPLETED) {
            // The gallery save comes before the hint is shown, so the message follows the save
            // call.
            fragment.requireActivity().saveVideoToGallery(filePath)
            groupSaveVideoLoading.element?.visibility = View.INVISIBLE
            hintSaveVideo.element?.let {
                it.visibility = View.VISIBLE
                it.text = fragment.getString(R.string.hint_video_saved_to_library)
            }
            // The third field is "share_menu_edit_video" only for that menu type. Every other type
            // reports "download_video". The file path, the raw menu type and isSelectEditVideo are
            // passed on as they are.
            fragment.downLoadSuccess(
                DownLoadData(
                    true, "Video saved to library!",
                    if (shareMenuType == "share_menu_edit_video") {
                        "share_menu_edit_video"
                    } else {
                        "download_video"
                    }, filePath, shareMenuType, isSelectEditVideo
                )
            )
        } else {
            // Failure is reported through the same downLoadSuccess call, with false and a failure
            // message. The views are left as they were.
            fragment.downLoadSuccess(
                DownLoadData(
                    false, "Download failed!",
                    if (shareMenuType == "share_menu_edit_video") {
                        "share_menu_edit_video"
                    } else {
                        "download_video"
                    }, filePath, shareMenuType, isSelectEditVideo
                )
            )
        }
    }
}
