// Stand-in for MMKV (com.tencent:mmkv), whose native store cannot load on a host JVM: the same
// key-value calls, kept in the platform's SharedPreferences under the store's id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences by prefs {

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = apply { encode(key, value) }
    fun putInt(key: String, value: Int) = apply { encode(key, value) }
    fun putString(key: String, value: String?) = apply { encode(key, value) }
    fun remove(key: String) = apply { removeValueForKey(key) }
    fun put(key: String, value: String) = encode(key, value)

    fun containsKey(key: String): Boolean = prefs.contains(key)
    fun removeValueForKey(key: String) { prefs.edit().remove(key).commit() }
    fun clearAll() { prefs.edit().clear().commit() }

    companion object {
        private var context: Context? = null

        /**
         * Returns the path that MMKV would use as its root directory, but this stub writes nothing
         * there: its stores live in SharedPreferences files named mmkv_ plus the id.
         */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(id: String): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(ctx.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")
    }
}
