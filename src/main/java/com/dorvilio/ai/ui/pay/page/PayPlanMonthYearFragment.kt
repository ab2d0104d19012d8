/*
 * Shows the month/year subscription plans in a horizontal list, and handles subscribing, the terms
 * and privacy links, and the page's error and empty states. The base class delivers plan data
 * through callbacks: onGotPayPlanList brings the raw plans and onGotUserPlanListWithProductDetails
 * brings priced plans, and both work on the shared showingPlans list and adapter. The isSelected
 * and isCurrentPLan flags on each plan decide which plan the bottom button subscribes to and how
 * it looks. A loading indicator is shown in initData and dismissed when the priced plans arrive. A
 * billing error shows the error layout, and its retry button starts the billing connection again.
 */
package com.dorvilio.ai.ui.pay.page

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.dorvilio.ai.R
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.databinding.FragmentPayPlanBinding
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.util.startWebUrl
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.view.EmptyStateView
import com.dorvilio.ai.widget.HSpaceItemDecoration

class PayPlanMonthYearFragment : BasePayPlanMonthYearFragment<FragmentPayPlanBinding>() {

    companion object {
        // 工厂方法，用于创建 Fragment 实例
        fun newInstance(
            fromWhere: String,
        ): PayPlanMonthYearFragment {
            val args = Bundle()
            val fragment = PayPlanMonthYearFragment()
            args.putString("bundle_key_from", fromWhere)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStartSubscribe(plan: UserPlansDetailData) {
        // The base implementation runs first, then the click is recorded through two analytics
        // calls.
        super.onStartSubscribe(plan)
        // Only the first pricing phase is used; this is null when pricingPhases, its list or its
        // first entry is missing.
        val formattedPrice = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)
        // The let block yields its last expression, the currency code, so a first phase priced
        // "3.99€" with code "EUR" sends "EUR" as purchase_code. A missing phase or a null code
        // gives "".
        val planAmount = formattedPrice?.let {
            val price = formattedPrice.formattedPrice//"3.99€",“ ＄31.38 ”
            val priceValue = extractNumericAmountFromFormattedPrice(price)
            formattedPrice.priceCurrencyCode//"EUR",“  USD”
        } ?: ""

        // The page label is "new_page" only when userPlanPageType equals "home_br"; any other
        // value, including null, gives "old_page".
        EventUploadUtil.registerEvent(
            "purchase_premium_click",
            "purchase",
            mutableMapOf(
                "product_id" to plan.externalID,
                "type" to if (userPlanPageType == "home_br") "new_page" else "old_page",
                "from" to fromWhere
            )
        )
        // Same event name as above, but the page label goes under "page_type", and the raw plan
        // amount and the currency code are added.
        EventUploadUtil.reportEvent(
            "purchase_premium_click", mutableMapOf(
                "product_id" to plan.externalID,
                "page_type" to if (userPlanPageType == "home_br") "new_page" else "old_page",
                "from" to fromWhere,
                "purchase_amount" to plan.amount,
                "purchase_code" to planAmount,
            )
        )
    }

    /**
     * 实例化视图绑定实例
     */
    override fun getBindingInflater(): (LayoutInflater) -> FragmentPayPlanBinding =
        FragmentPayPlanBinding::inflate

    override fun initData() {
        super.initData()
        // Only onGotUserPlanListWithProductDetails dismisses this loading indicator.
        showLoading()
    }


    override fun initObserve() {
        super.initObserve()
        // The fragment is the lifecycle owner here, so errors reach this observer only while the
        // fragment is active. The error layout stays visible until retry or a non-empty plan list
        // hides it.
        viewModel.singleErrorEvent.observe(this) {
            mBinding.layoutError.visibility = View.VISIBLE
            mBinding.layoutError.showEmptyState(EmptyStateView.EmptyType.ERROR)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.apply {

            recyclerView.layoutManager = mLayoutManager
            // Items are separated by the dimen_24dp spacing, converted to pixels.
            recyclerView.addItemDecoration(
                HSpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.dimen_24dp)
                )
            )
            recyclerView.adapter = adapter
            // The terms text has two colored clickable spans. The callback flag is true for the
            // terms-of-use span and false for the privacy span, which selects the path appended to
            // AppConfig.baseUrl.
            setPartialColoredClickableText(
                vivaTermsOfUse,
                getString(R.string.viva_terms_of_use),
                getString(R.string.terms_of_user),
                getString(R.string.privacy_policy),
                Color.parseColor("#FFFFFF"),
                false
            ) { isUsePage ->
                val url = AppConfig.baseUrl + if (isUsePage) Constant.TERMS_OF_USE else Constant.PUBLIC_PRIVACY
                // Tries a Custom Tab first. If no activity can handle it, a plain ACTION_VIEW
                // intent is tried, and if that also throws, the app's startWebUrl helper is used.
                // Other exceptions from the Custom Tab are only printed.
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.setShowTitle(true).build()
                    customTabsIntent.launchUrl(requireContext(), url.toUri())
                } catch (e: ActivityNotFoundException) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                        startActivity(intent)
                    } catch (e2: Exception) {
                        requireContext().startWebUrl(url.toUri().toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // This text has a single clickable span and always opens the public privacy page, with
            // the same fallback chain as above.
            setPartialColoredClickableText(
                vivaPrivacyPolicy,
                getString(R.string.viva_privacy_policy),
                getString(R.string.privacy_policy),
                Color.parseColor("#FFFFFF"),
                false
            )
            {
                val url = AppConfig.baseUrl + Constant.PUBLIC_PRIVACY
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.setShowTitle(true).build()
                    customTabsIntent.launchUrl(requireContext(), url.toUri())
                } catch (e: ActivityNotFoundException) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                        startActivity(intent)
                    } catch (e2: Exception) {
                        requireContext().startWebUrl(url.toUri().toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //最下方的订阅按钮
            constraintLayoutSubscribeButton.clickWithTrigger {
                // Subscribes with the first plan flagged isSelected. If no plan is selected, the
                // click does nothing.
                showingPlans.find { it.isSelected }?.let { plan ->
                    onStartSubscribe(plan)
                }
            }

            textManageSubscriptionPlan.clickWithTrigger {
                // Opens the store's subscription management page, using the same Custom Tab,
                // intent and helper fallback chain.
                val url = "https://play.google.com/store/account/subscriptions"
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.setShowTitle(true).build()
                    customTabsIntent.launchUrl(requireContext(), url.toUri())
                } catch (e: ActivityNotFoundException) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                        startActivity(intent)
                    } catch (e2: Exception) {
                        requireContext().startWebUrl(url.toUri().toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            layoutError.btnRetry().clickWithTrigger {
                // Hides the error and restarts the billing connection; new results arrive again
                // through the plan callbacks.
                layoutError.visibility = View.GONE
                viewModel.onResumeStartBillingConnection()
            }
        }
    }

    override fun onGotUserPlanListWithProductDetails(plans: List<UserPlansDetailData>) {

        // The empty state is judged from showingPlans, not from the plans argument. A null or
        // empty list shows NO_DATA, and any entry hides the error layout.
        if (!showingPlans.isNullOrEmpty()) {
            mBinding.layoutError.visibility = View.GONE
        } else {
            mBinding.layoutError.visibility = View.VISIBLE
            mBinding.layoutError.showEmptyState(EmptyStateView.EmptyType.NO_DATA)
        }
        //刷新列表
        adapter?.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * 处理从接口那拿到的原始订阅信息，只处理除了价格以外的
     */
    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        // After the base class handles the raw plans, the list is redrawn only when billing is not
        // connected (false or null), so the plans appear with blank prices. When billing is
        // connected, the redraw waits for the priced-plan callback.
        super.onGotPayPlanList(plans)
        //无法连接BillingClient创建订阅面板时，先显示空价格
        if (viewModel.billingConnectionState.value != true) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 选中的订阅方案
     */
    @SuppressLint("SetTextI18n")
    override fun onSelectedPlan(plan: UserPlansDetailData) {
        // If any shown plan is the current one, every selection gets the current-plan look. For
        // example, with plans A (current) and B, selecting B still shows textCurrentPlan on the
        // dark button.
        val hasCurrentPlan = showingPlans.any { it.isCurrentPLan }

        mBinding.apply {
            if (plan.isCurrentPLan || hasCurrentPlan) {
                textCurrentPlan.visibility = View.VISIBLE
                textCurrentPlanSubscribe.visibility = View.GONE
                constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_radius_24_1c1c1c)

            } else {
                textCurrentPlan.visibility = View.GONE
                textCurrentPlanSubscribe.visibility = View.VISIBLE

                val formattedPrice2 = plan.pricingPhases?.pricingPhaseList?.getOrNull(0)?.formattedPrice ?: ""//"$ 31.38“
                //如果价格就是单纯的数字
                if (plan.pricingPhases?.pricingPhaseList.isNullOrEmpty()) {
                    if (plan.currency != "CNY") {
                        val formattedPrice3 = plan.amount / 100
                    }
                }
                // Only a selection made while no shown plan is current gets the gradient subscribe
                // button.
                constraintLayoutSubscribeButton.setBackgroundResource(R.drawable.bg_gradient_subscribe_button)

            }
        }
    }

    /**
     * 没有选中的方案且无法连接BillingClient时刷新列表
     */
    override fun updateSubscribeCurrentPlan() {
        // After the base update, the list is redrawn only when no plan is selected and billing is
        // not connected.
        super.updateSubscribeCurrentPlan()

        if(showingPlans.find { it.isSelected }==null){
            if(viewModel.billingConnectionState.value != true){
                adapter?.notifyDataSetChanged()
            }
        }

    }


}
