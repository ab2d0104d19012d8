/*
 * Receives the views of the save-loading dialog and stores them in the caller's Ref holders. It
 * resets the progress view to 0, then switches the dialog to its finished state by hiding the
 * loading group and showing the "saved to library" hint.
 */
package com.dorvilio.ai.ui.mine.history

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.dorvilio.ai.R
import com.dorvilio.ai.view.SaveLoadingView
import kotlin.jvm.internal.Ref

/**
 * 保存加载完成结束器
 */
class SaveLoadingFinisher(
    private val saveLoadingView: Ref.ObjectRef<SaveLoadingView?>,
    private val hintSaveVideo: Ref.ObjectRef<AppCompatTextView?>,
    private val groupSaveVideoLoading: Ref.ObjectRef<Group?>,
    private val fragment: HistoryFragment
) : (Any?, AppCompatTextView?, Group?) -> Unit {
    override fun invoke(view: Any?, hint: AppCompatTextView?, group: Group?) {
        if (view is SaveLoadingView) {
            // Stored in the shared Ref so that others holding the same Ref reach this view.
            saveLoadingView.element = view
            view.progress = 0
        }
        // A null hint or group leaves the view already held in its Ref. The finish step below then
        // still applies to that earlier view.
        hint?.let {
            hintSaveVideo.element = it
        }
        group?.let {
            groupSaveVideoLoading.element = it
        }
        // Reads the Refs rather than the parameters, so it works on whichever views were stored
        // last. If nothing was ever stored, these calls do nothing.
        groupSaveVideoLoading.element?.visibility = View.INVISIBLE
        hintSaveVideo.element?.let {
            it.visibility = View.VISIBLE
            it.text = fragment.getString(R.string.hint_video_saved_to_library)
        }
    }
}
