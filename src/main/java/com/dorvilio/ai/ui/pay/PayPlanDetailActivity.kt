/*
 * Shows the subscription plan screen as two swipeable pages, monthly and yearly, each a
 * PayPlanMonthYearFragment that learns which one it is from its arguments. initView reads the
 * caller's bundle for the entry source and the starting page, reports a show event, then checks
 * for Play services and a Google account. It then wires the pager, the custom tabs and the tab
 * colours before attaching the mediator. When Play services are available but no account of the
 * listed types exists, a dialog offers to open the Play account page.
 */
package com.dorvilio.ai.ui.pay

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.veltatix.base.utils.StringUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityPayPlanDetailBinding
import com.dorvilio.ai.ui.pay.page.PayPlanMonthYearFragment
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.trace.EventUploadUtil

class PayPlanDetailActivity : BaseResultActivity<BaseEventModel, ActivityPayPlanDetailBinding>() {
    companion object {
        const val PAY_PLAN_DETAIL_TYPE = "pay_plan_detail_type"
        const val PAY_PLAN_DETAIL_SUBSCRIBE_MONTH = "pay_plan_detail_subscribe_month"
        const val PAY_PLAN_DETAIL_SUBSCRIBE_YEAR = "pay_plan_detail_subscribe_year"

        /**
         * Tab titles in page order, with index 0 monthly and 1 yearly; its size of two sets the
         * page count, the offscreen limit and the tab count.
         */
        val tabItemData: List<String> = mutableListOf(StringUtils.getString(R.string.title_monthly), StringUtils.getString(R.string.title_yearly))
    }

    private val TAG = PayPlanDetailActivity::class.java.simpleName

    /**
     * Defaults to monthly; initView overwrites it from the launch bundle.
     */
    private var payPlanDetailType = PAY_PLAN_DETAIL_SUBSCRIBE_MONTH
    /**
     * Entry source sent with both events and passed to both pages; it stays "other" when the
     * launch bundle or its key is absent.
     */
    private var fromWhere = "other"

    override val bindingInflater: (LayoutInflater) -> ActivityPayPlanDetailBinding get() {
        return ActivityPayPlanDetailBinding::inflate
    }

    override val viewModelCreator: () -> BaseEventModel get() {
        // The provider is scoped to this activity, so repeated calls return the same
        // BaseEventModel while the activity lives.
        return { ViewModelProvider(this, defaultViewModelProviderFactory).get(BaseEventModel::class.java) }
    }


    override fun initView(savedInstanceState: Bundle?) {
        val startIntent = intent.getBundleExtra("bundle")
        if (startIntent != null) {
            // getString with a default returns "other" when the key is missing.
            fromWhere = startIntent.getString("bundle_key_from", "other")
        }
        EventUploadUtil.reportEvent(
            "purchase_show",
            mutableMapOf(
                "page_type" to "old_page",
                "from" to fromWhere
            ))

        val mBinding = this.mBinding
        mBinding.imgClose.clickWithTrigger {
            finish()
        }

        //再次检查本地 Google Play 账户信息
        checkGooglePlayAccount()


        // A limit equal to the page count keeps both fragments created while switching between
        // them.
        mBinding.viewPager.offscreenPageLimit = tabItemData.size
        //获取传递的数据
        val bundle = intent.getBundleExtra("bundle")
        // A missing bundle or key falls back to monthly.
        payPlanDetailType = bundle?.getString(PAY_PLAN_DETAIL_TYPE) ?:PAY_PLAN_DETAIL_SUBSCRIBE_MONTH
        mBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabItemData.size

            override fun createFragment(position: Int): Fragment {
                // Position 1 gets is_year_page true and every other position gets false; both
                // pages carry the same bundle_key_from.
                return if (position == 1) {
                    PayPlanMonthYearFragment().apply {
                        val args = Bundle()
                        args.putString("bundle_key_from", fromWhere)

                        args.putBoolean("is_year_page", true)
                        arguments = args
                    }
                } else {
                    PayPlanMonthYearFragment().apply {
                        val args = Bundle()
                        args.putString("bundle_key_from", fromWhere)

                        args.putBoolean("is_year_page", false)
                        arguments = args
                    }
                }
            }
        }

