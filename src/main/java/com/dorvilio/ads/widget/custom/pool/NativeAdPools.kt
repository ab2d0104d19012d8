/*
 * Lazily creates one shared NativeAdPoolManagerImpl from the application context, using
 * double-checked locking on a volatile field.
 */
package com.dorvilio.ads.widget.custom.pool

import android.content.Context

object NativeAdPools {
    @Volatile
    private var instance: NativeAdPoolManager? = null

    fun get(context: Context): NativeAdPoolManager {
        val existing = instance
        if (existing != null) return existing
        return synchronized(this) {
            instance ?: NativeAdPoolManagerImpl(context.applicationContext).also { instance = it }
        }
    }
}
