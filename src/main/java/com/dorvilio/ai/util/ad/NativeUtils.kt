package com.dorvilio.ai.util.ad

import com.tradplus.ads.open.nativead.TPNative

/**
 * The legacy main screen's TradPlus native ad, kept as VideoUtils keeps its rewarded one.
 */
class NativeUtils {
    private var mTPNative: TPNative? = null

    companion object {
        private var sInstance: NativeUtils? = null

        @Synchronized
        fun getInstance(): NativeUtils? {
            if (sInstance == null) sInstance = NativeUtils()
            return sInstance
        }
    }

    fun loadNative(tpNative: TPNative?) {
        mTPNative = tpNative
        tpNative?.loadAd()
    }

    fun isReady(): Boolean = mTPNative?.isReady() == true
}
