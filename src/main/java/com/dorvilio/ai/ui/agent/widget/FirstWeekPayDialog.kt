/*
 * Shows a bottom-sheet offer for a discounted first subscription week and runs its Google Play
 * purchase. The companion's tryShowSuspend uses an Activity-scoped view model to fetch the user's
 * plan and matching ProductDetails. It picks the intro and recurring prices and passes them with a
 * SubPaySession to showWithProduct, reporting progress through TryShowResult callbacks. Once
 * shown, the dialog fills its texts and a gradient price from those fields. Its pay button creates
 * an order and then launches billing through the dialog's own fragment-scoped view model, whose
 * payCallback flow drives toasts, dismissal and the success or failure callbacks.
 */
package com.dorvilio.ai.ui.agent.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.aleyn.mvvm.extend.getOrThrow
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.veltatix.base.utils.StringUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.ui.base.BaseBottomDialog
import com.dorvilio.ai.util.checkGlideContext
import com.dorvilio.ai.util.dialogFromForReportParams
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.trace.EventUploadUtil
import com.dorvilio.ai.viewmodel.BaseGooglePaySessionVM
import com.dorvilio.ai.viewmodel.GoogleBillingProductPayViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * The pay flow needs showWithProduct to have set paySession and the prices; if the dialog is shown
 * any other way, paySession stays uninitialized and the prices keep their defaults.
 */
@StabilityInferred(parameters = 0)
class FirstWeekPayDialog : BaseBottomDialog() {

    /**
     * The report page and source are set at construction, so they hold from the moment the dialog
     * exists.
     */
    init {
        reportPageName = "business_purchase"
        reportFrom = dialogFromForReportParams
    }

    /**
     * Assigned in onCreateView; every lazy view below resolves against it, so none of them may be
     * touched earlier.
     */
    private lateinit var rootView: ViewGroup

    override fun getParentView(): ViewGroup = rootView

    private lateinit var paySession: BaseGooglePaySessionVM.SubPaySession
    /**
     * The success callback fires on PerformanceSuccess after dismissal. The failure callback gets
     * a short reason only when order creation or performance fails; billing Fail results only show
     * a toast.
     */
    var onPaySucCall: (() -> Unit)? = null
    var onPayFailCall: ((failInfo: String?) -> Unit)? = null

    private val ivPoster: ImageView by lazy { rootView.requireViewById<ImageView>(R.id.iv_poster) }
    private val tvPosterTitle: TextView by lazy { rootView.requireViewById<TextView>(R.id.tv_poster_title) }
    private val tvPriceFirstWeek: TextView by lazy { rootView.requireViewById<TextView>(R.id.tv_price_first_week) }
    private val tvDes: TextView by lazy { rootView.requireViewById<TextView>(R.id.tv_des) }
    private val btnPay: TextView by lazy { rootView.requireViewById<TextView>(R.id.btn_pay) }

    /**
     * Fallback texts that bindText shows only if showWithProduct did not overwrite them.
     */
    private var formattedPriceFirstWeek: String = "$1.99"
    private var formattedPriceWeek: String = "$4.99"

