package com.dorvilio.ai.network.bean

/** A photo-to-video's ratio and each brush's motion track, five points of x and y. */
data class VideoDiffusionBrushParam(val wh_ratio: String, val tracks: List<List<List<Int>>>)
