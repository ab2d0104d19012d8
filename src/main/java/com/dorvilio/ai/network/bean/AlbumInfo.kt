package com.dorvilio.ai.network.bean

/** An album of the device's pictures, by its name. */
data class AlbumInfo(val name: String)
