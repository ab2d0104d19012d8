/*
 * Wraps a media3 PlayerView, a thumbnail, a play button and a mute button into one view that
 * borrows player wrappers from a VideoPlayerManager obtained in init. Callers hand a path and
 * position to the manager with setUp, then call startVideo to fetch the matching
 * SimpleExoPlayerWrapper, attach its player, register a callback object and start playback. That
 * callback drives the UI: the play button follows playWhenReady, the thumbnail hides on the first
 * rendered frame and reappears on errors, and each event is forwarded to an optional
 * PlayerEventListener. A java.util.Timer samples the position off the main thread and posts to it,
 * reporting progress and loop counts through PlayCountListener.
 */
package com.dorvilio.ai.videoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.google.android.material.imageview.ShapeableImageView
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.util.getDpf
import java.util.Timer
import java.util.TimerTask

@SuppressLint("SetTextI18n")
@UnstableApi
class HDVideoPlayer : FrameLayout {
    private var m4GTipListener: Show4GTipListener? = null
    var mExoPlayerWrapper: SimpleExoPlayerWrapper? = null
    private var mPlayerEventListener: PlayerEventListener? = null
    private var mPlayerView: PlayerView? = null
    private var mPlayBtn: ImageView? = null
    private var mPlayerCountListener: PlayCountListener? = null
    private var mProgressTimerTask: ProgressTimerTask? = null
    private var mTimer: Timer? = null
    private var mVideoPlayerManager: VideoPlayerManager? = null
    /**
     * Holds the position in ms seen at the previous timer tick, not a duration; the loop check in
     * ProgressTimerTask compares each new position against it.
     */
    private var mPreDuration = 0L
    /**
     * Loops detected since the last startProgressTimer call, which resets it to 0, so every
     * start() or single-position startVideo restarts the count.
     */
    private var mPlayerCount = 0
    var mThumbImageView: ShapeableImageView? = null
    /**
     * True means muted: setVolume maps true to player volume 0f and false to 1f.
     */
    private var mIsVolume = false    //默认不静音
    private var mPlayVolumeListener: PlayVolumeListener? = null
    private var imgVolume: AppCompatImageView? = null
    /**
     * When false, playback-state callbacks leave the play button alone and also skip cancelling
     * the progress timer on pause.
     */
    private var mNeedPlayBtn = true
    /**
     * While true, onRenderedFirstFrame picks zoom or fit from the video's shape; resizeMode below
     * is applied only when this is false.
     */
    private var isDefalutResizeMode : Boolean = true
    private var resizeMode : Int = AspectRatioFrameLayout.RESIZE_MODE_ZOOM


    /**
     * Read only inside onRenderedFirstFrame, so a change shows from the next first frame onward,
     * not on the one already rendered.
     */
    fun setResizeMode(isDefalutResizeMode: Boolean, resizeMode: Int) {
        this.isDefalutResizeMode = isDefalutResizeMode
        this.resizeMode = resizeMode
    }

    fun setVolumeListener(playVolumeListener: PlayVolumeListener) {
        mPlayVolumeListener = playVolumeListener
    }

    interface PlayVolumeListener {
        fun onVolumeChange(isVolume: Boolean)
    }

    interface PlayerEventListener {
        fun onPlayerError(eventTime: AnalyticsListener.EventTime?, e: PlaybackException?)
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
        fun onRenderedFirstFrame()
        fun onStateBuffering()
        fun onStateReady()
    }

    interface PlayCountListener {
        fun onPlayerCount(count: Int)
        fun onPlayProgress(totalDuration: Long, currentPlayDuration: Long, progress: Int)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    fun setUp(path: String?, pos: Int) {
        try {
            mVideoPlayerManager?.setUp(path, pos)
            mPlayBtn?.visibility = INVISIBLE
            // Dropping the wrapper makes hasExoPlayer() false and turns start, pause and seekTo
            // into no-ops until a startVideo call fetches one again.
            mExoPlayerWrapper = null
        } catch (e: IllegalArgumentException) {
            LogUtils.e("JDYVideoPlayer Error setUp IllegalArgument", e)
        } catch (e: ArrayIndexOutOfBoundsException) {
            LogUtils.e("JDYVideoPlayer Error setUp ArrayIndexOutOf", e)
        } catch (e: Exception) { // 兜底
            LogUtils.e("JDYVideoPlayer Error setUp", e)

        }
    }


