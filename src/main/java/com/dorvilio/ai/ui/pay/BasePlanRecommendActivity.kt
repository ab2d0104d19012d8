package com.dorvilio.ai.ui.pay

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityPlanRecommendBinding
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.pay.page.PayRecommendV2Fragment
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.trace.EventUploadUtil

/**
 * The paywall shown after the splash and from upgrade prompts ("bundle": keySkipType 1 returning
 * user, 2 first open, 3 VIP; isGuide; bundle_key_from). It hosts the plan page
 * (PayRecommendV2Fragment) with those extras; closing it goes on to the main screen when the
 * splash opened it, else back.
 */
abstract class BasePlanRecommendActivity<VM : BaseEventModel> : BaseResultActivity<VM, ActivityPlanRecommendBinding>() {
    private val extras: Bundle get() = intent.getBundleExtra("bundle") ?: Bundle()

    val fromWhere: String get() = extras.getString("bundle_key_from").orEmpty()

    /** A guest opened it from the splash: they are asked to keep their purchases on an account. */
    val guestTransform: Boolean
        get() = AppConfig.loginData?.guest_user == true && fromWhere in SPLASH_SOURCES

    private val fromSplash: Boolean get() = fromWhere in SPLASH_SOURCES

    override fun initView(savedInstanceState: Bundle?) {
        // A VIP has nothing to buy here.
        if (extras.getInt("keySkipType") == 3) {
            performCloseWithTracking()
            return
        }
        EventUploadUtil.reportEvent("show_popup", mapOf("page_name" to "plan_recommend", "from" to fromWhere))
        mBinding.imgClose.setOnClickListener { performCloseWithTracking() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = performCloseWithTracking()
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PayRecommendV2Fragment().apply { arguments = Bundle(extras) })
                .commit()
        }
    }

    /** Reminds a guest that a purchase stays with this device until they log in. */
    fun guestCheckBind() {
        EventUploadUtil.reportEvent("guest_bind_check", mapOf("from" to fromWhere))
    }

    open fun performCloseWithTracking() {
        EventUploadUtil.reportEvent("close_popup", mapOf("page_name" to "plan_recommend", "from" to fromWhere))
        if (fromSplash) start<MainActivityV2>(intent = intent)
        finish()
    }

    companion object {
        private val SPLASH_SOURCES = setOf("first_open", "session_start")
    }
}
