// Stand-in for Unity LevelPlay (not usable here): keeps the metadata the app sets.
package com.unity3d.mediation

object LevelPlay {
    private val metaData = HashMap<String, String>()

    @JvmStatic
    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }
}