    /**
     * Looks up a wrapper using the current position and the visible range; unlike the
     * single-position overload it does not start the progress timer, so progress callbacks begin
     * only after start().
     */
    fun startVideo(curPos: Int, firstPos: Int, lastPos: Int) {
        if (checkNetworkState()) {
            // Detaching first means the view shows nothing from the previous wrapper while
            // swapping; if findPlayer returns null the view stays detached.
            mPlayerView?.player = null
            mExoPlayerWrapper = mVideoPlayerManager?.findPlayer(
                curPos,
                firstPos,
                lastPos
            )
            if (mExoPlayerWrapper != null) {
                mPlayerView?.player = mExoPlayerWrapper?.player
                mExoPlayerWrapper?.addAnalyticsListener()
                mExoPlayerWrapper?.setPlayerEventListener(object :
                    SimpleExoPlayerWrapper.PlayerEventListener {
                    override fun onPlayStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        // Playing hides the button; paused shows it and stops progress sampling,
                        // since position no longer advances.
                        if (mNeedPlayBtn){
                            if (playWhenReady) {
                                mPlayBtn?.visibility = INVISIBLE
                            }else{
                                mPlayBtn?.visibility = VISIBLE
                                cancelProgressTimer()
                            }
                        }
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onPlayerStateChanged(playWhenReady, playbackState)
                        }
                    }

                    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, e: PlaybackException?) {
                        Log.e(TAG, "onPlayerError: $e")
                        mThumbImageView?.visibility = VISIBLE
                        mPlayBtn?.visibility = VISIBLE
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onPlayerError(eventTime, e)
                        }
                    }

                    override fun onRenderedFirstFrame() {
                        // Example: a 720x1280 video has width < height, so zoom fills the view and
                        // crops; 1920x1080 or a null wrapper falls to fit, which letterboxes.
                        if (isDefalutResizeMode) {
                            val wrapper = mExoPlayerWrapper
                            if (wrapper != null && wrapper.videoWidth!! < wrapper.videoHeight!!) {
                                mPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            }else{
                                mPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }
                        }else{
                            mPlayerView?.resizeMode = resizeMode
                        }
                        // The thumbnail covers the view until a real frame exists, and
                        // onPlayerError shows it again.
                        mThumbImageView?.visibility = INVISIBLE
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onRenderedFirstFrame()
                        }
                    }

                    override fun onStateBuffering() {
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onStateBuffering()
                        }
                    }

