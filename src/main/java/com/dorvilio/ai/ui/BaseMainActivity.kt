/*
 * Switches among three tab fragments in one container by hiding and showing them, each under its
 * tab name as fragment tag, and then tells subclasses through onFragmentChanged. Trade info comes
 * from the view model, is stored in AppConfig and is passed to onGotTradeInfo. Login results from
 * the coroutine bus and credit events from EventBus fetch it again, and a logout event resets it.
 * By default the discount entrance is checked again after each fetch and on logout.
 */
package com.dorvilio.ai.ui

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.ActivityMainV2Binding
import com.dorvilio.ai.network.bean.CreditGiftConfig
import com.dorvilio.ai.network.bean.HistoriesVo
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.ui.main.HomeAIToolsFragment
import com.dorvilio.ai.ui.main.HomeTemplateFragment
import com.dorvilio.ai.ui.mine.MineFragment
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.start
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import com.veltatix.base.router.RouterManager
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the template, AI-tools and "me" tabs (the "tab" extra, or the "bundle" extra's "tab",
 * picks one; else the router's default tab), the user's credits and plan, login and logout, the
 * version check and the discount-plan entrance.
 */
open class BaseMainActivity : BaseResultActivity<MainViewModel, ActivityMainV2Binding>() {
    /**
     * A main-thread handler open to subclasses; onDestroy drops all of its pending callbacks so
     * none of them run after the activity is gone.
     */
    val mMainHandler = Handler(Looper.getMainLooper())

    /** The discount plans the server offers, with their store prices once known. */
    val payPlans: MutableList<UserPlansDetailData> = mutableListOf()

    /**
     * The tab applied last; selectTab returns early for it, so a repeated click or intent does not
     * run a new transaction.
     */
    private var currentTab: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The guard is there because EventBus throws when a subscriber registers twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mBinding.tabTemplate.setOnClickListener { selectTab(TAB_TEMPLATE) }
        mBinding.tabDiscover.setOnClickListener { selectTab(TAB_DISCOVER) }
        mBinding.tabMe.setOnClickListener { selectTab(TAB_ME) }
        mBinding.textDiscountEntrance.setOnClickListener {
            start(PlanRecommendActivity::class.java, Bundle().apply {
                putInt("keySkipType", 1)
                putBoolean("isGuide", false)
                putString("bundle_key_from", "discount")
            })
        }
        selectTab(tabOf(intent))
        // Runs in lifecycleScope, so the login collector stops when the activity is destroyed;
        // each login result calls onLogin.
        lifecycleScope.launch {
            CoroutineEventBus.eventFlow.filterIsInstance<OnLoginResultEvent>().collect { onLogin() }
        }
    }

    override fun initObserve() {
        viewModel.tradeInfoData.observe(this) {
            // The data is stored in AppConfig before onGotTradeInfo runs, so the hook and the
            // entrance check come after the store holds it.
            AppConfig.putTradeInfoData(it)
            onGotTradeInfo(it)
        }
        viewModel.contentVersion.observe(this) { if (it.require_force_update) showForceUpdate() }
    }

    override fun initData() {
        // A guest has no trade info to fetch; after login, onLogin requests it.
        if (AppConfig.isLogin) viewModel.requestTradeInfo()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see the new extras instead of the launching ones.
        setIntent(intent)
        selectTab(tabOf(intent))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mMainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun tabOf(intent: Intent?): String {
        // The nested bundle's tab wins over a top-level extra. An unknown value such as "settings"
        // falls to the router's default tab, and to discover if that is null.
        val tab = intent?.getBundleExtra("bundle")?.getString("tab") ?: intent?.getStringExtra("tab")
        return tab?.takeIf { it == TAB_TEMPLATE || it == TAB_DISCOVER || it == TAB_ME } ?: RouterManager.defaultTabPath ?: TAB_DISCOVER
    }

    /** Shows the tab's fragment (made once, then hidden and shown) and marks its tab. */
    private fun selectTab(tab: String) {
        if (tab == currentTab) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        listOf(TAB_TEMPLATE, TAB_DISCOVER, TAB_ME).filter { it != tab }
            .forEach { old -> fm.findFragmentByTag(old)?.let { transaction.hide(it) } }
        // A fragment found by its tag, including one the manager restored, is only shown.
        // Otherwise a new one is added under that tag, and discover gets HomeAIToolsFragment.
        val fragment: Fragment = fm.findFragmentByTag(tab)?.also { transaction.show(it) }
            ?: when (tab) {
                TAB_TEMPLATE -> HomeTemplateFragment()
                TAB_ME -> MineFragment()
                else -> HomeAIToolsFragment()
            }
                .also { transaction.add(R.id.fragment_container, it, tab) }
        // commitNow applies the change synchronously, so the fragment is attached before
        // onFragmentChanged receives it.
        transaction.commitNow()
        currentTab = tab
        mBinding.tabTemplate.isSelected = tab == TAB_TEMPLATE
        mBinding.tabDiscover.isSelected = tab == TAB_DISCOVER
        mBinding.tabMe.isSelected = tab == TAB_ME
        onFragmentChanged(fragment as? BaseVMFragment<out BaseViewModel, out ViewBinding?>)
    }

    open fun onFragmentChanged(current: BaseVMFragment<out BaseViewModel, out ViewBinding?>?) {}

    open fun onGotTradeInfo(tradeInfo: TradeInfoData) {
        tryShowDiscountPlanEntrance()
    }

    open fun onLogin() {
        viewModel.requestTradeInfo()
    }

    open fun onLogout() {
        // This forgets the stored trade info and the plans. With payPlans empty, the default
        // filter returns nothing, so the entrance is hidden.
        AppConfig.putTradeInfoData(null)
        payPlans.clear()
        tryShowDiscountPlanEntrance()
    }

    /** 1109: credits changed; 1 with "logout": the user logged out. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    open fun onMessageEvent(event: MessageEvent<Any>) {
        // POSTING runs this on whichever thread posted the event. Event 1 with any obj other than
        // "logout" is ignored, as is every other event type.
        when (event.eventType) {
            1109 -> viewModel.requestTradeInfo()
            1 -> if (event.obj == "logout") onLogout()
        }
    }

    /** The plans the discount entrance offers. */
    open fun filterDiscountPlans(plans: List<UserPlansDetailData>): MutableList<UserPlansDetailData> = plans.toMutableList()

    /** Shows the entrance while a discount plan can be bought and the user has no plan. */
    fun tryShowDiscountPlanEntrance() {
        // Example: a non-VIP user with three plans, of which the filter keeps one, gets VISIBLE; a
        // VIP user, or zero kept plans, gets GONE.
        val show = !AppConfig.isVip && filterDiscountPlans(payPlans).isNotEmpty()
        mBinding.textDiscountEntrance.visibility = if (show) View.VISIBLE else View.GONE
    }

    open fun provideCreditGiftConfig(): () -> List<CreditGiftConfig>? = { null }

    /** A generation task changed state (waiting, generating, done, failed). */
    open fun showEffectTaskEventNotification(generateStatus: HistoriesVo) {}

    private fun showForceUpdate() {
        // The dialog is not cancelable, so only the update button closes it. That button opens
        // this package's store page, swallows the exception when no app handles the market link,
        // and finishes the activity either way.
        AlertDialog.Builder(this)
            .setTitle(R.string.force_update_title)
            .setMessage(R.string.force_update_message)
            .setCancelable(false)
            .setPositiveButton(R.string.update) { _, _ ->
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: ActivityNotFoundException) {
                }
                finish()
            }
            .show()
    }

    /**
     * The tab names, used both as fragment tags and as the accepted values of the "tab" extra.
     */
    companion object {
        const val TAB_TEMPLATE = "template"
        const val TAB_DISCOVER = "discover"
        const val TAB_ME = "me"
    }
}
