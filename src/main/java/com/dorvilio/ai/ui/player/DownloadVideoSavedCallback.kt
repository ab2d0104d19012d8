/*
 * Takes the views of the save-progress sheet, stores any that are present in the shared Ref
 * holders, and resets the progress view to 0. It then shows the saved state at once: the loading
 * group is hidden and the hint shows the saved-to-library text.
 */
package com.dorvilio.ai.ui.player

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.dorvilio.ai.R
import com.dorvilio.ai.view.SaveLoadingView
import kotlin.jvm.internal.Ref

class DownloadVideoSavedCallback(
    private val saveLoadingView: Ref.ObjectRef<SaveLoadingView>,
    private val hintSaveVideo: Ref.ObjectRef<AppCompatTextView>,
    private val groupSaveVideoLoading: Ref.ObjectRef<Group>,
    private val activity: PlayVideoActivity
) : Function3<Any?, AppCompatTextView?, Group?, Unit> {
    override fun invoke(saveLoading: Any?, tipText: AppCompatTextView?, groupSaveLoading: Group?) {
        // 初始化变量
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

        // Reads from the holders rather than the arguments, so a null argument falls back to
        // whatever view the holder already held.
        groupSaveVideoLoading.element?.visibility = View.INVISIBLE

        hintSaveVideo.element?.visibility = View.VISIBLE
        hintSaveVideo.element?.text = activity.getString(R.string.hint_video_saved_to_library)
    }
}
