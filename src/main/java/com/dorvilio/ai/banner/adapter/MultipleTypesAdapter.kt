/*
 * Drives a banner whose pages are either still images or muted, looping videos, with the layout
 * chosen by each item's viewType. onBindView shows the image or the video cover and records the
 * bound holder by position in mVHMap. onPageSelected, called when a page becomes current, pauses
 * the previous video and attaches a player from a small pool keyed by position. Once
 * MAX_PLAYER_COUNT players exist, getOrCreatePlayer reuses one from another position. Each
 * player's listener fades the cover of the holder at currentPlayingPosition, and release() frees
 * every player.
 */
package com.dorvilio.ai.banner.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.SparseArray
import android.view.ViewGroup

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.dorvilio.ai.R
import com.dorvilio.ai.banner.viewholder.ImageHolder
import com.dorvilio.ai.banner.viewholder.VideoHolder
import com.dorvilio.ai.network.bean.BannerData
import com.dorvilio.ai.util.toImageUrl
import com.dorvilio.ai.util.toVideoUrl
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils


class MultipleTypesAdapter(
    private val context: Context,
    imageUrls: List<BannerData>
) : BannerAdapter<BannerData, RecyclerView.ViewHolder>(imageUrls) {

    /**
     * Maps a page position to the holder last bound there, so onPageSelected and the player
     * listeners can reach a page's views.
     */
    private val mVHMap = SparseArray<RecyclerView.ViewHolder>()

    /**
     * Removes any older entry for the same holder before storing it. For example, a holder bound
     * at 0 and then rebound at 3 ends up only under key 3.
     */
    private fun putHolder(position: Int, holder: RecyclerView.ViewHolder) {
        val index = mVHMap.indexOfValue(holder)
        if (index >= 0) mVHMap.removeAt(index)
        mVHMap.put(position, holder)
    }

    /**
     * The players are held until release(), which releases every one of them.
     */
    private val playerMap = SparseArray<ExoPlayer>()

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: BannerData?, position: Int, size: Int) {
        when (holder?.itemViewType) {
            1 -> {
                // 处理图片类型
                val imageHolder = holder as ImageHolder
                putHolder(position, imageHolder)
                // The holder is recorded before this check, so an item without image fields is
                // still tracked but keeps its previous picture.
                if(data?.image_type==null||data.image_uuid==null)
                    return
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(toImageUrl(data.image_uuid, data.image_type)))
                    .setAutoPlayAnimations(true)
                    .build()
                imageHolder.imageView.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
                imageHolder.imageView.hierarchy.setFailureImage(R.color.color_1b1b1b)
                imageHolder.imageView.setController(controller)
            }
            2 -> {
                // 处理视频类型：先展示封面图
                val videoHolder = holder as VideoHolder
                putHolder(position, videoHolder)
                if(data?.image_uuid==null)
                    return
                // Only the cover image is loaded here, from the uuid alone; the video itself is
                // started later by onPageSelected.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(toImageUrl(data.image_uuid)))
                    .setAutoPlayAnimations(true)
                    .build()
                videoHolder.simpleDraweeView.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
                videoHolder.simpleDraweeView.hierarchy.setFailureImage(R.color.color_1b1b1b)
                videoHolder.simpleDraweeView.setController(controller)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
            2 -> VideoHolder(BannerUtils.getView(parent, R.layout.banner_video))
            else -> ImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
        }
    }

    companion object {
        private const val MAX_PLAYER_COUNT = 2 // 最多2个播放器
    }

    /**
     * Holds the position whose video should be playing, or -1 when none is. The listeners read it
     * to pick which cover to fade, and getOrCreatePlayer never recycles the player at this key.
     */
    private var currentPlayingPosition = -1

    @OptIn(UnstableApi::class)
    private fun createNewPlayer(position: Int): ExoPlayer {
        // Keeps the buffer at a fixed 50 seconds, starts playback once 2.5 seconds are buffered,
        // and needs 5 seconds buffered to resume after a stall.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs= */ 50_000,
                /* maxBufferMs= */ 50_000,
                /* bufferForPlaybackMs= */ 2500,
                /* bufferForPlaybackAfterRebufferMs= */ 5_000
            )
            .build()
        val player = ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .build().apply {
                // Every player loops its single item with the sound at zero.
                repeatMode = Player.REPEAT_MODE_ONE
                volume = 0f
                addListener(object : Player.Listener {
                    @SuppressLint("SwitchIntDef")
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // 空闲或缓冲时重新显示封面
                        if(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_BUFFERING) {
                            // Fades the cover back to full opacity over 300 ms while the player is
                            // idle or buffering, so the still image shows while no frames arrive.
                            val holder = mVHMap.get(currentPlayingPosition)
                            (holder as? VideoHolder)?.simpleDraweeView?.animate()?.alpha(1f)?.setDuration(300)?.start()
                        }
                    }

                    // Fades the cover to transparent once the first video frame has been rendered.
                    override fun onRenderedFirstFrame() {
                        super.onRenderedFirstFrame()
                        val holder = mVHMap.get(currentPlayingPosition)
                        (holder as? VideoHolder)?.simpleDraweeView?.animate()?.alpha(0f)?.setDuration(300)?.start()
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // A playback error restores the cover, the same way the idle and buffering
                        // states do.
                        val holder = mVHMap.get(currentPlayingPosition)
                        (holder as? VideoHolder)?.simpleDraweeView?.animate()?.alpha(1f)?.setDuration(300)?.start()
                    }
                })
            }
        // 存入播放器池
        playerMap.put(position, player)
        return player
    }

    // 根据位置获取或创建播放器
    private fun getOrCreatePlayer(position: Int): ExoPlayer {
        // A player already keyed to this position is returned unchanged, keeping its media item
        // and progress.
        val existingPlayer = playerMap.get(position)
        if (existingPlayer != null) {
            return existingPlayer
        }

        // At the cap, every player not at the current position is stopped and cleared. The first
        // such player is then returned under the new position's key in playerMap.
        if (playerMap.size() >= MAX_PLAYER_COUNT) {
            // 停止并清空非当前位置的播放器
            for (i in 0 until playerMap.size()) {
                // Nothing is removed during this loop, so indexing by i visits every entry.
                val key = playerMap.keyAt(i)
                if (key != currentPlayingPosition) {
                    playerMap.get(key)?.let {
                        it.stop()
                        it.clearMediaItems()
                    }
                }
            }
            // 复用找到的可用播放器
            for (i in 0 until playerMap.size()) {
                // Moves the first non-current player to the new key and returns at once, so the
                // indexes shifted by the removal are never read. With players at 0 and 1 and
                // current 1, a request for 2 stops player 0 and re-keys it to 2.
                val key = playerMap.keyAt(i)
                if (key != currentPlayingPosition) {
                    val recyclePlayer = playerMap.get(key)
                    playerMap.remove(key)
                    if (recyclePlayer != null) {
                        playerMap.put(position, recyclePlayer)
                        return recyclePlayer
                    }
                    return createNewPlayer(position)
                }
            }
        }
        // 创建新播放器
        return createNewPlayer(position)
    }

    private fun getPlayer(position: Int): ExoPlayer? {
        return playerMap.get(position)
    }

    private fun prepareVideo(player: ExoPlayer, videoUrl: String) {
        // Stopping and clearing first leaves the player with only the new item, even when it was
        // taken over from another page.
        player.stop()
        player.clearMediaItems()

        val mediaItem = MediaItem.Builder()
            .setUri(videoUrl)
            .setMediaId(videoUrl)
            .build()
        player.setMediaItem(mediaItem)
        player.prepare()
        player.play()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions without data fall back to the image type 1.
        return getRealData(position)?.viewType ?: 1
    }

    /**
     * Non-video pages pause whatever was playing and set currentPlayingPosition back to -1.
     */
    fun onPageSelected(position: Int) {
        val bannerData = getData(position)
        if (bannerData?.viewType != 2) {
            getPlayer(currentPlayingPosition)?.pause()
            currentPlayingPosition = -1
            return
        }
        // nothing playing yet and this page already has a loaded player: resume it
        if(currentPlayingPosition == -1 && (getPlayer(position)?.mediaItemCount ?: 0) > 0){
            getPlayer(position)?.play()
            currentPlayingPosition = position
            return
        }
        // Selecting the page that is already playing changes nothing.
        if (currentPlayingPosition == position) {
            return
        }
        // 暂停旧播放器
        if (currentPlayingPosition != -1) {
            getPlayer(currentPlayingPosition)?.pause()
        }
        // 获取播放器并配置
        val player = getOrCreatePlayer(position)
        // The holder is absent if this page has not been bound yet; the player is still prepared,
        // just not attached to a view.
        val holder = mVHMap.get(position) as? VideoHolder
        holder?.player?.setPlayer(player)
        // Items with no video uuid, or whose uuid gives no URL, still receive a player and become
        // current, but nothing is loaded.
        bannerData?.video_uuid?.let{
            val videoUrl = toVideoUrl(it)
            videoUrl?.let {
                prepareVideo(player, it)
            }
        }
        currentPlayingPosition = position
    }

    // 释放所有播放器
    fun release() {
        // After the pool is cleared, later onPageSelected calls find no players and build new
        // ones.
        for (i in 0 until playerMap.size()) {
            playerMap.valueAt(i).release()
        }
        playerMap.clear()
        currentPlayingPosition = -1
    }
}
