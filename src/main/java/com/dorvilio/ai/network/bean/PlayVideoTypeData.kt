/*
 * Pairs an action type string with a VideoData item and its list position.
 */
package com.dorvilio.ai.network.bean

data class PlayVideoTypeData(val actionType: String,
    val data: VideoData,
    val position: Int)
