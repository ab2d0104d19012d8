/*
 * Runs the me tab. It shows plan and credits from the cached trade info and refreshes them through
 * the view model, and it routes settings choices to web pages, logout or account deletion. The
 * fragment is registered with EventBus while its view exists, and the logout broadcast it sends in
 * quitLogin is the kind onMessageEvent reacts to by clearing the plan display. Account deletion
 * goes out through the view model and comes back on successData, where only a successful
 * "delete_my_account" answer leads to logout. The menu row and the pager move together through
 * selectMenu.
 */
package com.dorvilio.ai.ui.mine

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.aleyn.mvvm.base.BaseVMFragment
import com.dorvilio.ai.R
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.FragmentHomeMineBinding
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.ui.pay.freeUserPopup.PlanRecommendActivity
import com.dorvilio.ai.ui.message.MessageActivity
import com.dorvilio.ai.ui.reward.RewardActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.showDeleteAccountDialog
import com.dorvilio.ai.util.showExitLoginDialog
import com.dorvilio.ai.util.showSettingAndPrivacyDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import androidx.core.os.bundleOf
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvilio.ai.ui.mine.history.HistoryFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen's "me" tab: the user's plan and credits (the subscribe entry opens the plans),
 * the settings sheet (log out; terms, privacy and subscription links; delete my account) and the history /
 * favorite / business menu over one pager (history and favorites are HistoryFragment's two sections); the message icon opens the messages. The app-wide
 * logout event (1, "logout") reaches [logout].
 */
abstract class BaseMineFragment : BaseVMFragment<MineViewModel, FragmentHomeMineBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        // The guard stops a repeated call from registering twice, which EventBus rejects;
        // onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Opens the plans with keySkipType 1, not as a guide, and marks the visit as coming from
        // the me tab.
        mBinding.rlySubscribe.clickWithTrigger {
            requireContext().start(PlanRecommendActivity::class.java, Bundle().apply {
                putInt("keySkipType", 1)
                putBoolean("isGuide", false)
                putString("bundle_key_from", "mine")
            })
        }
        mBinding.imgTitleSetting.clickWithTrigger { clickSetting() }
        mBinding.imgTitleMessage.clickWithTrigger { requireContext().start(MessageActivity::class.java) }
        mBinding.rlyReward.clickWithTrigger {
            requireContext().start(RewardActivity::class.java, Bundle().apply { putString("from", "mine") })
        }
        // Two pages, history and favorites, are each a HistoryFragment told its section by an
        // argument whose key and value are both string resources.
        mBinding.viewPager2Menu.adapter = object : FragmentStateAdapter(this) {
            private val sections = listOf(R.string.fragment_section_history, R.string.fragment_section_favorite)
            override fun getItemCount() = sections.size
            override fun createFragment(position: Int) =
                HistoryFragment().apply { arguments = bundleOf(this@BaseMineFragment.getString(R.string.fragment_section) to this@BaseMineFragment.getString(sections[position])) }
        }
        val menus = listOf(mBinding.llRbHistoryWrapper, mBinding.llRbFavoriteWrapper, mBinding.llRbBusinessWrapper)
        menus.forEachIndexed { index, menu -> menu.setOnClickListener { selectMenu(index) } }
        // Starts on history. The cached trade info fills the plan card before any request answers.
        selectMenu(0)
        showTradeInfo(AppConfig.tradeInfoData)
    }

    override fun initObserve() {
        viewModel.tradeInfoData.observe(viewLifecycleOwner) { showTradeInfo(it) }
        viewModel.successData.observe(viewLifecycleOwner) {
            // successData also carries likes, deletions and other answers, so only a successful
            // account deletion is acted on here.
            if (it != null && it.isSuccess && it.type == "delete_my_account") {
                it.message.toast()
                quitLogin()
            }
        }
    }

    override fun initData() {
        if (AppConfig.isLogin) viewModel.requestTradeInfo()
    }

    /**
     * Each time the fragment comes back into view, it requests the trade info afresh when the user
     * is logged in.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) initData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Puts the plan card back to the subscribe prompt; subclasses can extend this.
     */
    open fun logout() {
        showTradeInfo(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<Any>) {
        if (event.eventType == 1 && event.obj == "logout") logout()
    }

    private fun clickSetting() {
        requireContext().showExitLoginDialog {
            when (it) {
                "logout_type_out" -> quitLogin()
                "logout_type_setting" -> showSettingsAndPrivacy()
            }
        }
    }

    private fun quitLogin() {
        AppConfig.logout()
        MessageEvent.sendEvent("logout", 1)
    }

    private fun showSettingsAndPrivacy() {
        requireContext().showSettingAndPrivacyDialog {
            // Terms and privacy are the app's base URL plus a path. The delete choice opens its
            // confirmation instead of a page, and any other choice does nothing.
            val url = when (it) {
                "settings_type_terms_of_use" -> AppConfig.baseUrl + Constant.TERMS_OF_USE
                "settings_type_privacy_policy" -> AppConfig.baseUrl + Constant.PUBLIC_PRIVACY
                "settings_type_manage_subscription_plan" -> "https://play.google.com/store/account/subscriptions"
                "settings_type_delete_my_account" -> return@showSettingAndPrivacyDialog showDeleteMyAccountDialog()
                else -> return@showSettingAndPrivacyDialog
            }
            CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(url))
        }
    }

    /** Confirming deletes the signed-in account; its success logs out. */
    private fun showDeleteMyAccountDialog() {
        // The flag passed is whether the cached trade info shows a paid grade, with missing info
        // counting as grade 0. Deletion needs a stored login; without one the confirmation does
        // nothing.
        showDeleteAccountDialog(requireContext(), layoutInflater, (AppConfig.tradeInfoData?.grade ?: 0) > 0) {
            if (it == "dialog_delete_my_account") AppConfig.loginData?.let { loginData -> viewModel.deleteUser(loginData.id) }
        }
    }

    private fun selectMenu(index: Int) {
        val menus = listOf(mBinding.rbHistory, mBinding.rbFavorite, mBinding.rbBusiness)
        menus.forEachIndexed { i, menu -> menu.isSelected = i == index }
        mBinding.viewPager2Menu.currentItem = index
        // Posted so the wrapper and indicator are measured first, because on the call from
        // initView they may still be 0 wide.
        mBinding.radioGroup.post {
            val wrapper = mBinding.radioGroup.getChildAt(index)
            // Centers the indicator under the chosen wrapper, whose position in the radio group
            // must match the menu index. For example, left 200, width 120 and indicator width 40
            // give 200 + 40 = 240.
            mBinding.indicator.translationX = wrapper.left + (wrapper.width - mBinding.indicator.width) / 2f
        }
    }

    private fun showTradeInfo(tradeInfo: TradeInfoData?) {
        // Subscribed means trade info with a grade above 0. Grade 0 or no info shows the subscribe
        // prompt; grade 2 with 150 credits shows the plan name and those 150 credits.
        val subscribed = tradeInfo != null && tradeInfo.grade > 0
        mBinding.tvSubscribeTitle.text =
            if (subscribed) tradeInfo?.planName.orEmpty() else getString(R.string.mine_subscribe_title)
        mBinding.tvSubscribeSubhead.text =
            if (subscribed) getString(R.string.mine_credits, tradeInfo?.credits ?: 0) else getString(R.string.mine_subscribe_subhead)
    }
}
