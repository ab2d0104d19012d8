package com.dorvilio.ai.util

import com.tencent.mmkv.MMKV

/** The app's key-value store. */
object SPManager {
    private const val STORE_ID = "viva"

    val viva: MMKV get() = MMKV.mmkvWithID(STORE_ID)

    fun clearAllMMKV() = viva.clearAll()
}