        // Only the exact month constant selects page 0; the year constant or any other string,
        // such as "foo", opens the yearly page.
        val index = if (payPlanDetailType == PAY_PLAN_DETAIL_SUBSCRIBE_MONTH) {
            0
        }else {
            1
        }
        // Passing false skips the scroll animation, so the screen opens directly on the chosen
        // page.
        mBinding.viewPager.setCurrentItem(index, false)

        // 使用 TabLayoutMediator 将 ViewPager 和 TabLayout 绑定
        val tabLayoutMediator = TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager) { tab, position ->
            // 为每个 Tab 设置自定义视图
            val tabView = LayoutInflater.from(mBinding.tabLayout.context).inflate(R.layout.custom_tab_with_discount, null)
            val tabTextView = tabView.findViewById<AppCompatTextView>(R.id.tab_text)
            val tabDiscountView = tabView.findViewById<AppCompatTextView>(R.id.tab_discount)
            // The title comes from tabItemData by the same position the adapter uses, so tab 0 is
            // monthly and tab 1 yearly.
            tabTextView?.text = tabItemData[position]

            // 折扣标签不显示
            tabDiscountView?.visibility = View.INVISIBLE

            tab.customView = tabView
        }

        // The selected tab's text turns black and the one losing selection turns white;
        // reselecting changes nothing, and colours change only through these callbacks.
        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<AppCompatTextView>(R.id.tab_text)?.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<AppCompatTextView>(R.id.tab_text)?.setTextColor(Color.WHITE)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })


        // From attach on, the mediator builds the tabs from the adapter and keeps tab selection
        // and the current page in step.
        tabLayoutMediator.attach()
        EventUploadUtil.registerEvent(
            "purchase_credits_show", "purchase",
            mutableMapOf(
                "type" to "old_page",
                "from" to fromWhere
            ))

    }


    /**
     * 检查 Google Play 服务是否可用，以及本地是否有 Google 账户；没有账户时提示登录
     */
    private fun checkGooglePlayAccount() {
        // Play services are checked first; any result other than SUCCESS shows a toast and skips
        // both the account lookup and the dialog.
        val googleApi = GoogleApiAvailability.getInstance()
        val resultCode = googleApi.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            //服务不可用
            toast("The service is not available.")
            return
        }

        val accountManager = AccountManager.get(this)
        // 使用 Google 的账户类型进行查询
        val googleAccountTypes = arrayOf(
            "com.google",
            "com.google.work",
            "https://accounts.google.com",
            "com.google.android.gms.auth.GOOGLE_ACCOUNT"
        )

        val accounts = mutableListOf<Account>()
        // Accounts of each listed type are merged into one list; repeats do no harm because only
        // emptiness is tested.
        for (accountType in googleAccountTypes) {
            val googleAccounts = accountManager.getAccountsByType(accountType)
            accounts.addAll(googleAccounts)
        }

        // The dialog appears only when none of the types yields an account.
        if (accounts.isEmpty()) {
            showLoginDialog()
        }
    }

    private fun openGoogleSettings(context: Context) {
        // Any exception while starting the view, for example when no app handles the link, is
        // caught and shown as a toast.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/account")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            //Google server 服务不可用
            toast("The service is not available.")
        }
    }

    private fun showLoginDialog() {
        // The positive button opens the Play account page; Cancel has no listener, so it only
        // closes the dialog.
        AlertDialog.Builder(this)
            .setMessage("Please sign in to your Google account to access subscription information.")
            .setPositiveButton("sign") { dialog, which ->
                // 如果没有登录，跳转到 Google Play 登录界面
                openGoogleSettings(this)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

}
