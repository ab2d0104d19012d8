/*
 * Native ad revenue: value in micro-units of the given currency code, with a precision type.
 */
package com.dorvilio.ads.widget.custom.config

data class NativeAdValue(val valueMicros: Long, val currencyCode: String, val precisionType: Int)
