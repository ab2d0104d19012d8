/*
 * Shows the credit packs in a two-column grid backed by one shared list. After a tap only the
 * tapped pack stays selected, and it is handed to createOrderRefuelPack, which subclasses extend
 * to place the order. Cached packs fill the grid at once, and each refuelPackData answer replaces
 * them. Trade info answers are stored in AppConfig before event 1119 goes out, and an error closes
 * the loading shown by initData or onRetry.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.aleyn.mvvm.base.BaseVMFragment
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentPurchaseOrRedeemBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.widget.GridViewSpaceItemDecoration
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

/**
 * The credit packs grid of the credits store: the packs the server sells at the store's prices
 * (the last list shown while they load), one picked at a time, and a click orders it. The balance
 * that the trade info brings is saved and announced (event 1119).
 */
abstract class BaseGetCreditsPurchaseFragment : BaseVMFragment<GetCreditsPurchaseViewModel, FragmentPurchaseOrRedeemBinding>() {

    /** The pack being bought. */
    var refuelPackData: RefuelPackData? = null

    var fromWhere: String = "other"

    /**
     * The adapter is built on this same list, so showPacks edits it in place and then notifies.
     */
    private val packs = mutableListOf<RefuelPackData>()
    private var adapter: AssemblyRecyclerAdapter? = null

    open fun createOrderRefuelPack(data: RefuelPackData) {
        refuelPackData = data
    }

    /** Loads the packs again after a failure. */
    open fun onRetry() {
        showLoading()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing or null origin falls back to "other".
        fromWhere = arguments?.getString("bundle_key_from") ?: "other"
        adapter = AssemblyRecyclerAdapter(packs)
        adapter?.addItemFactory(CreditsItemFactory(false, object : OnItemClickListener {
            override fun onClickListener(any: Any, position: Int, tag: String?) {
                if (any !is RefuelPackData) return
                // Selection compares by reference: tapping the third of four packs leaves false,
                // false, true, false.
                packs.forEach { it.isSelect = it === any }
                adapter?.notifyDataSetChanged()
                createOrderRefuelPack(any)
            }
        }))
        mBinding.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        mBinding.recyclerView.addItemDecoration(GridViewSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_16dp)))
        mBinding.recyclerView.adapter = adapter
        // Cached packs, when there are any, show before the network answers.
        viewModel.getCacheRefuelPackData()?.let { showPacks(it) }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showPacks(list: List<RefuelPackData>) {
        packs.clear()
        packs.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.refuelPackData.observe(viewLifecycleOwner) { showPacks(it) }
        viewModel.tradeInfoData.observe(viewLifecycleOwner) {
            // Stored before the event goes out, so whoever receives 1119 reads the new plan and
            // balance.
            AppConfig.putPlanId(it.planID)
            AppConfig.putTradeInfoData(it)
            MessageEvent.sendEvent(1119)
        }
        viewModel.singleErrorEvent.observe(viewLifecycleOwner) {
            dismissLoading()
            toast(it.msg)
        }
    }

    override fun initData() {
        super.initData()
        showLoading()
        if (AppConfig.isLogin()) viewModel.requestTradeInfo()
    }
}
