/*
 * Binds a feed cell so that its thumbnail is sized for every cell, while its player view shows
 * only when the cell's position is in the given active set. Playback is handed to the shared
 * VideoPlayerManager, keyed by the cell's adapter position.
 */
package com.dorvilio.ai.ui.main.viewholder

import android.view.View
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager
import com.dorvilio.ai.util.extractImageUrl
import com.dorvilio.ai.util.extractVideoUrl
import com.dorvilio.ai.util.fLoad
import com.facebook.drawee.view.SimpleDraweeView

/** A cell of a home feed: the video's picture at its ratio, and the video itself while the cell is one of those playing. */
open class FeedVideoViewHolder(
    root: View,
    private val thumb: SimpleDraweeView,
    private val playerView: PlayerView,
    private val videoPlayerManager: VideoPlayerManager?,
) : RecyclerView.ViewHolder(root) {

    fun bind(data: VideoData, activePositions: Set<Int>) {
        // Ads carry their own ratio. Other cells parse wh_ratio, falling back to "1:1" when the
        // params are absent.
        val ratio = if (data.isAds) data.ratio else com.dorvilio.ai.util.getAspectRatio(data.params?.params?.wh_ratio ?: "1:1")
        thumb.setAspectRatio(ratio)
        thumb.fLoad(if (data.isAds) null else extractImageUrl(data))
        val url = extractVideoUrl(data)
        // For ads, cells with an empty video URL and inactive positions, the player view is only
        // hidden; no player is stopped here.
        val playing = !data.isAds && url.isNotEmpty() && bindingAdapterPosition in activePositions
        playerView.visibility = if (playing) View.VISIBLE else View.GONE
        if (playing) videoPlayerManager?.play(bindingAdapterPosition, url, playerView)
    }
}
