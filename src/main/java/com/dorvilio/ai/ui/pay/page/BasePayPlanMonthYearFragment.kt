/*
 * Shows either the monthly plans or the one-time yearly plans in a horizontal list and marks the
 * tapped plan as the only selected one. initView reads the page kind from the arguments and builds
 * the adapter over showingPlans. onGotPayPlanList then refills that same list. The click listener
 * moves the selection, refreshes the adapter and hands the plan to the subclass through
 * onSelectedPlan.
 */
package com.dorvilio.ai.ui.pay.page

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.ui.pay.PayPlanFactory
import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter

abstract class BasePayPlanMonthYearFragment<T : ViewBinding> :
    BaseVivaPayPlanFragment<T>() {
    companion object {
        const val BUNDLE_KEY_IS_YEAR_PAGE = "is_year_page"//是否显示年付
    }

    /**
     * Null until initView runs, so later code reaches it only through safe calls.
     */
    var adapter: AssemblyRecyclerAdapter? = null

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    val showingPlans = mutableListOf<UserPlansDetailData>()
    var isYearPage = false
        private set

    override fun getUserPlanPageType() = "list"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With no arguments or no key this gives false, which means the monthly page.
        isYearPage = arguments?.getBoolean(BUNDLE_KEY_IS_YEAR_PAGE) ?: false
        getMBinding()
        adapter = AssemblyRecyclerAdapter(showingPlans)
        mLayoutManager = LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        adapter?.addItemFactory(
            PayPlanFactory(
            object : OnItemClickListener {
                @SuppressLint("NotifyDataSetChanged")
                override fun onClickListener(any: Any, position: Int, tag: String?) {
                    if (any is UserPlansDetailData){
                        // If the position is out of range, the selection is left as it was, but
                        // the list still refreshes and the plan is still reported.
                        if (position >= 0 && position < showingPlans.size){
                            showingPlans.filter { it.isSelected }.forEach { it.isSelected = false }
                            showingPlans[position].let { it.isSelected = true }
                        }
                        adapter?.notifyDataSetChanged()
                        onSelectedPlan(any)
                    }
                }
            }
        ))

    }

    abstract fun onSelectedPlan(plan: UserPlansDetailData)

    override fun onGotPayPlanList(plans: List<UserPlansDetailData>) {
        super.onGotPayPlanList(plans)
        showingPlans.clear()
        showingPlans.addAll(plans.filter {
            if (isYearPage) it.isYearCycleOnce else it.isMonthCycle
        })
        // The first selection follows the plans flagged as current; if none is current, nothing is
        // selected.
        showingPlans.forEach { it.isSelected = it.isCurrentPLan }
    }

    override fun updateSubscribeCurrentPlan(){
        super.updateSubscribeCurrentPlan()
        // A plan the user already picked is kept. Only when nothing is selected does the selection
        // fall back to the current plan.
        if (showingPlans.any { it.isSelected }) return else showingPlans.forEach { it.isSelected = it.isCurrentPLan }
    }

    /**
     * Assigned in initView; reading it earlier throws.
     */
    lateinit var mLayoutManager: LinearLayoutManager
}
