/*
 * Shows the monthly subscription plans in a horizontal list, marks the plan the user already
 * holds, and starts a store purchase for the chosen plan. Data moves in a set order: initData asks
 * for plans, the plan observer marks current plans and keeps all plans in userList and the monthly
 * ones in userPlansDetailList, then asks for store product details by each plan's externalID, and
 * that observer attaches the matching base-plan offer to each plan. Trade info, refreshed on
 * resume and after a successful purchase, decides the current plan through
 * updateSubscribeCurrentPlan. updateSubscribePrice sets the subscribe panel and the
 * userPlansDetailData field that the subscribe button reads.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.android.billingclient.api.ProductDetails
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentPayPlanBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.SubscribeData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.util.toFormattedDateYmd
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import com.dorvilio.ai.widget.HSpaceItemDecoration
import kotlinx.coroutines.launch
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

class PayPlanMonthDetailFragment : BaseVMFragment<PayPlanViewModel, FragmentPayPlanBinding>() {

    companion object {
        const val TAB_INDEX = "tab_index"
        const val SELECT_DEFAULT_PLUS = "select_default_plus"
        const val BILL_CYCLE_MONTHLY = 1
        /**
         * Builds the fragment with its tab index and default-plus flag in the arguments bundle,
         * which initView reads back; a fragment created without this bundle skips all of
         * initView's setup.
         */
        fun newInstance(tabIndex: Int, isSelectDefaultPlus: Boolean): PayPlanMonthDetailFragment {
            val bundle = Bundle()
            val fragment = PayPlanMonthDetailFragment()
            bundle.putInt(
                TAB_INDEX,
                tabIndex
            )
            bundle.putBoolean(
                SELECT_DEFAULT_PLUS, isSelectDefaultPlus
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments in initView; nothing else in this class uses it.
     */
    private var tabIndex = 0
    /**
     * When true, the plus-month item is preselected and drives the price panel, instead of the
     * selection following the current plan.
     */
    private var isSelectDefaultPlus = false
    private var adapter: AssemblyRecyclerAdapter? = null
    /**
     * Holds only the monthly plans (billCycle equal to BILL_CYCLE_MONTHLY); the adapter is built
     * on this same list, so it must be changed in place and never replaced.
     */
    private val userPlansDetailList = ArrayList<UserPlansDetailData>()
    /**
     * Starts from the cached trade info, so current-plan marks can be computed before the fresh
     * trade info arrives.
     */
    private var tradeInfoData: TradeInfoData? = AppConfig.tradeInfoData
    /**
     * The plan the subscribe button acts on; updateSubscribePrice sets it each time it runs, so it
     * is always the last plan shown in the price panel.
     */
    private var userPlansDetailData: UserPlansDetailData? = null
    /**
     * Set on each subscribe tap and cleared by the first order result, so a late or repeated
     * result cannot start a second purchase.
     */
    private var isLaunchSubscribed = false
    /**
     * Holds every plan, monthly and yearly, so the app can tell that the user holds a yearly plan
     * even though this tab lists only monthly ones.
     */
    private var userList = ArrayList<UserPlansDetailData>()
    override fun initData() {
        super.initData()
        showLoading()
        // Loading stays on screen until the plan observer or another observer calls
        // dismissLoading.
        viewModel.requestUserPlansAsyncCallback()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initObserve() {
        super.initObserve()
        viewModel.productWithProductDetails.observe(this
        ) { productWithProductDetails: Map<String, ProductDetails>? ->
            dismissLoading()
            if (productWithProductDetails == null) return@observe
            // An empty map leads to a new plan request, which asks for product details again, so
            // the two observers repeat until the store returns products.
            if (productWithProductDetails.isEmpty()) {
                viewModel.requestUserPlansAsyncCallback()
                return@observe
            }
            // Each plan takes its store product and the offer of its base plan.
            userList.forEach { plan ->
                val productDetails = productWithProductDetails[plan.externalID] ?: return@forEach
                productDetails.subscriptionOfferDetails?.firstOrNull { it.basePlanId == plan.priceID }
                    ?.let { changeUserPlansDetailData(it, plan, productDetails) }
            }
            adapter?.notifyDataSetChanged()
            // Redraws the price panel so it can show the store's formatted price now attached to
            // the selected plan.
            userPlansDetailData?.let { updateSubscribePrice(it) }
        }
        viewModel.payPlanList.observe(this
        ) { userPlansDetailData: List<UserPlansDetailData>? ->
            dismissLoading()
            if (userPlansDetailData == null) {
                return@observe
            }
            // Grade 1, 2 and 3 map to the basic, plus and pro tiers, and isYearVip chooses yearly
            // or monthly. With null trade info every comparison is false, so no plan is current.
            userPlansDetailData.forEach { any ->
                when (any.priceID) {
                    "basic-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 1
                    "base-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 1
                    "plus-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 2
                    "pro-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 3
                    "plus-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 2
                    "pro-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 3
                }
            }
            this.userList.clear()
            this.userList.addAll(userPlansDetailData)
            val userPlansDetailList = userPlansDetailData.filter {
                it.billCycle == BILL_CYCLE_MONTHLY
            }
            // Clears and refills in place because the adapter holds this same list instance.
            if (this.userPlansDetailList.isNotEmpty()) this.userPlansDetailList.clear()
            this.userPlansDetailList.addAll(userPlansDetailList)
            updateSubscribeCurrentPlan()
            // Product details are asked for all plans, not only the monthly ones, so that yearly
            // plans in userList get their offers too.
            viewModel.loadProductDetails(userPlansDetailData.map { it.externalID })
        }
        lifecycleScope.launch {
            viewModel.payCallback.collect { result ->
                dismissLoading()
                when (result) {
                    is BaseGooglePaySessionVM.PayResult.PerformanceSuccess -> {
                        toast(getString(R.string.purchase_successfully))
                        // The stored order info has done its job once the purchase succeeds; a new
                        // trade info request then refreshes the current plan.
                        PayPlanConfig.clearSubscribeInfo()
                        viewModel.requestTradeInfo()
                    }
                    is BaseGooglePaySessionVM.PayResult.Fail -> {
                        // Only user cancellation clears the stored order info; every other failure
                        // keeps it and shows the failure message, or a network hint when the
                        // message is blank.
                        if (result.step == BaseGooglePaySessionVM.PayFailStep.UserCanceled) PayPlanConfig.clearSubscribeInfo()
                        toast(result.message?.takeIf { it.isNotBlank() } ?: getString(R.string.poor_network_try))
                    }
                    else -> {}
                }
            }
        }
        viewModel.tradeInfoData.observe(this
        ) { tradeInfoData: TradeInfoData? ->
            dismissLoading()
            if (tradeInfoData == null) return@observe
            LogUtils.e("tradeInfoData = $tradeInfoData")
            // Writes the fresh plan id and trade info to AppConfig, so later screens and new
            // fragments start from this state.
            AppConfig.putPlanId(tradeInfoData.planID)
            AppConfig.putTradeInfoData(tradeInfoData)
            this.tradeInfoData = tradeInfoData
            updateSubscribeCurrentPlan()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        arguments?.let { bundle ->
            tabIndex = bundle.getInt(TAB_INDEX)
            isSelectDefaultPlus = arguments?.getBoolean(SELECT_DEFAULT_PLUS) ?: false
            mBinding.let { mBinding ->
                adapter = AssemblyRecyclerAdapter(userPlansDetailList)
                val linearLayoutManager = LinearLayoutManager(requireActivity())
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                mBinding.recyclerView.layoutManager = linearLayoutManager
                mBinding.recyclerView.addItemDecoration(
                    HSpaceItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.dimen_24dp)
                    )
                )
                adapter?.addItemFactory(
                    PayPlanFactory(object : OnItemClickListener {
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onClickListener(any: Any, position: Int, tag: String?) {
                            if (any is UserPlansDetailData) {
                                // Moves the single selection to the tapped item; a position
                                // outside the list still redraws and updates the price panel for
                                // the tapped plan.
                                if (position >= 0 && position < userPlansDetailList.size) {
                                    val userPlansDetailData =
                                        userPlansDetailList.filter {
                                            it.isSelected
                                        }
                                    userPlansDetailData.forEach { userPlansDetailData ->
                                        userPlansDetailData.isSelected = false
                                    }
                                    userPlansDetailList[position].isSelected = true
                                }
                                adapter?.notifyDataSetChanged()
                                updateSubscribePrice(any)
                            }
                        }
                    })
                )
                mBinding.recyclerView.adapter = adapter
                mBinding.vivaTermsOfUse.setPartialColoredClickableText(
                    getString(R.string.viva_terms_of_use),
                    "Terms of Use",
                    Color.parseColor("#FFFFFF"),
                    true
                ) {
                    val b = CustomTabsIntent.Builder()
                    b.build().launchUrl(requireContext(), Uri.parse("https://company.example/pages/public/terms"))
                }
                mBinding.vivaPrivacyPolicy.setPartialColoredClickableText(
                    getString(R.string.viva_privacy_policy),
                    "Privacy Policy",
                    Color.parseColor("#FFFFFF"),
                    true
                ) {
                    val b = CustomTabsIntent.Builder()
                    b.build().launchUrl(requireContext(), Uri.parse("https://company.example/pages/public/privacy"))
                }

                // Does nothing while any plan in userList is current, even a yearly one, so a
                // subscriber cannot buy a second plan from this screen.
                mBinding.constraintLayoutSubscribeButton.clickWithTrigger {
                    userPlansDetailData?.let {
                        val anyCurrentPlan = userList.any { any ->
                            any.isCurrentPLan
                        }
                        if (anyCurrentPlan) return@clickWithTrigger
                        if (!it.isCurrentPLan) {
                            isLaunchSubscribed = true
                            LogUtils.e("${javaClass.simpleName}constraintLayoutSubscribeButton")
                            createOrderSubscribe(it)
                        }
                    }
                }
                // Opens the store's subscription management page in a Custom Tab.
                mBinding.textManageSubscriptionPlan.clickWithTrigger {
                    val b = CustomTabsIntent.Builder()
                    b.build().launchUrl(
                        requireActivity(),
                        Uri.parse("https://play.google.com/store/account/subscriptions")
                    )
                }
            }

        }
    }

    private fun createOrderSubscribe(any: UserPlansDetailData) {
        // Without store product details, which the product observer attaches, no purchase can
        // start, so the user gets a toast instead.
        val productDetails = any.productDetails
            ?: return toast(getString(R.string.failed_to_obtain_subscription_information))
        val session = BaseGooglePaySessionVM.SubPaySession(any, productDetails)
        viewModel.launch {
            val orderId = viewModel.requestCreateOrderSubscribe(session)
            // Only the first result after a tap goes on.
            if (!isLaunchSubscribed) return@launch
            isLaunchSubscribed = false
            // requireActivity below throws once the fragment is detached, so a result that arrives
            // after that is dropped.
            if (!isAdded) return@launch
            if (orderId.isNullOrEmpty()) {
                toast(getString(R.string.failed_to_obtain_subscription_information))
                return@launch
            }
            // Stores the server order id and the offer token with state 0 until the store confirms.
            PayPlanConfig.putSubscribeInfo(SubscribeData(orderId, any.offerIdToken ?: "", "", 0))
            // The purchase result comes back through payCallback, which initObserve collects.
            viewModel.launchPay(requireActivity(), session)
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun updateSubscribeCurrentPlan() {
        // Stays -1 when no item is selected or current, which leaves the list where it is.
        var selectPosition = -1
        //更新当前计划状态
        userList.forEach { any ->
            when (any.priceID) {
                "basic-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 1
                "base-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 1
                "plus-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 2
                "pro-year" -> any.isCurrentPLan = tradeInfoData?.isYearVip == true && tradeInfoData?.grade == 3
                "plus-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 2
                "pro-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 3
            }
        }
        // In default-plus mode the plus-month item is selected unless the user picked another. Otherwise the selection
        // mirrors the current plan. If several items qualify, the last one sets the scroll target
        // and the price panel.
        userPlansDetailList.forEachIndexed { position, any ->
            when (any.priceID) {
                "basic-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 1
                "plus-month" -> {
                    // Sets the plus-month mark the same way as the userList loop above.
                    any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 2
                    // Preselects plus-month only if no item is selected yet, so a plan the user
                    // tapped stays selected when trade info refreshes.
                    if (isSelectDefaultPlus && userPlansDetailList.none { it.isSelected }) {
                        any.isSelected = true
                    }
                }
                "pro-month" -> any.isCurrentPLan = tradeInfoData?.isYearVip == false && tradeInfoData?.grade == 3
            }
            if (isSelectDefaultPlus) {
                if (any.isSelected) {
                    selectPosition = position
                    updateSubscribePrice(any)
                }
            }else {
                // Outside default-plus mode the selection is reset from the current-plan mark, so
                // a refresh discards a plan the user tapped.
                any.isSelected = any.isCurrentPLan
                if (any.isCurrentPLan) {
                    selectPosition = position
                    updateSubscribePrice(any)
                }
            }
        }
        adapter?.notifyDataSetChanged()

        val item: List<UserPlansDetailData> = userPlansDetailList.filter {
            it.isCurrentPLan
        }
        // The expiry date and renewal note show only when a monthly plan is current; a current
        // yearly plan hides them on this tab.
        if (item.isNotEmpty()) {
            mBinding.textExpiresOnDate.text =
                "Expires on : ${tradeInfoData?.ttl?.toFormattedDateYmd()}"
            mBinding.textExpiresOnDate.visibility = View.VISIBLE
            mBinding.textAutomticRenewal.visibility = View.VISIBLE
        } else {
            mBinding.textExpiresOnDate.text = "Expires on : "
            mBinding.textExpiresOnDate.visibility = View.GONE
            mBinding.textAutomticRenewal.visibility = View.GONE
        }
        // Scrolls only for a selected position above 0 in a list of at least two items; posting
        // waits until the list has laid out its new data.
        if (selectPosition > 0) {
            if (userPlansDetailList.size<2) return
            mBinding.recyclerView.post {
                mBinding.recyclerView.smoothScrollToPosition(selectPosition)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateSubscribePrice(any: UserPlansDetailData) {
        // One current plan anywhere in userList puts the panel into its current-plan state for
        // every plan passed in, whatever the plan's own mark.
        val anyCurrentPlan = userList.any { any ->
            any.isCurrentPLan
        }
        mBinding.let { mBinding ->
            if (any.isCurrentPLan || anyCurrentPlan) {
                userPlansDetailData = any
                mBinding.textCurrentPlan.visibility = View.VISIBLE
                mBinding.textCurrentPlanSubscribe.visibility = View.GONE
                mBinding.textCurrentPlanSubscribeExplanatoryText.visibility =
                    View.GONE
                mBinding.constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_radius_24_1c1c1c)
            } else {
                mBinding.textCurrentPlan.visibility = View.GONE
                mBinding.textCurrentPlanSubscribe.visibility = View.VISIBLE
                // Uses the store's formatted price from the first pricing phase when product
                // details are attached, and otherwise the server amount divided by 100 after a
                // dollar sign.
                val formatText = if ((any.pricingPhases?.pricingPhaseList?.isNotEmpty() == true)) any.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice?:"" else "$${any.amount / 100}"
                mBinding.textCurrentPlanSubscribeExplanatoryText.text =
                    "Renewal price for $formatText" + " / month"
                mBinding.textCurrentPlanSubscribeExplanatoryText.visibility =
                    View.VISIBLE
                mBinding.constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_gradient_subscribe_button)
                userPlansDetailData = any
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the billing connection and refreshes trade info each time the screen returns,
        // so a plan changed in the store's management page shows up on return.
        viewModel.onResumeStartBillingConnection()
        viewModel.requestTradeInfo()
    }
}
