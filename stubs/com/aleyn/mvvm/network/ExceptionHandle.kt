// Stand-in for the com.aleyn.mvvm library (not served): maps any failure to a ResponseThrowable
// (a refused request's with the message of its body).
package com.aleyn.mvvm.network

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

object ExceptionHandle {
    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is ResponseThrowable -> e
        is HttpException -> ResponseThrowable(e.code(), refusal(e) ?: e.message(), e)
        is JsonParseException -> ResponseThrowable(ERROR.PARSE_ERROR, e)
        is SocketTimeoutException -> ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        is IOException -> ResponseThrowable(ERROR.NETWORK_ERROR, e)
        else -> ResponseThrowable(ERROR.UNKNOWN.code, e.message ?: ERROR.UNKNOWN.err, e)
    }

    /** The server's own word in the refusal's body ({"message": ...}), when it gives one. */
    private fun refusal(e: HttpException): String? = try {
        JsonParser.parseString(e.response()?.errorBody()?.string().orEmpty()).asJsonObject.get("message")?.asString
    } catch (_: Exception) {
        null
    }
}
