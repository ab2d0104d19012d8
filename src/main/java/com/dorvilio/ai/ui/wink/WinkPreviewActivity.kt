/*
 * Shows a saved or remixed video template as a looping preview and lets a logged-in user start a
 * new job from it. initView reads a VideoData from the "bundle" extra, sets the thumbnail's aspect
 * ratio and image, and builds an ExoPlayer that this activity also listens to as an
 * AnalyticsListener. Those player callbacks hide the thumbnail and run a 500 ms progress loop on
 * the main handler. The "use template" button passes through login, credit, storage-permission and
 * media-picking steps. The picked media then goes to viewModel.requestImageUuid, and a successful
 * "request_use_template" result opens MineActivity. onDestroy releases the player, the popup and
 * the pending progress callback.
 */
package com.dorvilio.ai.ui.wink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.facebook.drawee.view.SimpleDraweeView
import com.veltatix.base.bean.MediaData
import com.veltatix.base.utils.LogUtils
import com.veltatix.base.utils.PermissionUtils
import com.veltatix.myvideo.event.MessageEvent
import com.veltatix.myvideoapp.ZhiXiangUtil
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityWinkPreviewBinding
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.FreeUserPopupShowPop
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.extractImageUrl
import com.dorvilio.ai.util.extractVideoUrl
import com.dorvilio.ai.util.fLoad
import com.dorvilio.ai.util.getAspectRatio
import com.dorvilio.ai.util.getDpf
import com.dorvilio.ai.util.getImageUrlUuid
import com.dorvilio.ai.util.load
import com.dorvilio.ai.util.mp4ToJpg
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import java.util.concurrent.TimeUnit

