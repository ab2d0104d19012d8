// Stand-in for Google Mobile Ads (play-services-ads; not usable here): no ad network is reached.
// A load answers on the main thread through the same callbacks a network uses: a plain blank ad,
// or ERROR_CODE_INVALID_REQUEST for an empty unit id. Full-screen ads show as a plain dialog whose
// close button dismisses them; showing reports an impression and a paid event of zero.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

object MobileAds {
    class AdapterStatus(val initializationState: State, val description: String) {
        enum class State { NOT_READY, READY }
    }

    class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: InitializationStatus)
    }

    private var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()
    private var appMuted = false

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        mainThread {
            listener.onInitializationComplete(InitializationStatus(mapOf(
                "com.google.android.gms.ads.MobileAds" to AdapterStatus(AdapterStatus.State.READY, "stand-in"))))
        }
    }

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun setAppMuted(muted: Boolean) {
        appMuted = muted
    }

    internal fun mainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Answers a load: the ad for a unit id, or the error a network gives an empty one. */
    internal fun <T> load(adUnitId: String, create: () -> T, onLoaded: (T) -> Unit, onFailed: (LoadAdError) -> Unit) {
        mainThread {
            if (adUnitId.isBlank()) {
                onFailed(LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", AdRequest.ERROR_DOMAIN, null, null))
            } else {
                onLoaded(create())
            }
        }
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { this.ids = ids }
        fun build() = RequestConfiguration(ids)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_DOMAIN = "com.google.android.gms.ads"
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null)

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain, cause)

class AdapterResponseInfo internal constructor(
    val adapterClassName: String,
    val latencyMillis: Long,
    val adSourceName: String,
    val adSourceId: String,
    val adSourceInstanceName: String,
    val adSourceInstanceId: String,
)

class ResponseInfo internal constructor(val mediationAdapterClassName: String?, val loadedAdapterResponseInfo: AdapterResponseInfo?) {
    val responseExtras: Bundle = Bundle()

    internal companion object {
        fun standIn() = ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter",
            AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", 0L, "AdMob Network", "admob", "AdMob (default)", "admob-default"))
    }
}

class AdValue internal constructor(val precisionType: Int, val currencyCode: String, val valueMicros: Long) {
    companion object {
        const val PRECISION_UNKNOWN = 0
        const val PRECISION_ESTIMATED = 1
    }
}

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}
