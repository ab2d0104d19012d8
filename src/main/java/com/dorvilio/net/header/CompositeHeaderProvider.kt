/*
 * Combines several header providers into one by merging their header maps in list order.
 */
package com.dorvilio.net.header

import java.util.concurrent.ConcurrentHashMap

/**
 * 组合多个 HeaderProvider
 */
class CompositeHeaderProvider(
    private val providers: List<HeaderProvider>
) : HeaderProvider {

    override fun headers(): Map<String, String> {
        val merged = ConcurrentHashMap<String, String>()
        // When two providers give the same name, the later provider's value wins.
        providers.forEach { merged.putAll(it.headers()) }
        return merged
    }
}