    companion object {
        const val FROM = "business"
        private const val POSTER_ASSET_NAME = "agent_first_week_pay_dialog_poster.webp"

        fun log(string: String) {}

        /**
         * Events passed to onResult: tryShowSuspend sends ShowLoading first, then ShowDialog or a
         * NoProduct with a reason, and HideLoading last from its finally block.
         */
        sealed class TryShowResult {
            object ShowLoading : TryShowResult()
            object HideLoading : TryShowResult()
            data class ShowDialog(val dialog: FirstWeekPayDialog) : TryShowResult()
            /**
             * reason is a fixed tag for the step that failed, for example plan_null when the plan
             * list is empty.
             */
            data class NoProduct(val reason: String? = null) : TryShowResult()
        }

        private fun dispatchTryShowResult(
            result: TryShowResult,
            onResult: ((TryShowResult) -> Unit)?,
        ) {
            onResult?.invoke(result)
        }

        /**
         * Suspend：拉 planId + ProductDetails，并在 Main 上创建 [FirstWeekPayDialog]（已 showWithProduct 绑定参数）。
         * UI 通过 [onResult] 收敛：显示/隐藏 loading、是否拿到 Dialog、失败原因。
         */
        suspend fun tryShowSuspend(
            activity: FragmentActivity,
            from: String? = "",
            onResult: ((TryShowResult) -> Unit)? = null,
        ) {
            // 使用 Activity 作用域的 ViewModel
            val vm = ViewModelProvider(activity).get(GoogleBillingProductPayViewModel::class.java)
            // Everything in this block is caught below and reported as NoProduct(request_failed),
            // including exceptions thrown by onResult itself. The finally block still sends
            // HideLoading after an early return.
            try {
                // ShowLoading and plan_null are sent on the caller's context; later results are
                // sent on Main inside withContext.
                dispatchTryShowResult(TryShowResult.ShowLoading, onResult)
                val list =
                    vm.requestUserPlans("firstweek")
                        .getOrThrow()
                // Only the first returned plan is used.
                val plan = list.firstOrNull()
                if (plan == null) {
                    dispatchTryShowResult(TryShowResult.NoProduct("plan_null"), onResult)
                    return
                }
                vm.loadProductDetails(listOf(plan.externalID))
                // Loading is triggered, then the flow is suspended on until its state leaves
                // Loading, so the first settled state decides the outcome.
                val state =
                    vm.productDetailsState.first {
                        it !is BaseGooglePaySessionVM.ProductDetailsState.Loading
                    }
                // Main.immediate runs without re-dispatch when already on Main; the dialog below
                // must be created and shown on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    if (state !is BaseGooglePaySessionVM.ProductDetailsState.Success) {
                        dispatchTryShowResult(
                            TryShowResult.NoProduct("product_details_load_failed"),
                            onResult,
                        )
                        return@withContext
                    }
                    // first throws if no details match the plan's product ID; the exception leaves
                    // withContext and becomes request_failed in the catch.
                    val productDetails =
                        state.productDetails.first {
                            it.productId == plan.externalID
                        }
                    // The offer must match both the base plan (priceID) and the offer
                    // (discountID); a null list or no match ends with the not-match reason.
                    val subOffer =
                        productDetails.subscriptionOfferDetails?.firstOrNull {
                            it.basePlanId == plan.priceID && it.offerId == plan.discountID
                        }
                    if (subOffer == null) {
                        dispatchTryShowResult(TryShowResult.NoProduct("subscriptionOfferDetails not match"), onResult)
                        return@withContext
                    }
                    val offerToken = subOffer.offerToken
                    val pricingPhases = subOffer.pricingPhases
                    val paySession =
                        BaseGooglePaySessionVM.SubPaySession(
                            plan,
                            productDetails,
                            vm.buildCommonEventMap("new_page", FROM),
                        )
                    paySession.subscriptionOfferDetails = subOffer
                    // The last finite-recurring phase gives the introductory price and the last
                    // infinite-recurring phase gives the regular price. For phases [intro finite,
                    // base infinite], first is the intro's formatted price and second is the
                    // base's.
                    val first =
                        pricingPhases.pricingPhaseList.lastOrNull {
                            it.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING
                        }?.formattedPrice
                    val second =
                        pricingPhases.pricingPhaseList.lastOrNull {
                            it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING
                        }?.formattedPrice
                    // Both prices and the offer token must be non-empty, or no dialog is created.
                    if (first.isNullOrEmpty() || second.isNullOrEmpty() || offerToken.isNullOrEmpty()) {
                        dispatchTryShowResult(TryShowResult.NoProduct("first price not find"), onResult)
                        return@withContext
                    }
                    // A dialog is created only after every check passes, so ShowDialog carries a
                    // dialog already handed to showWithProduct.
                    val dialog = FirstWeekPayDialog()
                    dialog.showWithProduct(
                        activity.supportFragmentManager,
                        paySession,
                        first,
                        second,
                        from,
                    )
                    dispatchTryShowResult(TryShowResult.ShowDialog(dialog), onResult)
                }
            } catch (e: Throwable) {
                log("tryShowSuspend failed: ${e.message}")
                dispatchTryShowResult(TryShowResult.NoProduct("request_failed"), onResult)
            } finally {
                // Wrapped separately so an exception from onResult while hiding loading cannot
                // escape the finally block.
                try {
                    dispatchTryShowResult(TryShowResult.HideLoading, onResult)
                } catch (t: Throwable) {
                    log("dispatch HideLoading failed: ${t.message}")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_bottom_agent_first_week_pay, container, false)
        rootView = view as ViewGroup
        // 收集支付结果回调
        viewModel.launch {
            // Results arrive for the whole life of this fragment-scoped view model. The isAdded
            // check drops results that come after detachment, since dismiss, toast and getString
            // need an attached fragment.
            viewModel.payCallback.collect { payResult ->
                if (!isAdded) return@collect
                when (payResult) {
                    is BaseGooglePaySessionVM.PayResult.Success -> {
                        log("pay suc:" + payResult.purchaseInfos)
                    }

                    is BaseGooglePaySessionVM.PayResult.PerformanceSuccess -> {
                        // PerformanceSuccess, not Success, closes the dialog and notifies the
                        // caller; plain Success only logs.
                        log("pay LaunchOk")
                        dismiss()
                        onPaySucCall?.invoke()
                    }

                    is BaseGooglePaySessionVM.PayResult.PerformanceFail -> {
                        onPayFailCall?.invoke("requestOrderGooglePerformance Fail")
                    }

                    is BaseGooglePaySessionVM.PayResult.PerformanceStart -> {
                    }

                    is BaseGooglePaySessionVM.PayResult.Fail -> {
                        val message = payResult.message
                        // Every Fail step maps to a toast; onPayFailCall is not invoked on this
                        // path.
                        when (payResult.step) {
                            BaseGooglePaySessionVM.PayFailStep.UserCanceled -> {
                                toast(message ?: "Transaction was canceled by the user.")
                            }

                            BaseGooglePaySessionVM.PayFailStep.BillingClientNotReady -> {
                                toast(message ?: "BillingClient is not ready.")
                            }

                            BaseGooglePaySessionVM.PayFailStep.LaunchBillingFlow,
                            BaseGooglePaySessionVM.PayFailStep.PurchasesUpdatedOther,
                            BaseGooglePaySessionVM.PayFailStep.NoPurchasesReceived,
                            BaseGooglePaySessionVM.PayFailStep.ProductDetailsNotLoaded,
                            BaseGooglePaySessionVM.PayFailStep.OrderPerformanceFail,
                                -> {
                                // A blank or null message falls back to the network string here,
                                // while the canceled and not-ready branches above fall back only
                                // on null.
                                toast(if (!message.isNullOrBlank()) message else StringUtils.getString(R.string.poor_network_try))
                            }

                            BaseGooglePaySessionVM.PayFailStep.CreateOrder,
                            BaseGooglePaySessionVM.PayFailStep.StripeManagedPayFail,
                                -> {
                                toast(
                                    if (!message.isNullOrBlank()) {
                                        message
                                    } else {
                                        StringUtils.getString(R.string.failed_to_obtain_subscription_information)
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        // Clearing cancels any Glide request tied to the poster ImageView before the view goes
        // away.
        view?.findViewById<ImageView>(R.id.iv_poster)?.let { img ->
            context?.let { ctx ->
                if (checkGlideContext(ctx)) {
                    try {
                        Glide.with(ctx).clear(img)
                    } catch (_: Exception) {
                    }
                }
            }
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal and releases this dialog's own view model, not the
        // Activity-scoped one used by tryShowSuspend.
        viewModel.release()
    }

    /**
     * Fragment-scoped, so it is a different instance from the Activity-scoped one in
     * tryShowSuspend; it handles order creation, the billing launch and payCallback.
     */
    private val viewModel: GoogleBillingProductPayViewModel by viewModels()

    /**
     * Set in the pay click handler once requestCreateOrderSubscribe returns a non-empty id.
     */
    private var innerId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindText runs first so that the price view's width, measured after layout, reflects the
        // bound text.
        bindText()
        applyPriceGradientAfterLayout()
        loadPoster()
    }

    private fun applyPriceGradientAfterLayout() {
        // post defers the work until after layout so the width is real; a zero width skips the
        // gradient and leaves the plain text colour.
        tvPriceFirstWeek.post {
            val w = tvPriceFirstWeek.width.toFloat()
            if (w <= 0f) return@post
            // A horizontal gradient across the view's width, for example from 0 to 300 px on a 300
            // px view, clamped beyond either end.
            val shader =
                LinearGradient(
                    0f,
                    0f,
                    w,
                    0f,
                    intArrayOf(
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#D4FF00"),
                    ),
                    null,
                    Shader.TileMode.CLAMP,
                )
            tvPriceFirstWeek.getPaint().setShader(shader)
            tvPriceFirstWeek.invalidate()
        }
    }

    private fun bindText() {
        tvPosterTitle.text = getString(R.string.agent_first_week_members_only)
        tvPriceFirstWeek.text = getString(R.string.agent_first_week_price_first_week, formattedPriceFirstWeek)
        tvDes.text = getString(R.string.agent_first_week_price_then_week, formattedPriceWeek)
        btnPay.text = getString(R.string.agent_first_week_claim_limited_offer)

        btnPay.setOnClickListener {
            reportClick("button")
            // Nothing happens when activity is null because the fragment is detached.
            activity?.let { act ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // Runs in the view lifecycle scope, so destroying the view cancels the
                    // request; billing launches only after a non-empty order id comes back.
                    val innerId = viewModel.requestCreateOrderSubscribe(paySession)
                    if (innerId?.isNotEmpty() == true) {
                        this@FirstWeekPayDialog.innerId = innerId
                        viewModel.launchPay(act, paySession)
                    } else {
                        onPayFailCall?.invoke("requestCreateOrderSubscribe Fail")
                    }
                }
            }
        }
    }

    private fun loadPoster() {
        val ctx = rootView.context
        // Loading is skipped when Glide cannot use this context. The same bundled drawable serves
        // as placeholder and error image, and it is set directly if Glide throws.
        if (!checkGlideContext(ctx)) return
        try {
            Glide.with(ctx)
                .load("file:///android_asset/$POSTER_ASSET_NAME")
                .placeholder(R.drawable.agent_first_week_pay_dialog_poster_first)
                .error(R.drawable.agent_first_week_pay_dialog_poster_first)
                .into(ivPoster)
        } catch (_: Exception) {
            ivPoster.setImageResource(R.drawable.agent_first_week_pay_dialog_poster_first)
        }
    }

    fun showWithProduct(
        fragmentManager: FragmentManager,
        paySession: BaseGooglePaySessionVM.SubPaySession,
        formattedPriceFirstWeek: String,
        formattedPriceWeek: String,
        from: String?,
    ) {
        // The fields are set before show, so bindText and the pay click find them when the view is
        // created. The show event reports from, or an empty string when from is null.
        this.formattedPriceFirstWeek = formattedPriceFirstWeek
        this.formattedPriceWeek = formattedPriceWeek
        this.paySession = paySession
        show(fragmentManager, "FirstWeekPayDialog")
        EventUploadUtil.reportEvent("business_purchase_show", mapOf("from" to (from ?: "")))
    }
}
