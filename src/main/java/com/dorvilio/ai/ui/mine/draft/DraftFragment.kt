/*
 * Draft page whose Select/Cancel button switches the hosted VivaDraftFragment's draft list in and
 * out of selection mode. A click only acts when that fragment's draft adapter has items. It flips
 * isShowSelect, restyles the button, posts an EditVideoType to the activity-scoped MineViewModel
 * and sends a MessageEvent carrying the new flag. The fragment also watches that same LiveData and
 * flips the button again when DEFAULT_DRAFT_VIDEO_UN_SELECT arrives.
 */
package com.dorvilio.ai.ui.mine.draft

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.NoViewModel
import com.veltatix.myvideo.event.MessageEvent
import com.veltatix.myvideo.fragment.VivaDraftFragment
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentDraftBinding
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.util.clickWithTrigger

class DraftFragment : BaseVMFragment<NoViewModel, FragmentDraftBinding>() {
    /**
     * Activity scope lets this fragment and others in the same activity share edit-mode state.
     */
    private val mineViewModel: MineViewModel by activityViewModels()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.buttonSelect.clickWithTrigger {
            val fragment = mBinding.fragmentContainer.getFragment<VivaDraftFragment>()
                .editingDraftAdapter
            // A null adapter counts as 0 items; elvis binds tighter than >, so this reads
            // (itemCount ?: 0) > 0.
            if (fragment?.itemCount ?: 0 > 0) {
                changeButtonSelect()
                // The type is chosen from the already-flipped flag, so entering selection posts
                // DRAFT_VIDEO_SELECT.
                mineViewModel.editVideoTypeDataChanged(EditVideoType(if (isShowSelect) DRAFT_VIDEO_SELECT else DRAFT_VIDEO_UN_SELECT))
                MessageEvent.sendEvent(isShowSelect, 1110)
            }
        }
    }

    /**
     * True while in selection mode, when the button reads Cancel in white.
     */
    private var isShowSelect = false

    private fun changeButtonSelect() {
        isShowSelect = !isShowSelect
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

    override fun initObserve() {
        super.initObserve()
        mineViewModel.editVideoType.observe(this) {
            if (it?.type == DraftFragment.DEFAULT_DRAFT_VIDEO_UN_SELECT) {
                // This flips the state rather than forcing it off.
                changeButtonSelect()
            }
        }
    }

    companion object {
        const val DRAFT_VIDEO_SELECT = "draft_video_select"
        const val DRAFT_VIDEO_UN_SELECT = "draft_video_un_select"
        const val DEFAULT_DRAFT_VIDEO_UN_SELECT = "default_draft_video_un_select"
    }
}
