package com.dorvilio.ai.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.aleyn.mvvm.base.NoViewModel
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.common.MessageEvent
import com.dorvilio.ai.databinding.ActivityWebViewBinding
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.webview.event.OnWebViewFinishEvent
import com.dorvilio.ai.webview.event.StripePaymentResultEvent
import com.veltatix.base.coroutineeventbus.CoroutineEventBus

/**
 * A web page in the app ("bundle": load_url, load_title). A redirect to the app's login callback
 * goes out as event 1115 with its address and closes the page, as does one to the pay result
 * pages (StripePaymentResultEvent, paid or not); closing the page posts
 * OnWebViewFinishEvent with the address it showed.
 */
class WebViewActivity : BaseResultActivity<NoViewModel, ActivityWebViewBinding>() {
    private var shownUrl = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle")
        mBinding.textTitle.text = bundle?.getString("load_title")
        mBinding.imgBack.setOnClickListener { finish() }
        mBinding.webView.settings.javaScriptEnabled = true
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // A checkout page ends on the pay result pages: its result goes to the purchase.
                val payResult = listOf("h5pages/pay/success" to true, "h5pages/pay/failed" to false)
                    .firstOrNull { url.startsWith(AppConfig.baseUrl + it.first) }
                if (payResult != null) {
                    CoroutineEventBus.post(StripePaymentResultEvent(payResult.second))
                    finish()
                    return true
                }
                if (!url.startsWith(AppConfig.baseUrl + "api/app/user/callback")) return false
                MessageEvent.sendEvent(url, 1115)
                finish()
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                shownUrl = url
            }
        }
        bundle?.getString("load_url")?.let {
            shownUrl = it
            mBinding.webView.loadUrl(it)
        }
    }

    override fun onDestroy() {
        CoroutineEventBus.post(OnWebViewFinishEvent(shownUrl))
        super.onDestroy()
    }
}
