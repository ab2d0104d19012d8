/*
 * Wraps ResponseInfo, exposing the loaded adapter's details and the response extras.
 */
package com.dorvilio.ads.trace

import android.os.Bundle
import com.google.android.gms.ads.ResponseInfo

class ResponseInfoWrapper(private val responseInfo: ResponseInfo) {
    /**
     * Null when no loaded adapter is reported; otherwise a fresh wrapper is made on each read.
     */
    val loadedAdapterResponseInfo
        get() = responseInfo.loadedAdapterResponseInfo?.let {
            AdapterResponseInfoWrapper(it)
        }
    val responseExtras: Bundle
        get() = responseInfo.responseExtras
}
