/*
 * Returns the config repository, obtained through getInstance with the network instance on every
 * read rather than stored here.
 */
package com.dorvilio.ai.network

import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.data.http.ConfigNetWork

/** Hands out the app's repositories. */
object InjectorUtil {
    @get:JvmName("configRepository")
    val configRepository: ConfigRepository get() = ConfigRepository.getInstance(ConfigNetWork.getInstance())

    fun getConfigRepository(): ConfigRepository = configRepository
}