                    override fun onStateReady() {
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onStateReady()
                        }
                    }
                })
                // The view was made INVISIBLE in init; it is shown 100 ms after start, posted on
                // the main looper whatever thread called startVideo.
                Handler(Looper.getMainLooper()).postDelayed({ mPlayerView?.visibility = VISIBLE }, PLAYER_VIEW_SHOW_DELAYED_TIME.toLong())
                mExoPlayerWrapper?.start()
            }
        }
    }

    /**
     * Looks up by one position and, unlike the range overload, does not clear the view's player
     * first but replaces it directly; it also starts the progress timer, resetting the loop count.
     */
    fun startVideo(pos: Int) {
        if (checkNetworkState()) {
            mExoPlayerWrapper = mVideoPlayerManager?.findPlayer(pos)
            if (mExoPlayerWrapper != null) {
                mPlayerView?.player = mExoPlayerWrapper?.player
                mExoPlayerWrapper?.addAnalyticsListener()
                mExoPlayerWrapper?.setPlayerEventListener(object :
                    SimpleExoPlayerWrapper.PlayerEventListener {
                    override fun onPlayStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        if (mNeedPlayBtn) {
                            if (playWhenReady) {
                                mPlayBtn?.visibility = INVISIBLE
                            } else {
                                mPlayBtn?.visibility = VISIBLE
                                cancelProgressTimer()
                            }
                        }
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onPlayerStateChanged(
                                playWhenReady,
                                playbackState
                            )
                        }
                    }

                    override fun onRenderedFirstFrame() {
                        if (isDefalutResizeMode) {
                            val wrapper = mExoPlayerWrapper
                            if (wrapper != null && wrapper.videoWidth!! < wrapper.videoHeight!!) {
                                mPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            }else{
                                mPlayerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }
                        }else{
                            mPlayerView?.resizeMode = resizeMode
                        }
                        mThumbImageView?.visibility = INVISIBLE
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onRenderedFirstFrame()
                        }
                    }

                    override fun onStateBuffering() {
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onStateBuffering()
                        }
                    }

                    override fun onStateReady() {
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onStateReady()
                        }
                    }

                    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, e: PlaybackException?) {
                        Log.e(TAG, "onPlayerError: $e")
                        mThumbImageView?.visibility = VISIBLE
                        mPlayBtn?.visibility = VISIBLE
                        if (mPlayerEventListener != null) {
                            mPlayerEventListener?.onPlayerError(eventTime, e)
                        }
                    }
                })
                Handler(Looper.getMainLooper()).postDelayed({ mPlayerView?.visibility = VISIBLE }, PLAYER_VIEW_SHOW_DELAYED_TIME.toLong())
                mExoPlayerWrapper?.start()
                startProgressTimer()
            }
        }
    }

    /**
     * Runs on the Timer's background thread but does all its work inside post, so player reads and
     * listener calls happen on the UI thread.
     */
    inner class ProgressTimerTask : TimerTask() {
        override fun run() {
            post {
                // Ticks before the duration is known (null or 0 or less) report nothing, so
                // progress and loop counting start only once the length is available.
                if (mExoPlayerWrapper != null && (mExoPlayerWrapper!!.duration != null && mExoPlayerWrapper!!.duration!! > 0)) {
                    val duration = mExoPlayerWrapper!!.duration
                    val currentPosition = if (mExoPlayerWrapper != null) mExoPlayerWrapper!!.currentPosition else 0L
                    // Percentage from 0 to 100, e.g. position 2500 of duration 10000 gives 25.
                    val progress = (currentPosition.toFloat() * 100 / duration!!).toInt()
                    // a large backwards jump of the position means the video looped
                    if (mPreDuration - currentPosition > duration / 2) {
                        mPlayerCount++
                        if (mPlayerCountListener != null) {
                            mPlayerCountListener!!.onPlayerCount(mPlayerCount)
                        }
                    }
                    mPreDuration = currentPosition
                    if (mPlayerCountListener != null) {
                        mPlayerCountListener!!.onPlayProgress(duration, currentPosition, progress)
                    }
                }
            }
        }
    }

    /**
     * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
     * startProgressTimer relies on the nulls to create fresh ones.
     */
    private fun cancelProgressTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask!!.cancel()
            mProgressTimerTask = null
        }
    }

    /**
     * Called by both constructors; the player view starts hidden without controls, and
     * keepScreenOn holds the screen awake while it is attached.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.hd_videoplayer_layout_standard, this)
        mVideoPlayerManager = VideoPlayerManager.instance()
        mPlayerView = findViewById(R.id.player_view)
        imgVolume = findViewById(R.id.img_volume)
        mPlayBtn = findViewById(R.id.img_play)
        mPlayerView?.run {
            useController = false
            visibility = INVISIBLE
            keepScreenOn = true
            // Below API 31 a custom 16 dp rounded-rect outline is installed; on 31 and up only
            // clipping is turned on, so the shape comes from the view's existing outline provider.
            if (Build.VERSION.SDK_INT < 31){
                setRoundOutline( getDpf(16))
            }else{
                clipToOutline = true
            }
        }
        // Toggles mute, updates the icon and notifies the listener with the new state; setVolume
        // already sets the same icon, so the second set only repeats it.
        imgVolume?.setOnClickListener {
            setVolume(!mIsVolume)
            imgVolume?.setImageResource(if(mIsVolume) R.mipmap.ic_mute else R.mipmap.ic_volume)
            mPlayVolumeListener?.onVolumeChange(mIsVolume)
        }
    }

    /**
     * The outline uses the view's width and height at the moment it is computed, with the given
     * radius in pixels.
     */
    private fun View.setRoundOutline(radius: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }



    /**
     * Resumes the current wrapper and restarts sampling; because startProgressTimer resets
     * mPlayerCount, each resume begins counting loops from 0.
     */
    fun start() {
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper!!.start()
            startProgressTimer()
        }
    }

    /**
     * Toggles between pause and start; pause here goes straight to the wrapper, and the progress
     * timer stops through the playWhenReady callback only when mNeedPlayBtn is true.
     */
    fun changePlayState() {
        if (mExoPlayerWrapper != null) {
            if (mExoPlayerWrapper!!.isPlaying()) {
                mExoPlayerWrapper?.pause()
            } else if (checkNetworkState()) {
                start()
            }
        }
    }

    private fun showWifiTipsDialog() {
        if (m4GTipListener != null && m4GTipListener != null) {
            m4GTipListener!!.onShow4GTip()
        }
    }

    /**
     * Always tears down the old timer first so two tasks never sample at once, then resets
     * position and loop count.
     */
    private fun startProgressTimer() {
        cancelProgressTimer()
        mPreDuration = 0
        mPlayerCount = 0
        if (mTimer == null) mTimer = Timer()
        if (mProgressTimerTask == null) mProgressTimerTask = ProgressTimerTask()
        // Delay 0 gives an immediate first sample, then one every TIMER_PERIOD_TIME ms.
        if (mTimer != null) mTimer!!.schedule(mProgressTimerTask, 0, TIMER_PERIOD_TIME.toLong())
    }

    fun hasExoPlayer(): Boolean {
        return mExoPlayerWrapper != null
    }


    /**
     * Unlike pause(), this only pauses a playing wrapper and leaves the progress timer running.
     */
    fun pausePlay() {
        if (mExoPlayerWrapper != null && mExoPlayerWrapper!!.isPlaying()) {
            mExoPlayerWrapper!!.pause()
        }
    }

    fun checkNetworkState(): Boolean {
        return true
    }

    fun set4GTipListener(listener: Show4GTipListener?) {
        m4GTipListener = listener
    }

    fun setPlayerEventListener(listener: PlayerEventListener?) {
        mPlayerEventListener = listener
    }

    fun setPlayCountListener(listener: PlayCountListener?) {
        mPlayerCountListener = listener
    }

    /**
     * Returns 0 when no manager was obtained; otherwise the manager's state, not one kept by this
     * view.
     */
    fun getPlayState(): Int {
        return if (mVideoPlayerManager != null) mVideoPlayerManager!!.playState else 0
    }

    interface Show4GTipListener {
        public fun onShow4GTip()
    }

    /**
     * Hides the view and detaches the player; the next startVideo reattaches and shows it again
     * after the delay.
     */
    fun clearPlayerView() {
        mPlayerView?.player = null
        mPlayerView?.visibility = INVISIBLE
    }

    /**
     * Stops sampling as well as playback, so no progress callbacks arrive while paused.
     */
    fun pause() {
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper!!.pause()
            cancelProgressTimer()
        }
    }


    fun seekTo(timestamp: Long) {
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper!!.seekTo(timestamp)
        }
    }

    /**
     * Asks the manager rather than this view's wrapper, so the answer reflects the manager's
     * state.
     */
    fun isPlaying(): Boolean {
        return if (mVideoPlayerManager != null) {
            mVideoPlayerManager!!.isPlaying
        } else false
    }

    fun removeAllAnalyticsListener() {
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager!!.removeAllAnalyticsListener()
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Called on the class, not on mVideoPlayerManager, which still holds the reference taken
        // in init.
        VideoPlayerManager.destroy()
    }

    /**
     * Clears this view's timer, wrapper, event and volume listeners and player link, and resets
     * the mute flag; the play-count and 4G listeners are kept and the manager is left untouched.
     */
    fun destory() {
        mTimer?.cancel()
        mTimer = null
        if (mProgressTimerTask != null) {
            mProgressTimerTask!!.cancel()
            mProgressTimerTask = null
        }
        mExoPlayerWrapper = null
        mPlayerEventListener = null
        mPlayerView?.player = null
        mIsVolume = false
        mPlayVolumeListener = null
    }

    companion object {
        private const val TAG = "JDYVideoPlayer"
        const val PLAYER_VIEW_SHOW_DELAYED_TIME = 100
        const val TIMER_PERIOD_TIME = 150 // 多久获取一次，ms 后台获取播放进度
    }

    /**
     * Direct override; when mNeedPlayBtn is true the next playback-state change or error can
     * change it again.
     */
    fun setPlayBtnVisibile(visibile: Int) {
        mPlayBtn?.visibility = visibile
    }

    /**
     * Passing true only lets the state callbacks control the button again; it does not make a GONE
     * button visible by itself.
     */
    fun setNeedPlayBtn(needPlayBtn: Boolean) {
        if (needPlayBtn) {
            mNeedPlayBtn = true
        }else{
            mPlayBtn?.visibility = GONE
            mNeedPlayBtn = false
        }
    }


    //设置静音
    fun setVolume(isVolume: Boolean){
        mIsVolume = isVolume
        imgVolume?.setImageResource(if(mIsVolume) R.mipmap.ic_mute else R.mipmap.ic_volume)
        // Both the wrapper's player and the view's player are set: after setUp clears the wrapper
        // the view can still hold a player, and this keeps that one muted or unmuted too.
        mExoPlayerWrapper?.player?.volume = if(isVolume) 0f else 1f
        mPlayerView?.player?.volume = if(isVolume) 0f else 1f
    }

    //显示音量按钮
    fun showVolume(isShow: Boolean){
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        imgVolume?.visibility = if (isShow) VISIBLE else GONE
    }
}
