/*
 * Reacts to the lifecycle of a video download started from the player screen. When the menu type
 * is "share_menu_download", taskStart opens the save-progress sheet, and that sheet's callback
 * stores its progress view, hint text and loading group in the shared Ref holders; for any other
 * type, taskStart shows the activity's loading indicator. After that, progress drives the stored
 * view, and taskEnd saves the file to the gallery and reports the outcome through downLoadSuccess.
 * Only the sheet branch fills the holders, so every later access is a null-safe call.
 */
package com.dorvilio.ai.ui.player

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
 * Description: 下载文件的监听类
 */
class DownloadVideoListener(
  private val shareMenuType: String,
  private val saveVideoLoadingDialog: Ref.ObjectRef<BottomSheetDialog>,
  private val activity: PlayVideoActivity,
  private val saveLoadingView: Ref.ObjectRef<SaveLoadingView>,
  private val hintSaveVideo: Ref.ObjectRef<AppCompatTextView>,
  private val groupSaveVideoLoading: Ref.ObjectRef<Group>,
  private val filePath: String,
) :
  DownloadListener1() {
  override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
  }

  override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
    //下载进度回调
    val percent: Int = (currentOffset * 100 / totalLength).toInt()
    saveLoadingView.element?.setProgress(percent)
  }

  override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
  }

  override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: java.lang.Exception?, model: Listener1Assist.Listener1Model) {

    //下载完成监听
    if (cause == EndCause.COMPLETED) {
      //保存视频到本地
      saveVideoToGallery(activity, filePath)
      // Runs after the gallery save call and puts the saved hint where the progress group was.
      groupSaveVideoLoading.element?.visibility = View.INVISIBLE
      hintSaveVideo.element?.visibility = View.VISIBLE
      hintSaveVideo.element?.text = activity.getString(R.string.hint_video_saved_to_library)
      // The third value is "share_menu_edit_video" only for that menu type and "download_video"
      // for every other type; the failure report uses the same mapping.
      activity.downLoadSuccess(DownLoadData(true, "Video saved to library!", if (shareMenuType == "share_menu_edit_video") "share_menu_edit_video" else "download_video", filePath, shareMenuType, false))
    }else{
      activity.downLoadSuccess(DownLoadData(false, "Download failed!", if (shareMenuType == "share_menu_edit_video") "share_menu_edit_video" else "download_video", filePath, shareMenuType, false))
    }
  }

  override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
    if (shareMenuType == "share_menu_download") {
      saveVideoLoadingDialog.element = activity.showSaveVideoLoadingDialog(
        { saveLoading: Any?, tipText: AppCompatTextView?, groupSaveLoading: Group? ->
          if (saveLoading is SaveLoadingView) {
            saveLoadingView.element = saveLoading
            saveLoading.setProgress(0)
          }
          if (tipText != null) {
            hintSaveVideo.element = tipText
          }
          if (groupSaveLoading != null) {
            groupSaveVideoLoading.element = groupSaveLoading
          }
        },
      )
    }else{
      activity.showLoading()
    }
  }
}
