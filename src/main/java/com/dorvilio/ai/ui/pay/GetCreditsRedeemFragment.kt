/*
 * Lists refuel packs in a two-column grid, orders the tapped pack with the CoinPay pay type, and
 * shows the user's redeemable invitation credits. initData asks the view model for packs, and
 * their observer refills the list that the adapter wraps. A tap marks one pack as selected and
 * requests an order. For a CoinPay order, the order observer requests performance by order id. A
 * successful performance result asks for trade info, whose observer saves it to AppConfig,
 * recomputes the credits label and sends message event 1119.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.veltatix.base.utils.LogUtils
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentPurchaseOrRedeemBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.spannableString
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.widget.GridViewSpaceItemDecoration
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import com.dorvilio.ai.network.bean.TradeInfoData

class GetCreditsRedeemFragment : BaseVMFragment<GetCreditsRedeemViewModel, FragmentPurchaseOrRedeemBinding>() {
    companion object {
        const val TAB_INDEX = "tab_index"
        const val PAY_TYPE_COINPAY = "CoinPay"

        /**
         * TAB_INDEX = 1 时使用邀请积分兑换
         */
        fun newInstance(tabIndex: Int): GetCreditsRedeemFragment {
            val args = Bundle()
            val fragment = GetCreditsRedeemFragment()
            args.putInt(TAB_INDEX, tabIndex)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until initView runs, so the pack observer's notify call does nothing before then.
     * The shared list still holds any packs that arrive early.
     */
    private var adapter: AssemblyRecyclerAdapter? = null

    //加油包数据
    private val refuelPackDataList = mutableListOf<RefuelPackData>()
    private var tabIndex = 0
    private var redeemableCredits = 0 //邀请获取积分
    /**
     * Read once from AppConfig when the fragment is constructed. The trade info observer refreshes
     * it after saving newer data.
     */
    private var tradeInfoData: TradeInfoData? = AppConfig.tradeInfoData
    /**
     * Holds the pack most recently sent to createOrderRefuelPack.
     */
    private var refuelPackData: RefuelPackData? = null

    private fun createOrderRefuelPack(refuelPackData: RefuelPackData) {
        this.refuelPackData = refuelPackData
        // Always orders with the CoinPay pay type, which is the only type the order observer
        // follows up on.
        viewModel.requestOrderRefuelPack(refuelPackData.id, PAY_TYPE_COINPAY)
    }

    override fun initData() {
        super.initData()
        viewModel.requestRefuelPack()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initObserve() {
        super.initObserve()
        viewModel.refuelPackData.observe(this@GetCreditsRedeemFragment) {
            LogUtils.e("initObserve = refuelPackData")
            if (it != null) {
                refuelPackDataList.clear()
                refuelPackDataList.addAll(it)
                adapter?.notifyDataSetChanged()
            }
        }
        viewModel.orderRefuelPackData.observe(this@GetCreditsRedeemFragment){bean->
            if (bean != null) {
                // Orders with any other pay type, or a null bean, get no performance request.
                if (bean.payType == PAY_TYPE_COINPAY) {
                    viewModel.requestOrderRefuelPackPerformance(bean.orderId.orEmpty())
                    return@observe
                }
            }
        }
        viewModel.successData.observe(this) { bean ->
            bean ?: return@observe
            // Types not listed here are ignored; some listed branches are intentionally empty.
            when (bean.type) {
                "create_order_subscription_error" -> {
                    toast(bean.message)
                }

                "play_billing_client_ready" -> {
                    toast(bean.message)
                }

                "play_order_google_performance" -> {//成功
                    if (bean.isSuccess) {
                        toast(bean.message)
                        // Clears the stored one-time product before refreshing trade info, so the
                        // credits label is rebuilt from fresh data.
                        PayPlanConfig.clearOneTimeProduct()
                        viewModel.requestTradeInfo()
                    } else {
                        toast(bean.message)
                    }
                }

                "acknowledge_purchase_ok" -> {//消费成功

                }

                "play_launch_billing_flow" -> {//google 支付点击成功
                }

                "play_transaction_acknowledge_purchase_error" -> {//支付回调失败
                    toast(bean.message)
                }

                "play_transaction_result_other" -> {//支付回调其他结果
                    toast(bean.message)
                }

                "play_transaction_user_canceled" -> {//用户取消支付
                    PayPlanConfig.clearOneTimeProduct()
                    toast(bean.message)
                }

                "play_order_refuelpack_performance" -> {//成功
                    // Only a successful result refreshes trade info, but the message is shown
                    // either way.
                    if (bean.isSuccess) {//支付成功
                        viewModel.requestTradeInfo()
                    }
                    toast(bean.message)
                }

            }
        }
        //请求订阅信息成功
        viewModel.tradeInfoData.observe(this) {
            it?.let { data ->
                LogUtils.e("tradeInfoData = $data")
                //保存planId
                AppConfig.putPlanId(data.planID)
                //保存订阅信息
                AppConfig.putTradeInfoData(data)
                // Reads the value back from AppConfig rather than using data directly, keeping
                // this field equal to the saved copy.
                tradeInfoData = AppConfig.tradeInfoData
                val creditsInfo = tradeInfoData?.creditsInfo
                // Credits are invitation coins minus used coins, for example 50 - 20 = 30. Missing
                // creditsInfo gives 0.
                redeemableCredits = if (creditsInfo != null) {
                    creditsInfo.inviteCoin - creditsInfo.usedCoin
                } else {
                    0
                }
                mBinding.textRedeemableCredits.text = spannableString(
                    "Redeemable credits : $redeemableCredits",
                    redeemableCredits.toString(),
                    "#00A6FF"
                )
                // Sent only after the new trade info is saved and the label is updated.
                MessageEvent.sendEvent(1119)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        arguments?.let {
            //tabIndex = 1 时使用邀请积分兑换
            tabIndex = it.getInt(TAB_INDEX)
            // Uses the trade info cached at construction, so the label may be stale until the
            // trade info observer fires.
            val creditsInfo = tradeInfoData?.creditsInfo
            redeemableCredits = if (creditsInfo != null) {
                creditsInfo.inviteCoin - creditsInfo.usedCoin
            } else {
                0
            }
            mBinding.textRedeemableCredits.text = spannableString(
                "Redeemable credits : $redeemableCredits",
                redeemableCredits.toString(),
                "#00A6FF"
            )
            mBinding.textRedeemableCredits.visibility = View.VISIBLE
            // The adapter wraps the shared pack list, so later clear and addAll calls show up
            // after notifyDataSetChanged.
            adapter = AssemblyRecyclerAdapter(refuelPackDataList)
            val managerLayout = GridLayoutManager(requireActivity(), 2)
            mBinding.recyclerView.layoutManager = managerLayout
            mBinding.recyclerView.addItemDecoration(
                GridViewSpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.dimen_16dp)
                )
            )
            adapter?.addItemFactory(
                CreditsItemFactory((tabIndex == 1),
                    object : OnItemClickListener {
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onClickListener(any: Any, position: Int, tag: String?) {
                            // On the redeem tab with exactly zero credits, the tap is refused
                            // before anything is selected or ordered.
                            if (tabIndex == 1 && redeemableCredits == 0) {
                                toast(getString(R.string.insufficient_invitation_points_available))
                                return
                            }
                            if (any is RefuelPackData) {
                                // Ignores positions outside the list. For a valid tap, only the
                                // tapped index gets isSelect true, for example position 2 of 4
                                // leaves indexes 0, 1 and 3 false, giving a single selection
                                // before the order is placed.
                                if (position >= 0 && position < refuelPackDataList.size) {
                                    refuelPackDataList.forEachIndexed { index, data ->
                                        data.isSelect = index == position
                                    }
                                    adapter?.notifyDataSetChanged()
                                    createOrderRefuelPack(any)
                                }
                            }
                        }

                    })
            )
            mBinding.recyclerView.adapter = adapter
        }
    }
}
