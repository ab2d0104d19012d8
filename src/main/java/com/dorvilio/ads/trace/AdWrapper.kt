/*
 * Abstract base that gives callers an ad's unit id and its wrapped response info.
 */
package com.dorvilio.ads.trace

abstract class AdWrapper {
    abstract val adUnitId: String

    abstract val responseInfo: ResponseInfoWrapper
}