@UnstableApi
class WinkPreviewActivity : BaseResultActivity<MineViewModel, ActivityWinkPreviewBinding>(),
    AnalyticsListener {
    /**
     * Only the two remix launch types fill publication from the bundle. With any other launch
     * type, or with no bundle, publication stays null and the activity finishes before any view is
     * bound.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let {
            launchType = it.getString("launch_video_player_type") ?: ""
            if (launchType == "launch_template_remix"
                || launchType == "launch_template_remix_history"
            ) {
                // API 33 and up use the typed getParcelable overload. Older releases fall back to
                // the deprecated untyped one.
                val parcelable: VideoData? = if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("video_data", VideoData::class.java)
                } else {
                    @Suppress("DEPRECATION") it.getParcelable("video_data")
                }
                publication = parcelable
                // History entries show the current logged-in user, so the parcelable's nickname
                // and avatar are overwritten in place with the stored login data.
                if (parcelable != null && launchType == "launch_template_remix_history") {
                    AppConfig.getLoginData()?.let { loginData ->
                        parcelable.nickname = loginData.nickname
                        parcelable.avatar = loginData.avatar
                    }
                }
            }
        }
        if (publication == null) {
            finish()
            return
        }
        mBinding.apply {
            var url = ""
            publication?.let {
                // The thumbnail comes from extractImageUrl when there is no result list. Otherwise
                // it comes from the first result's live_portrait video path passed through
                // mp4ToJpg. The url is an empty string if any link in that chain is null.
                url = when (launchType) {
                    "launch_template", "launch_template_remix", "launch_template_remix_history" ->
                        if (it.result.isNullOrEmpty()) {
                            it.extractImageUrl()
                        } else {
                            it.result?.getOrNull(0)?.live_portrait?.video?.mp4ToJpg() ?: ""
                        }

                    else -> ""
                }
                // Known ratio strings map straight to floats; for example, "9:16" gives 0.5625.
                // Any other non-null string is parsed by getAspectRatio. A null ratio leaves the
                // view's current aspect ratio untouched.
                when (val whRatio = it.params?.params?.wh_ratio) {
                    "1:1" -> thumb.setAspectRatio(1f)
                    "4:3" -> thumb.setAspectRatio(4f / 3f)
                    "16:9" -> thumb.setAspectRatio(16f / 9f)
                    "9:16" -> thumb.setAspectRatio(9f / 16f)
                    "3:4" -> thumb.setAspectRatio(3f / 4f)
                    "1v1" -> thumb.setAspectRatio(1f)
                    "16v9" -> thumb.setAspectRatio(16f / 9f)
                    "9v16" -> thumb.setAspectRatio(9f / 16f)
                    else -> whRatio?.let { ratio -> thumb.setAspectRatio(ratio.getAspectRatio()) }
                }
                // The zero delay queues the image load behind the current main-thread message, so
                // it runs after initView has returned.
                Handler(Looper.getMainLooper()).postDelayed({
                    thumb.fLoad(url)
                    thumb.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
                    thumb.hierarchy.setFailureImage(R.color.color_1b1b1b)
                }, 0)
            }
            //用户头像
            ivUserAvatar.load(publication?.avatar ?: "")
            //用户名
            tvUserName.text = publication?.nickname ?: ""

            ivBack.clickWithTrigger {
                finish()
            }
            // The pause hint and the player view share one toggle rule: pause when playing,
            // otherwise play.
            ivStopHint.clickWithTrigger {
                if (mPlayer?.isPlaying == true) {
                    stopPLayer()
                } else {
                    startPLayer()
                }
            }
            playerView.clickWithTrigger {
                if (mPlayer?.isPlaying == true) {
                    stopPLayer()
                } else {
                    startPLayer()
                }
            }
            // A user who is not logged in goes to login. With more than 30 credits (31 passes, 30
            // does not), the permission check runs. With a grade above 0 the upgrade popup is
            // shown. Everyone else opens the pay screen for a result.
            constraintLayoutUseTemplate.clickWithTrigger {
                if (AppConfig.isLogin()) {
                    val havingCredits = (AppConfig.getTradeInfoData()?.credits
                        ?: 0) > 30
                    val free = (AppConfig.getTradeInfoData()?.grade
                        ?: 0) > 0
                    if (havingCredits) {
                        checkPermissions(
                            this@WinkPreviewActivity,
                            publication?.params?.params?.effect?.wh_ratio
                        )
                    } else {
                        if (free) {
                            // The popup is built lazily on first use and reused afterwards;
                            // onDestroy dismisses it.
                            if (freeUserShowPop == null) {
                                freeUserShowPop = FreeUserPopupShowPop(this@WinkPreviewActivity).apply {
                                    this.setOnListItemClick {
                                        start(FreeUserPopupActivity::class.java)
                                    }
                                }
                            }
                            freeUserShowPop?.showPopupWindow()
                        } else {
                            // An OK result for REQUEST_CODE comes back through onActivityResult,
                            // which clicks this button again so the credit check re-runs.
                            val payIntent = Intent(this@WinkPreviewActivity, FreeUserPopupActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("pay_plan_detail_type", "from_show_get_credits")
                            payIntent.putExtra("bundle", bundle)
                            startActivityForResult(payIntent, REQUEST_CODE)
                        }
                    }
                } else {
                    goLogin()
                }
            }
            initializePlayer()
        }
    }

    private var publication: VideoData? = null

    private var launchType = ""


    /*视频播放器*/
    private var mPlayer: ExoPlayer? = null


    /**
     * 初始化视频播放器
     */
    private fun initializePlayer() {
        // Registering the activity as analytics listener routes playback state, play/pause and
        // error events to the overrides below.
        mPlayer = ExoPlayer.Builder(this).build()
        mPlayer?.addAnalyticsListener(this)
        mBinding.playerView.player = mPlayer

        publication?.let {
            val mediaItem = MediaItem.fromUri(it.extractVideoUrl())
            mPlayer?.setMediaItem(mediaItem)
            mPlayer?.prepare()
            // REPEAT_MODE_ONE loops the single media item, so the preview never reaches an ended
            // state.
            mPlayer?.repeatMode = Player.REPEAT_MODE_ONE
            // Turned on automatic playback
            mPlayer?.playWhenReady = true
        }
        mBinding.playerView.apply {
            // Below Android S a custom 16 dp rounded outline is installed. From S on, only
            // clipping is enabled, so the view clips to whatever outline it already provides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                setRoundOutline(this, 16.getDpf())
            } else {
                this.clipToOutline = true
            }
        }
    }

    /**
     * 给视图设置圆角裁剪
     */
    private fun setRoundOutline(view: View, radius: Float) {
        // The rectangle is taken from the view's current width and height each time an outline is
        // requested, so it follows size changes.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        view.clipToOutline = true
    }

    /**
     * Built once by updatePlaybackTime and reused; onDestroy removes it from the handler.
     */
    private var updateTimeRunnable: Runnable? = null

    private var freeUserShowPop: FreeUserPopupShowPop? = null


    /**
     * 开始视频播放
     */
    private fun startPLayer() {
        // The overlays are hidden even when no player exists; only the play request is skipped in
        // that case.
        mBinding.loadingVideoView.visibility = View.GONE
        // The thumbnail fades out on play, while stopPLayer shows it again at once with no
        // animation.
        goneThumbImage(mBinding.thumb)
        mBinding.ivStopHint.visibility = View.GONE
        mPlayer ?: return
        // Turned on automatic playback
        mPlayer?.playWhenReady = true
    }

    /**
     * 停止视频播放
     */
    private fun stopPLayer() {
        // Pausing only clears playWhenReady, so the position is kept and a later startPLayer
        // resumes from it.
        mBinding.ivStopHint.visibility = View.VISIBLE
        mPlayer?.playWhenReady = false
        mBinding.thumb.visibility = View.VISIBLE
    }


    /**
     * 更新播放时间
     */
    private fun updatePlaybackTime() {
        // Each run reschedules itself every 500 ms, but only while the duration is positive and
        // the player is playing. Once paused, the loop ends until onIsPlayingChanged or
        // onPlaybackStateChanged posts it again.
        if (updateTimeRunnable == null) {
            updateTimeRunnable = object : Runnable {
                @SuppressLint("DefaultLocale", "SetTextI18n")
                override fun run() {
                    // A missing player or a negative position or duration is replaced by 0. A zero
                    // duration then fails the check below, so nothing is drawn.
                    val currentPosition = if ((mPlayer?.currentPosition
                            ?: 0) >= 0 && mPlayer != null
                    ) mPlayer?.currentPosition else 0
                    val videoDuration = if ((mPlayer?.duration
                            ?: 0) >= 0 && mPlayer != null
                    ) mPlayer?.duration else 0
                    if (videoDuration != null) {
                        if (videoDuration > 0 && mPlayer?.isPlaying == true) {
                            // For a position of 75,400 ms, this gives 1 minute and 75,400 mod
                            // 60,000 = 15,400 ms, or 15 seconds.
                            val currentMinutes = (currentPosition ?: 0).div(1000 * 60).toInt()
                            val currentSeconds =
                                ((currentPosition ?: 0).rem(1000 * 60).div(1000)).toInt()
                            val durationMinutes =
                                TimeUnit.MILLISECONDS.toMinutes(videoDuration)
                            val durationSeconds = TimeUnit.MILLISECONDS.toSeconds(videoDuration) -
                                    TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(videoDuration)
                                    )
                            // The shown seconds are bumped by one while they are below the seconds
                            // part of the duration. With a 90,000 ms clip (01:30) and a 75,400 ms
                            // position, 15 < 30, so the label reads 01:16/01:30.
                            val seconds = if (currentSeconds < (TimeUnit.MILLISECONDS.toSeconds(
                                    videoDuration
                                ) - TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(videoDuration)
                                ))
                            ) {
                                currentSeconds.plus(1)
                            } else {
                                currentSeconds
                            }
                            val formattedTime =
                                String.format("%02d:%02d", currentMinutes, seconds)
                            val videoDurationTime = String.format(
                                "%02d:%02d",
                                durationMinutes,
                                durationSeconds
                            )
                            mBinding.textProgressBar.text = "$formattedTime/$videoDurationTime"
                            // The bar takes a 0 to 1 fraction; the same example gives 75,400 /
                            // 90,000 ≈ 0.84.
                            mBinding.textProgressBar.progress =
                                (currentPosition ?: 0).toFloat() / videoDuration
                            handler.postDelayed(
                                this,
                                500L
                            ) // Update every 500ms
                        }
                    }
                }
            }
        }
        updateTimeRunnable?.let {
            handler.post(it)
        }
    }

    /**
     * Each switch to playing hides the loader and thumbnail and posts the progress runnable.
     */
    override fun onIsPlayingChanged(
        eventTime: AnalyticsListener.EventTime,
        isPlaying: Boolean
    ) {
        super.onIsPlayingChanged(eventTime, isPlaying)
        if (isPlaying) {
            mBinding.loadingVideoView.visibility = View.GONE
            mBinding.thumb.visibility = View.GONE
            updatePlaybackTime()
        }
    }

    /**
     * Reaching STATE_READY does the same as starting to play, covering the first frame before
     * playback begins.
     */
    override fun onPlaybackStateChanged(
        eventTime: AnalyticsListener.EventTime,
        state: Int
    ) {
        super.onPlaybackStateChanged(eventTime, state)
        if (state == Player.STATE_READY) {
            mBinding.loadingVideoView.visibility = View.GONE
            mBinding.thumb.visibility = View.GONE
            updatePlaybackTime()
        }
    }

    /**
     * On a playback error the loader and thumbnail are shown again over the player view.
     */
    override fun onPlayerError(
        eventTime: AnalyticsListener.EventTime,
        error: PlaybackException
    ) {
        super.onPlayerError(eventTime, error)
        mBinding.loadingVideoView.visibility = View.VISIBLE
        mBinding.thumb.visibility = View.VISIBLE
    }

    private var isFirstResume: Boolean = true

    /**
     * The first resume is skipped because initializePlayer already asked for playback. Later
     * resumes restart playback only when the pause hint is hidden, so a video the user paused
     * stays paused.
     */
    override fun onResume() {
        super.onResume()
        when {
            isFirstResume -> isFirstResume = false
            mBinding.ivStopHint.visibility != View.VISIBLE -> mPlayer?.playWhenReady = true
        }
        isFirstResume = false
    }

    /**
     * Main-looper handler that drives the progress runnable, so its view updates run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Leaving the screen pauses without releasing the player; onResume can restart it from the
     * same position.
     */
    override fun onStop() {
        super.onStop()
        mPlayer ?: return
        // Turned off automatic playback
        mPlayer?.playWhenReady = false
    }

    /**
     * The Discord login result is forwarded unchanged to resultDiscordSuccess.
     */
    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        resultDiscordSuccess(strValue)
    }

    /**
     * Fades the thumbnail over 300 ms, then sets it GONE and restores alpha to 1. This way, a
     * later VISIBLE from stopPLayer or onPlayerError shows it fully opaque. The listener is
     * attached after start(), which still works because the end callback comes later on the main
     * thread.
     */
    private fun goneThumbImage(view: SimpleDraweeView) {
        // Create an animator that animates the 'alpha' property
        val alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        // Set the duration of the animation
        alphaAnimator.duration = 300
        // Start the animation
        alphaAnimator.start()
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
                view.alpha = 1f
            }
        })
    }

    /**
     * 检查必要权限
     */
    private fun checkPermissions(context: Context, whRatioData: List<String>?) {
        // Checks the "STORAGE" permission group. If it is missing, a request goes through
        // requestPermission; otherwise the next step runs at once.
        if (!PermissionUtils.isGroupGranted("STORAGE")) {
            requestPermission(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // The group is checked again inside onGranted because some of its permissions
                    // may still be missing; a toast is shown in that case.
                    if (!PermissionUtils.isGroupGranted("STORAGE")) {
                        try {
                            Toast.makeText(
                                context,
                                R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return
                    }
                    doAfterPermission(whRatioData)
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>,
                ) {
                    try {
                        // Only permanent denial shows a toast; an ordinary denial returns
                        // silently.
                        if (permissionsDeniedForever.isNotEmpty()) {
                            Toast.makeText(
                                context,
                                R.string.lack_of_authority,
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }, "STORAGE")
        } else {
            doAfterPermission(whRatioData)
        }
    }

    /**
     * Hands the activity, SHEET_IMAGE_WINK and the template's ratio list to
     * ZhiXiangUtil.gotoSelectMedia; the chosen media arrives later in onActivityResult.
     */
    private fun doAfterPermission(whRatioData: List<String>?) {
        ZhiXiangUtil.getInstance().gotoSelectMedia(this, true, SHEET_IMAGE_WINK, whRatioData)
    }

    /**
     * 申请权限方法
     *  @param callback   PermissionUtils.FullCallback
     *  @param permissions 操作文件权限
     */
    private fun requestPermission(
        callback: PermissionUtils.FullCallback,
        vararg permissions: String,
    ) {
        // When permissions are missing, the system request is made only after the explanation
        // dialog passes control to its callback. When they are already granted, MessageEvent 1109
        // is sent instead; checkPermissions never reaches that branch, since it only calls this
        // method when the group is missing.
        if (!PermissionUtils.isGroupGranted(*permissions)) {
            showAccessPermissionsDialog {
                PermissionUtils.permission(*permissions).callback(callback).request()
            }
        } else {
            MessageEvent.sendEvent(1109)
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. REQUEST_CODE re-runs the button click.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE) {
            mBinding.constraintLayoutUseTemplate.performClick()
        } else {
            // Any other OK result must carry a non-empty MediaData list. Only the first item is
            // used, with its ratioType falling back to "1:1".
            val dataList = data?.getParcelableArrayListExtra<MediaData>("bundle.data")
            if (dataList != null && dataList.isNotEmpty()) {
                (publication?.extractVideoUrl()?.getImageUrlUuid() ?: "").let {
                    if (it.isNotEmpty()) viewModel.requestImageUuid(
                        dataList[0].path,
                        it,
                        dataList[0].ratioType ?: "1:1",
                        publication?.params?.module ?: "",
                        publication?.params?.params,
                        publication?.params?.prompt
                    )
                }
            }
        }
    }

    /**
     * Only "request_use_template" results are handled. Success opens MineActivity, failure shows
     * the message, and both dismiss the loading view. Null values and other types are ignored.
     */
    override fun initObserve() {
        super.initObserve()
        viewModel.successData.observe(this) {
            if (it == null) return@observe
            if (it.isSuccess) {
                if (it.type == "request_use_template") {
                    start(MineActivity::class.java)
                    dismissLoading()
                }
            } else if (it.type == "request_use_template") {
                toast(it.message)
                dismissLoading()
            }
        }
    }

    /**
     * The listener is removed before release and the progress callback is cancelled, so no queued
     * runnable touches the released player. Errors during cleanup are logged rather than thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            freeUserShowPop?.dismiss()
            freeUserShowPop = null
            mPlayer?.removeAnalyticsListener(this)
            mPlayer?.release()
            mPlayer = null
            updateTimeRunnable?.let { handler.removeCallbacks(it) }
            updateTimeRunnable = null
            mBinding.loadingVideoView.destory()
        } catch (e: UninitializedPropertyAccessException) {
            LogUtils.e("TAG", "View binding not initialized", e)
        } catch (e: Exception) {
            LogUtils.e("TAG", "Error releasing adapter", e)
        }
    }

    /**
     * 相关常量
     */
    companion object {
        /**
         * SHEET_IMAGE_WINK is passed to gotoSelectMedia, and REQUEST_CODE tags the pay-screen
         * launch that onActivityResult checks for.
         */
        const val SHEET_IMAGE_WINK = 4
        const val REQUEST_CODE = 100090
    }

}
