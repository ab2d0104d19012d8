/*
 * Shows a bottom sheet whose watch-ad button names the credit count passed to newInstance. Its two
 * buttons forward to callbacks the host sets before showing it. The watch-ad callback leaves the
 * sheet up, so closing it after the ad is left to the host. The reward-page button dismisses first
 * and then hands on.
 */
package com.dorvilio.ai.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.DialogInsufficientCreditsBinding
import com.dorvilio.ai.ui.base.BaseBottomDialog
import com.dorvilio.ai.util.clickWithTrigger

/**
 * Not enough credits: watch a rewarded ad for [credits] credits, or go to the reward page. A
 * watch keeps the sheet open; the reward page closes it.
 */
class InsufficientCreditsDialog : BaseBottomDialog() {
    companion object {
        fun newInstance(type: Int, credits: Int) = InsufficientCreditsDialog().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putInt("credits", credits)
            }
        }
    }

    private lateinit var binding: DialogInsufficientCreditsBinding
    private var onCallWatchAd: (() -> Unit)? = null
    private var onJumpRewardPage: (() -> Unit)? = null

    fun setOnCallWatchAd(listener: () -> Unit) {
        onCallWatchAd = listener
    }

    fun setOnJumpRewardPage(listener: () -> Unit) {
        onJumpRewardPage = listener
    }

    override fun getParentView(): ViewGroup = binding.root

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogInsufficientCreditsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textTitle.setText(R.string.insufficient_credits_title)
        // The count is read from the arguments when the view is created; for example,
        // newInstance(type, 10) fills the label's format with 10.
        binding.btnWatchAd.text = getString(R.string.insufficient_credits_watch_ad, requireArguments().getInt("credits"))
        binding.btnWatchAd.clickWithTrigger { onCallWatchAd?.invoke() }
        binding.btnMoreCredits.clickWithTrigger {
            // Dismisses before calling onJumpRewardPage, so the sheet is already closing when the
            // host opens the reward page. With no callback set, the button only closes the sheet.
            dismiss()
            onJumpRewardPage?.invoke()
        }
    }
}
