/*
 * Wraps the MMKV store "viva", fetched anew on each access. The upload token is saved with its
 * write time so reads can drop it after thirty minutes.
 */
package com.dorvilio.ai.util

import com.tencent.mmkv.MMKV

/** The app's key-value store. */
object SPManager {
    private const val STORE_ID = "viva"
    private const val KEY_UPLOAD_TOKEN = "upload_token"
    private const val KEY_UPLOAD_TOKEN_TIME = "upload_token_time"
    /**
     * 30 minutes: 1,800,000 ms.
     */
    private const val UPLOAD_TOKEN_TTL_MS = 30 * 60 * 1000L

    val viva: MMKV get() = MMKV.mmkvWithID(STORE_ID)

    fun clearAllMMKV() = viva.clearAll()

    fun getBoolean(key: String, default: Boolean): Boolean = viva.getBoolean(key, default)

    fun put(key: String, value: Boolean) {
        viva.encode(key, value)
    }

    fun saveUploadToken(token: String) {
        viva.encode(KEY_UPLOAD_TOKEN, token)
        // Without a stored time, decodeLong gives 0, so the token reads as expired.
        viva.encode(KEY_UPLOAD_TOKEN_TIME, System.currentTimeMillis())
    }

    /** The stored upload token while it is younger than 30 minutes. */
    fun getValidUploadToken(): String? = viva.decodeString(KEY_UPLOAD_TOKEN)
        ?.takeIf { System.currentTimeMillis() - viva.decodeLong(KEY_UPLOAD_TOKEN_TIME) < UPLOAD_TOKEN_TTL_MS }

    /**
     * Leaves the time key behind; a later save rewrites both.
     */
    fun clearUploadToken() = viva.removeValueForKey(KEY_UPLOAD_TOKEN)
}
