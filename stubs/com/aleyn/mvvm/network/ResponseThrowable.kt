// Stand-in for the com.aleyn.mvvm library (not served): the error handed to launchGo's error block.
package com.aleyn.mvvm.network

class ResponseThrowable(val code: Int, val errMsg: String, cause: Throwable? = null) : Exception(errMsg, cause) {
    constructor(error: ERROR, cause: Throwable? = null) : this(error.code, error.err, cause)
}

enum class ERROR(val code: Int, val err: String) {
    UNKNOWN(1000, "unknown error"),
    PARSE_ERROR(1001, "parse error"),
    NETWORK_ERROR(1002, "network error"),
    HTTP_ERROR(1003, "http error"),
    TIMEOUT_ERROR(1006, "timeout"),
    DATA_NULL(1007, "no data"),
}
