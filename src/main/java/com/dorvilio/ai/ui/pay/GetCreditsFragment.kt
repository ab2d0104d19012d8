/*
 * Builds a credits screen from three parts: a ViewPager2 whose tabs come from tabItemData, a
 * balance taken from AppConfig.tradeInfoData, and text links plus a row that opens
 * CreditBillsActivity. TabLayoutMediator links tabs to pages, and a selection listener changes the
 * selected text color and background drawable by position. The fragment registers with EventBus in
 * onStart and unregisters in onDestroy. Between those calls, an event of type 1119 re-reads
 * AppConfig.tradeInfoData and rewrites the balance text.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.NoViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.veltatix.base.utils.StringUtils
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentGetCreditsBinding
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.util.start
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GetCreditsFragment : BaseVMFragment<NoViewModel, FragmentGetCreditsBinding>() {

    companion object {
        /**
         * Argument key that newInstance uses to store the requested tab index in the fragment's
         * Bundle.
         */
        const val TAB_INDEX = "tab_index"
        /**
         * Page count, offscreen limit and tab titles all come from this list, so as initialised
         * there is a single purchase page; it lives in the companion and is shared by every
         * instance.
         */
        val tabItemData = mutableListOf<String>(StringUtils.getString(R.string.title_purchase))
        fun newInstance(tabIndex: Int): GetCreditsFragment {
            val args = Bundle()
            val fragment = GetCreditsFragment()
            args.putInt(TAB_INDEX, tabIndex)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Read from AppConfig when the fragment object is constructed, then replaced when event 1119
     * arrives.
     */
    private var tradeInfoData: TradeInfoData? = AppConfig.tradeInfoData

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        with(mBinding) {
            // Keeps every page alive; the list must not be empty, because a limit of 0 is rejected
            // by ViewPager2.
            viewPager.setOffscreenPageLimit(tabItemData.size)
            viewPager.setAdapter(object : FragmentStateAdapter(this@GetCreditsFragment) {
                override fun createFragment(position: Int): Fragment {
                    var fragment: Fragment
                    // Position 0 is the purchase page, created with source "other"; any other
                    // position becomes the redeem page.
                    if (position == 0) {
                        fragment = GetCreditsPurchaseFragment.newInstance(position, "other")
                    } else {
                        fragment = GetCreditsRedeemFragment.newInstance(position)
                    }
                    return fragment
                }

                override fun getItemCount(): Int {
                    return tabItemData.size
                }

            })
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = tabItemData[position]
                // Paints a flat color when an unselected tab is clicked, chosen by position (0 or
                // 1); other positions get no color, and clicks on the selected tab do nothing
                // here.
                tab.view.setOnClickListener {
                    if (tab.isSelected) return@setOnClickListener
                    when (position) {
                        0 -> {
                            tab.view.setBackgroundColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.color_2d5442,
                                    null
                                )
                            )
                        }
                        1 -> {
                            tab.view.setBackgroundColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.color_19313d,
                                    null
                                )
                            )
                        }
                    }
                }
            }.attach()
            //适配状态选择器
            tabLayout.setTabTextColors(
                ContextCompat.getColor(requireContext(), R.color.white),
                ResourcesCompat.getColor(resources, R.color.color_abec21, null)
            )
            // The listener below is added after tab 0 is already selected, so it never fires for
            // that first selection; the purchase indicator is set here instead.
            tabLayout.getTabAt(0)?.view?.setBackgroundResource(R.drawable.layer_tab_indicator_purchase)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Each tab sets its own selected text color and indicator drawable; positions
                    // other than 0 and 1 keep whatever colors were last set.
                    when (tab?.position) {
                        0 -> {
                            tabLayout.setTabTextColors(
                                ContextCompat.getColor(requireContext(), R.color.white),
                                ResourcesCompat.getColor(resources, R.color.color_abec21, null)
                            )
                            tab?.view?.setBackgroundResource(R.drawable.layer_tab_indicator_purchase)
                        }
                        1 -> {
                            tabLayout.setTabTextColors(
                                ContextCompat.getColor(requireContext(), R.color.white),
                                ResourcesCompat.getColor(resources, R.color.color_038df9, null)
                            )
                            tab?.view?.setBackgroundResource(R.drawable.layer_tab_indicator_redeem)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Clears the tab being left, so only the selected tab shows an indicator
                    // drawable.
                    tab?.view?.setBackgroundColor(Color.TRANSPARENT)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })

            tradeInfoData?.let {
                // Negative balances display as zero: credits -5 shows "0", and 12 shows "12". With
                // no trade info, the text is left unchanged.
                mBinding.textRemainingCredits.text = if (it.credits < 0) {
                    "0"
                } else {
                    "${it.credits}"
                }
            }

            // Colors the "Subscription plan." part of the string white and makes it clickable; its
            // click handler is empty.
            textCreditsInfo2.setPartialColoredClickableText(
                getString(R.string.credits_info2),
                "Subscription plan.",
                Color.parseColor("#FFFFFF"),
                true
            ) {

            }
            textCreditsInfo3.setPartialColoredClickableText(
                getString(R.string.credits_info3),
                "Credit Policy",
                Color.parseColor("#FFFFFF"),
                true
            ) {
                // Opens the policy page in a Custom Tab over the current context.
                val customTabsIntent = CustomTabsIntent.Builder()
                    .build()
                customTabsIntent.launchUrl(requireContext(), Uri.parse("https://app.example/public/policy"))
            }

            constraintlayoutRemainingCredits.clickWithTrigger {
                requireActivity().start(CreditBillsActivity::class.java)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onStart, so the fragment keeps receiving events while
        // stopped until it is destroyed.
        EventBus.getDefault().unregister(this)
    }


    /***接受MessageEvent类型的消息 */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: MessageEvent) {
        when (event.eventType) {
            // Event 1119 reloads trade info from AppConfig and repeats the same balance formatting
            // used in initView.
            1119 -> {
                tradeInfoData = AppConfig.tradeInfoData
                tradeInfoData?.let {
                    mBinding.textRemainingCredits.text = if (it.credits < 0) {
                        "0"
                    } else {
                        "${it.credits}"
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again on every restart, and EventBus throws if a subscriber registers
        // twice, so the check skips registration when it is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

}
