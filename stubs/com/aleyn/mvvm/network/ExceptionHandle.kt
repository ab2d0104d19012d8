// Stand-in for the com.aleyn.mvvm library (not served): maps any failure to a ResponseThrowable.
package com.aleyn.mvvm.network

import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

object ExceptionHandle {
    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is ResponseThrowable -> e
        is HttpException -> ResponseThrowable(e.code(), e.message(), e)
        is JsonParseException -> ResponseThrowable(ERROR.PARSE_ERROR, e)
        is SocketTimeoutException -> ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        is IOException -> ResponseThrowable(ERROR.NETWORK_ERROR, e)
        else -> ResponseThrowable(ERROR.UNKNOWN.code, e.message ?: ERROR.UNKNOWN.err, e)
    }
}
