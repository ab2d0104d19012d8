/*
 * Bottom sheet that offers a rewarded ad in exchange for removing a watermark. It shows today's
 * watch count against the daily maximum and, optionally, a blurred cover thumbnail. Tapping the
 * button starts the ad and then dismisses the sheet right away, so the ad callbacks run after the
 * sheet is gone and rely on the activity and fragment manager cached earlier. A reward grant sets
 * isRewarded, and when the ad closes onAdClosedCallback receives that flag. If the ad fails to
 * load, a retry sheet is added through the manager captured in show(), and tapping retry runs
 * showAd again.
 */
package com.dorvilio.ai.ui.download

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dorvilio.ads.rewarded.RewardedAdManager
import com.dorvilio.ai.R
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.DialogBottomRemoveWatermarkBinding
import com.dorvilio.ai.ui.base.BaseBottomDialog
import com.dorvilio.ai.ui.reward.viewholders.ad.AdLoadFailedBottomSheet
import com.dorvilio.ai.util.SpUtil
import com.dorvilio.ai.util.loadThumbWithBlurBg

class AdRemoveWatermarkDialog : BaseBottomDialog(), View.OnClickListener {

    /**
     * Set to true only by the reward callback and never reset, so any later ad shown from the same
     * instance after a reward also reports true.
     */
    private var isRewarded: Boolean = false
    /**
     * Receives isRewarded when the ad closes, so an ad closed without a reward passes false.
     */
    var onAdClosedCallback: ((isRewarded: Boolean) -> Unit)? = null
    /**
     * An empty value hides the thumbnail card in onCreateView instead of loading an image.
     */
    var coverThumb: String = ""
    /**
     * Read in onCreateDialog, so it must be set before the dialog is created, as newInstance does.
     */
    var alphaIn: Boolean = false
    private lateinit var binding: DialogBottomRemoveWatermarkBinding

    companion object {

        fun log(str: String) {
        }

        fun newInstance(
            coverThumb: String,
            alphaIn: Boolean = false
        ): AdRemoveWatermarkDialog {
            val instance = AdRemoveWatermarkDialog()
            instance.coverThumb = coverThumb
            instance.alphaIn = alphaIn
            return instance
        }
    }

    private val eventViewModel by lazy {
        (activity?.application as VivaApplication).getGlobalViewModel(
            BaseEventModel::class.java
        )
    }

    private fun eventClick(eventType: String) {
    }

    var onLoadingCallback: OnDialogLoadingCallback? = null
    /**
     * Stays null unless the sheet was shown through the overridden show(manager, tag); while it is
     * null, a failed ad load shows no retry sheet.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * Keeps the activity from the first showAd call, so a retry from the failure sheet still has
     * one after this sheet is detached.
     */
    private var adActivity: FragmentActivity? = null

    /**
     * Does nothing when no activity is available, so onClick calls this before dismiss(); later
     * calls reuse the activity of the first one.
     */
    private fun showAd() {
        (activity ?: adActivity)?.let { fragmentActivity ->
            adActivity = fragmentActivity
            RewardedAdManager.getInstance().showRewardedAd(
                fragmentActivity,
                RewardedAdManager.getPointsAdUnitId(),
                mapOf("ad_position" to "reward_watermark"),
                onAdClosed = {
                    // 在这里处理广告关闭事件
                    onAdClosedCallback?.invoke(isRewarded)
                },
                onRewardGranted = {
                    // 在这里处理支付事件
                    isRewarded = true
                },
                onAdLoadFailed = {
                    // 在这里处理广告错误
                    if (fragmentActivity.isDestroyed || fragmentActivity.isFinishing) {
                        return@showRewardedAd
                    }
                    val fragmentManager = mFragmentManager ?: return@showRewardedAd
                    if (fragmentManager.isStateSaved) {
                        // Adding a fragment after state is saved is not allowed, so the failure is
                        // dropped here instead of showing the retry sheet.
                        return@showRewardedAd
                    }
                    val dialog = AdLoadFailedBottomSheet()
                    dialog.onRetry = {
                        showAd()
                    }
                    dialog.onClose = {
                    }
                    fragmentManager.beginTransaction()
                        .add(dialog, "AdLoadFailedBottomSheet")
                        ?.commitAllowingStateLoss()
                },
                onShowLoading = {
                    onLoadingCallback?.onLoading()
                },
                onHideLoading = {
                    onLoadingCallback?.onDismissLoading()
                }
            )
        }
    }

    /**
     * Shows the stored count over the maximum; for example, 2 watched of 5 reads "2/5". The values
     * are read once, when the view is created.
     */
    private fun updateAdNum() {
        val dayTimes = SpUtil.dayTimesWatchAdForRemoveWatermark
        val maxTimes = SpUtil.maxTimesForWatchAdForRemoveWatermark
        binding.tvLeftTimes.text = "$dayTimes/$maxTimes"
    }

    /**
     * Routes every dismiss, including the one after a tap, through dismissAllowingStateLoss, so
     * dismissing after state is saved does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun getParentView(): ViewGroup = binding.root

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        eventClick("close")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bg_btn -> {
                showAd()
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the enter animation only when alphaIn is set; it must be assigned before super
        // builds the dialog.
        if (alphaIn) {
            inAnim = R.style.AlphaInDialogAnimation
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and first assigned here, so updateAdNum and getParentView can only
        // run once the view exists.
        binding = DialogBottomRemoveWatermarkBinding.inflate(inflater, container, false)
        updateAdNum()
        if (coverThumb.isEmpty()) {
            binding.cardView.visibility = View.GONE
        } else {
            binding.cardView.visibility = View.VISIBLE
            loadThumbWithBlurBg(requireActivity(), coverThumb, binding.thumb, binding.thumbBg)
        }
        binding.bgBtn.setOnClickListener(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Captured after super.show so the ad failure path can add its retry sheet to the same
        // manager.
        mFragmentManager = manager
    }
}
