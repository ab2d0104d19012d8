/*
 * Bottom dialog shown when credits run short, leading the user to RewardActivity. The Go button
 * and the Lottie animation both close the dialog and open RewardActivity with
 * from=credits_insufficient_T1, and each reports a click under its own label. Cancelling logs a
 * "close" click. A successful login seen while the view is alive dismisses the dialog. The show
 * event is logged when the view is created.
 */
package com.dorvilio.ai.ui.reward.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.airbnb.lottie.LottieAnimationView
import com.dorvilio.ai.VivaApplication
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.databinding.DialogBottomCreditsRewardBinding
import com.dorvilio.ai.ui.base.BaseBottomDialog
import com.dorvilio.ai.ui.model.LoginStatusViewModel
import com.dorvilio.ai.ui.reward.RewardActivity
import com.dorvilio.ai.util.dialogFromForReportParams
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.trace.EventUploadUtil

class CreditsRewardDialog : BaseBottomDialog() {

    private var lottieAni: LottieAnimationView? = null

    /**
     * Scoped to this dialog through ViewModelProvider(this).
     */
    private val loginStatusViewModel by lazy { ViewModelProvider(this)[LoginStatusViewModel::class.java] }

    private val eventViewModel: BaseEventModel  by lazy { (activity?.application as VivaApplication).getGlobalViewModel(BaseEventModel::class.java) }

    /**
     * Set in onCreateView; calling getParentView before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBottomCreditsRewardBinding

    override fun getParentView(): ViewGroup {
        return binding.root
    }

    /**
     * Runs on back press or an outside touch, not on the dismiss calls in this class, so "close"
     * is logged only for a user cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        eventClick("close")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBottomCreditsRewardBinding.inflate(inflater, container, false)
        return  binding.root
    }

    /**
     * Fills the base class report fields once, at construction, from the value
     * dialogFromForReportParams has at that moment.
     */
    init {
        reportPageName = "reward_insufficient_popup_show"
        reportFrom = dialogFromForReportParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the animation, since the view that holds it is gone.
        lottieAni?.cancelAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Responds to the user's login events.
        loginStatusViewModel.loginStatus.observe(viewLifecycleOwner) {
            if (it.isLoginSuccess) {
                // Uses the state-loss variant, so the dismiss does not throw if the host's state
                // is already saved.
                dismissAllowingStateLoss()
            }
        }

        binding.btnGo.setOnClickListener {
            clickToJump()
            reportClick("button")
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }

        lottieAni = binding.lottieAni
        lottieAni?.setOnClickListener {
            clickToJump()
            reportClick("content")
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }
        EventUploadUtil.registerEvent(
            "reward_insufficient_popup_show",
            "album",
            mutableMapOf("from" to "contry_T1")
        )

    }
    /**
     * Both callers use the default "click". The click is logged and the dialog dismissed first;
     * RewardActivity is started only if the fragment still has a context.
     */
    private fun clickToJump(type: String = "click") {
        eventClick(type)

        dismissAllowingStateLoss()
        context?.let {
            start(it, RewardActivity::class.java,
                Bundle().apply {
                    putString("from", "credits_insufficient_T1")
                }
            )
        }
    }

    private fun eventClick(type: String) {

        EventUploadUtil.registerEvent("reward_insufficient_popup_click",
            "reward_popup", mutableMapOf("from" to "contry_T1", "type" to type))
    }
}
