// Stand-in for Google Mobile Ads (see MobileAds.kt): what the full-screen ad kinds share.
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

abstract class FullScreenAd internal constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null
        @JvmName("assignOnPaidEventListener") set

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }
    /**
     * This is always the same fixed AdMob response in this stub.
     */
    val responseInfo: ResponseInfo = ResponseInfo.standIn()
    var placementId: Long = 0L
    private var shown = false

    /** Shows a blank full-screen dialog ([onShown] once it is up); closing it dismisses the ad. An ad shows once. */
    protected fun present(activity: Activity, onShown: () -> Unit = {}) {
        val callback = fullScreenContentCallback
        if (shown || activity.isFinishing) {
            callback?.onAdFailedToShowFullScreenContent(AdError(3, "The ad has already been shown or the activity is gone.", AdRequest.ERROR_DOMAIN))
            return
        }
        shown = true
        // A plain dark dialog with a close button stands in for the creative, which Mobile Ads
        // shows in its own activity.
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val close = Button(activity).apply {
            text = "Close"
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(FrameLayout(activity).apply {
            setBackgroundColor(Color.DKGRAY)
            addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        dialog.setOnDismissListener {
            callback?.onAdDismissedFullScreenContent()
        }
        dialog.show()
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        onShown()
        onPaidEventListener?.onPaidEvent(AdValue(AdValue.PRECISION_ESTIMATED, "USD", 0L))
    }
}
