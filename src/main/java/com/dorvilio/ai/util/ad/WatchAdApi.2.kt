package com.dorvilio.ai.util.ad

import com.dorvilio.ai.network.RetrofitClient

/**
 * Built on first access and shared afterwards; lazy's default mode lets only one thread create it.
 */
val watchAdApiService: WatchAdApi by lazy {
    RetrofitClient.getInstance().create(WatchAdApi::class.java)
}
