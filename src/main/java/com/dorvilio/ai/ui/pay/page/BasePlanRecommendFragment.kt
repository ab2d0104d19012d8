package com.dorvilio.ai.ui.pay.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentPlanRecommendBinding
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.clickWithTrigger

/**
 * The plan-recommend paywall: the weekly plan (plan A) and the yearly plan (plan B) under the
 * page's video, the yearly one picked first. Continue buys the picked plan, Restore asks the
 * server and the store for the user's purchases, and the compare link opens the plan comparison.
 */
abstract class BasePlanRecommendFragment : BaseVivaPayPlanFragment<FragmentPlanRecommendBinding>() {
    var planA: UserPlansDetailData? = null
    var planB: UserPlansDetailData? = null
    private var yearSelected = true
    private var loadingVip = false
    private var player: ExoPlayer? = null

    abstract fun getVideo(): String

    abstract fun getUIState(currentWeekPlan: UserPlansDetailData?, currentYearPlan: UserPlansDetailData?): UIPriceState?

    abstract fun showPlanCompareBottomSheetDialog()

    override fun getBindingInflater(): (LayoutInflater) -> FragmentPlanRecommendBinding = FragmentPlanRecommendBinding::inflate

    override fun getUserPlanPageType() = "recommend"

    /** A restore is waiting for the user's plan from the server. */
    fun isLoadingVip() = loadingVip

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.layoutPlanWeek.setOnClickListener { selectYear(false) }
        mBinding.layoutPlanYear.setOnClickListener { selectYear(true) }
        mBinding.btnSubscribe.clickWithTrigger { (if (yearSelected) planB else planA)?.let { onStartSubscribe(it) } }
        mBinding.textRestore.clickWithTrigger { onRestore() }
        mBinding.textComparePlans.clickWithTrigger { showPlanCompareBottomSheetDialog() }
        selectYear(true)
        playVideo()
        updateUI()
    }

    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        super.onGotPayPlanList(plans)
        // The server's prices show until the store's arrive; posted so that the page has picked
        // its plans A and B first.
        view?.post { updateUI() }
    }

    override fun onGotTradeInfo(it: TradeInfoData) {
        loadingVip = false
        super.onGotTradeInfo(it)
    }

    open fun onRestore() {
        loadingVip = true
        viewModel.requestTradeInfo()
        viewModel.queryPurchasesInApp()
    }

    /** Shows the two plans as [getUIState] words them; a plan the server did not give is hidden. */
    fun updateUI() {
        val state = getUIState(planA, planB) ?: return
        mBinding.layoutPlanWeek.isVisible = planA != null
        mBinding.layoutPlanYear.isVisible = planB != null
        mBinding.textWeekPrice.text = state.currentWeekPriceTitle
        mBinding.textWeekDiscountPrice.text = state.currentWeekDiscountPriceTitle
        mBinding.textWeekDiscountPrice.isVisible = state.currentWeekDiscountPriceTitle != null
        mBinding.textWeekCredits.text = getString(R.string.plan_credits_per_year, state.currentWeekDiscountAmountInYear)
        mBinding.textYearPrice.text = state.currentYearPriceTitle
        mBinding.textYearTitle.text = state.currentYearTitle
        mBinding.textYearCredits.text = getString(R.string.plan_credits_per_week, state.currentYearDiscountAmountWeek)
        mBinding.textDiscount.text = state.discountTitle
        mBinding.textDiscount.isVisible = state.showDiscount
    }

    private fun selectYear(year: Boolean) {
        yearSelected = year
        mBinding.layoutPlanYear.isSelected = year
        mBinding.layoutPlanWeek.isSelected = !year
    }

    /** The page's video plays muted in a loop; its cover stays until the first frame. */
    private fun playVideo() {
        player = ExoPlayer.Builder(requireContext()).build().also {
            mBinding.playerView.player = it
            it.addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    mBinding.ivVideoCover.visibility = View.GONE
                }
            })
            it.volume = 0f
            it.repeatMode = Player.REPEAT_MODE_ALL
            it.setMediaItem(MediaItem.fromUri(getVideo()))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        super.onDestroyView()
    }
}
