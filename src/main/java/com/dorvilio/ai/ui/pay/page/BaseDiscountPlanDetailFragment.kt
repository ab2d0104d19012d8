/*
 * Shows one discount plan, picked by id from the plan list the base fragment delivers, with the
 * original price struck through, and buys it on tap. Subclasses supply both price texts and can
 * call updateUI again when new prices arrive.
 */
package com.dorvilio.ai.ui.pay.page

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import com.dorvilio.ai.databinding.FragmentDiscountPlanDetailBinding
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.clickWithTrigger

/**
 * The discount plan (argument "discount_plan_id") of the "discount" plans page: its discounted
 * price over the struck-through original one, and a button that buys it. The server's prices show
 * until the store's arrive.
 */
abstract class BaseDiscountPlanDetailFragment : BaseVivaPayPlanFragment<FragmentDiscountPlanDetailBinding>() {
    var discountPlanId: String = ""
    var discountPlanDetailData: UserPlansDetailData? = null

    abstract fun getDiscountPriceFormatted(plan: UserPlansDetailData): String

    abstract fun getOriginPriceFormatted(plan: UserPlansDetailData): String

    override fun getBindingInflater(): (LayoutInflater) -> FragmentDiscountPlanDetailBinding = FragmentDiscountPlanDetailBinding::inflate

    override fun getUserPlanPageType() = "discount"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        discountPlanId = arguments?.getString("discount_plan_id").orEmpty()
        // Or-ing adds the strike-through while keeping the text view's other paint flags.
        mBinding.textOriginPrice.paintFlags = mBinding.textOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Until a matching plan arrives, a tap does nothing.
        mBinding.btnSubscribe.clickWithTrigger { discountPlanDetailData?.let { onStartSubscribe(it) } }
    }

    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        super.onGotPayPlanList(plans)
        // When no plan has that id, the earlier plan and its texts stay.
        plans.firstOrNull { it.id == discountPlanId }?.let {
            discountPlanDetailData = it
            updateUI()
        }
    }

    fun updateUI() {
        // Returns early until a plan is known.
        val plan = discountPlanDetailData ?: return
        mBinding.textPlanName.text = plan.name
        mBinding.textDiscountPrice.text = getDiscountPriceFormatted(plan)
        mBinding.textOriginPrice.text = getOriginPriceFormatted(plan)
    }
}
