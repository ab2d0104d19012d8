/*
 * Read-only view over an AdapterResponseInfo; each property reads the wrapped object on every
 * access instead of caching a copy.
 */
package com.dorvilio.ads.trace

import com.google.android.gms.ads.AdapterResponseInfo

class AdapterResponseInfoWrapper(private val adapterResponseInfo: AdapterResponseInfo) {
    val adSourceId
        get() = adapterResponseInfo.adSourceId

    val adSourceInstanceId
        get() = adapterResponseInfo.adSourceInstanceId

    val adSourceInstanceName
        get() = adapterResponseInfo.adSourceInstanceName

    val adSourceName
        get() = adapterResponseInfo.adSourceName

    val adapterClassName
        get() = adapterResponseInfo.adapterClassName

    /**
     * Latency of this adapter's ad request in milliseconds, as the SDK reports it.
     */
    val latencyMillis
        get() = adapterResponseInfo.latencyMillis
}
