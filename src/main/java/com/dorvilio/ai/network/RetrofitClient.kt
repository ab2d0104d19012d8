/*
 * Builds one OkHttp client whose interceptor adds shared headers to each request. On top of it
 * sits a cached Retrofit instance that is rebuilt whenever the configured base URL changes. create
 * is synchronized, so the cached Retrofit and its URL are checked and replaced together. Services
 * created before a switch stay bound to the old Retrofit and its URL.
 */
package com.dorvilio.ai.network

import com.dorvilio.ai.util.AppConfig
import com.dorvilio.net.header.CompositeHeaderProvider
import com.dorvilio.net.header.HeaderProvider
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the server at AppConfig.customBaseUrl; every request carries the device id and,
 * when signed in, the user's token.
 */
class RetrofitClient private constructor() {

    /**
     * The lambdas read AppConfig each time they are called, not when this list is built. As a
     * result, the token header follows the current sign-in state without the client being rebuilt.
     */
    private val headers = CompositeHeaderProvider(listOf(
        HeaderProvider { mapOf("X-Device-Id" to AppConfig.getDeviceID(), "X-Platform" to "android") },
        HeaderProvider { AppConfig.loginData?.token?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap() },
    ))

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Headers already on the request win. For example, an upload call that passes its own
            // Authorization keeps it, and the Bearer token is not added.
            headers.headers().forEach { (name, value) ->
                if (chain.request().header(name) == null) request.header(name, value)
            }
            chain.proceed(request.build())
        }
        .build()

    private var retrofit: Retrofit? = null
    private var retrofitUrl: String? = null

    /** A service for the current base URL; switching the environment takes effect on the next call. */
    @Synchronized
    fun <T> create(service: Class<T>): T {
        val url = AppConfig.customBaseUrl
        if (retrofit == null || retrofitUrl != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            retrofitUrl = url
        }
        return retrofit!!.create(service)
    }

    companion object {
        @get:JvmName("instance")
        val instance: RetrofitClient by lazy { RetrofitClient() }

        fun getInstance(): RetrofitClient = instance
    }
}
