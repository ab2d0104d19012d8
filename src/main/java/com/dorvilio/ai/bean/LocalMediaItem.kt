package com.dorvilio.ai.bean

import androidx.annotation.DrawableRes

/** Media bundled with the app: a welcome page's animation (an asset) and its first frame. */
sealed class LocalMediaItem {
    data class Video(val assetName: String, @DrawableRes val firstFrame: Int) : LocalMediaItem()
}
