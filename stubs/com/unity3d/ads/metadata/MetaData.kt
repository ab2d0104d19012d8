// Stand-in for the Unity Ads SDK (not usable here): metadata set and committed by the app.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
    private val pending = HashMap<String, Any>()

    fun set(key: String, value: Any): Boolean {
        pending[key] = value
        return true
    }

    fun commit() {
        committed.putAll(pending)
    }

    companion object {
        private val committed = HashMap<String, Any>()
    }
}
