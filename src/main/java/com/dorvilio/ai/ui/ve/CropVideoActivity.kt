/*
 * Lets the user pick a four-second window from one video or image and hands that window to the
 * view model for compiling. initView reads the path and optional ratio type from the intent,
 * builds a single-clip timeline and, once the views are posted, sizes the live window, attaches
 * the crop strip and plays the first four seconds. The crop strip, seek bar and taps on the
 * preview all move or replay the shared startTime window. An engine observer registered in
 * onCreate keeps the seek bar, played-cover and play icon in step with playback, and onDestroy
 * removes it.
 */
package com.dorvilio.ai.ui.ve

import android.annotation.SuppressLint
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.SeekBar
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.veltatix.base.manager.AppManager
import com.veltatix.base.utils.FormatUtils
import com.veltatix.engine.EditorEngine
import com.veltatix.engine.EngineCallbackManager
import com.veltatix.engine.bean.MeicamTimeline
import com.veltatix.engine.observer.EngineCallbackObserver
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityCropVideoBinding
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.ve.view.CropVideoView
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.getDpf
import com.dorvilio.ai.util.start

class CropVideoActivity : BaseResultActivity
<CropVideoViewModel, ActivityCropVideoBinding>() {
    // Start of the selected window in microseconds; the window always ends at startTime +
    // SECOND_4.
    private var startTime: Long = 0
    private var videoPath: String = ""
    // Cached in initView after the timeline is checked to be non-zero, and used as a divisor when
    // turning positions into seek bar progress.
    private var mTimelineDuration: Long = 0
    private var mTimeline: MeicamTimeline? = null
    private var mStreamingContext: NvsStreamingContext? = null
    private var mNvsLiveWindow: NvsLiveWindow? = null
    private var mCallbackObserver: EngineCallbackObserver? = null
    private var mVideoResolution: NvsVideoResolution? = null

    private var mGestureDetector: GestureDetector? = null
    private var mCropVideoView: CropVideoView? = null
    private var mCropVideoNext: ImageView? = null
    // Taken from the intent; when empty, setLivewindowWH fills it from the clip's shape before it
    // is passed to compileNewMp4.
    private var ratioType = ""

    companion object {
        private const val TAG = "CropVideoActivity"
        const val JUMP_CROP_VIDEO_PATH = "jcvp"
        const val RESULT_PATH = "path"
        /**
         * Length of the crop window in microseconds, as the values passed to
         * FormatUtils.microsecond2Time show: four seconds.
         */
        const val SECOND_4 :Long= 4000000L
        const val JUMP_CROP_VIDEO_RATIO_TYPE = "ratio_type"
    }

    /**
     * 播放片段
     * @param timeLinePosition
     */
    fun playVideo(timeLinePosition: Int) {
        // Plays from startTime to startTime + SECOND_4, so replaying always covers the current
        // selection.
        if (mStreamingContext == null || mTimeline == null) {
            return
        }
        playVideo(
            startTime, startTime + SECOND_4,
            1, timeLinePosition
        )
    }


    /**
     * 定位时间轴
     * @param timeLinePosition
     */
    fun seekTimeline(timeLinePosition: Int) {
        if (mStreamingContext == null) {
            return
        }
        seekTimeline(
            mTimeline!!.currentPosition,
            timeLinePosition,
        )
    }

    fun seekTimeline(timestamp: Long, timeLinePosition: Int) {
        seekTimeline(timestamp, 1, timeLinePosition)
    }

    // Does nothing unless both the streaming context and the timeline exist.
    private fun seekTimeline(timestamp: Long, videoSizeMode: Int, timeLinePosition: Int) {
        if (mStreamingContext != null && mTimeline != null) {
            mTimeline!!.seekTimeline(mStreamingContext!!, timestamp, timeLinePosition)
        }
    }

    fun playVideo(startTime: Long, endTime: Long, timeLinePosition: Int) {
        playVideo(startTime, endTime, 1, timeLinePosition)
    }

    /**
     * @description 播放视频方法
     * @param startTime 开始位置
     * @param endTime 结束位置
     */
    private fun playVideo(startTime: Long, endTime: Long, videoSizeMode: Int, timeLinePosition: Int) {
        if (mTimeline != null && mStreamingContext != null) {
            mTimeline!!.playBack(mStreamingContext!!, startTime, endTime)
        }
    }

    /**
     * 创捷时间轴
     * @param videoFielPath
     * @return
     */
    private fun createTimeline(videoFielPath: String?): MeicamTimeline? {
        // Returns null on an empty path or when the builder, track or clip step yields null, and
        // initView then finishes the activity.
        if (TextUtils.isEmpty(videoFielPath)) {
            return null
        }
        // The timeline takes the clip's own resolution, so the preview and setLivewindowWH work
        // from the source's aspect.
        mVideoResolution = EditorEngine.getInstance().getOriginalResolutionByClip(videoFielPath)
        val builder = MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0)
            .setVideoResolution(mVideoResolution)
        val timeline = builder.build() ?: return null
        val videoTrack = timeline.appendVideoTrack() ?: return null
        val videoClip = videoTrack.appendVideoClip(videoFielPath) ?: return null
        //判断是否是图片
        if ("image" == videoClip.videoType) {
            videoClip.imageMotionMode = 0
            //视频 不是图片
        } else {
            videoClip.setSpan(0f)
            videoClip.scan = 0f
        }
        return timeline
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        //时间轴裁切监听
        mCropVideoView?.setRangeChangeListener { start: Long, end: Long ->
            startTime = start
            // Moving the range clears the played-cover and seeks to the new start without playing
            // it.
            mCropVideoView?.setPlayCoverWidth(0f)
            mBinding.seekbar.progress = (startTime * 100f / mTimelineDuration).toInt()
            mTimeline?.seekTimeline(NvsStreamingContext.getInstance(), start, 0)
        }
        //下一步按钮监听
        mCropVideoNext?.setOnClickListener { v: View? ->
            if (AppConfig.isLogin){
                        // When this grade condition holds, FreeUserPopupActivity opens and the
                        // click returns before anything is compiled.
                        if (AppConfig.getTradeInfoData()?.grade?:0 < 1){
                            start(FreeUserPopupActivity::class.java)
                            return@setOnClickListener
                        }
                // The end comes from the crop view's getEnd for this start; with no crop view both
                // values fall back to 0.
                val startTime = mCropVideoView?.start ?: 0L
                val endTime = mCropVideoView?.getEnd(startTime) ?: 0L
                viewModel.compileNewMp4(startTime, endTime, mTimeline, ratioType)
            }else{
                goLogin()
            }
        }
        //点击返回按钮
        mBinding.vCropVideoClose.setOnClickListener {
            finish()
        }
        //播放按钮
        mBinding.imgPlay.setOnClickListener {
            if (isPlaying()) {
                stopVideo()
            } else {
                playVideo(0)
            }
        }
        //seekbar 监听
        mBinding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
               //根据seekbar移动 定位移动轴时间戳
                if (fromUser) {
                    // Maps progress to a timeline position, e.g. progress 50 of max 100 on a
                    // 10,000,000 µs clip gives 5,000,000.
                    val timelinePosition = (progress.toFloat() / mBinding.seekbar.max * mTimelineDuration)
                            .toInt()
                    mTimeline?.playBack(NvsStreamingContext.getInstance(), timelinePosition.toLong(), mTimelineDuration)
                    startTime = timelinePosition.toLong()
                    // Keeps a full window inside the clip: with progress 80 on that clip,
                    // 8,000,000 + 4,000,000 exceeds 10,000,000, so startTime becomes 6,000,000.
                    // The crop view still scrolls to the unclamped position.
                    if (startTime + SECOND_4 > mTimelineDuration) {
                        startTime = maxOf(0L, mTimelineDuration - SECOND_4)
                    }
                    mCropVideoView?.scrollXByUser(timelinePosition.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Releasing the seek bar restarts playback of the window from startTime.
                playVideo(0)
            }
        })
    }

    private fun isPlaying(): Boolean {
        return mStreamingContext != null &&
                mStreamingContext!!.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK
    }


    /**
     * 初始化画面点击
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setLivewindowListener() {
        // 添加手势识别(Add gesture recognition)
        mGestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // 点击画面
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                Log.e(TAG, "onSingleTapConfirmed: " + mStreamingContext?.streamingEngineState)
                if (mStreamingContext != null &&
                    mStreamingContext!!.streamingEngineState == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    mStreamingContext?.stop()
                } else {
                    val currentPosition = mTimeline?.currentPosition?:0L
                    Log.e(TAG, "onSingleTapConfirmed: $currentPosition ${startTime+SECOND_4}")
                    // 接近片段结尾时从片段开头重新播放
                    val finalStartPos = if (startTime + SECOND_4 - currentPosition < 49999.5) {
                        startTime
                    } else {
                        currentPosition
                    }
                    mTimeline?.playBack(NvsStreamingContext.getInstance(), finalStartPos, startTime + SECOND_4)
                }
                return true
            }
        })
        // Returning true consumes every touch on the preview so the gesture detector sees the full
        // sequence.
        mNvsLiveWindow?.setOnTouchListener { v, event ->
            mGestureDetector?.onTouchEvent(event)
            true
        }
    }


    // Fits the live window to the clip's aspect. A landscape source keeps the width and shrinks
    // the height; anything else keeps the height and shrinks the width. It runs in the block
    // posted from initView, using the window's size at that moment.
    private fun setLivewindowWH(){
        var defaultRatioType = "1:1"
        var livewindowWidth = mNvsLiveWindow?.width
        var livewindowHeight = mNvsLiveWindow?.height
        val imageWidth = mVideoResolution?.imageWidth
        val imageHeight = mVideoResolution?.imageHeight
        if(imageHeight != null && imageWidth != null && livewindowWidth !=null && livewindowHeight != null){
            if (imageWidth > imageHeight) {
                // E.g. a 1080×1080 window with a 1920×1080 image becomes 1080×607.
                livewindowHeight = (livewindowWidth * 1F * imageHeight / imageWidth).toInt()
            }
            else{
                livewindowWidth  = (livewindowHeight * 1F * imageWidth / imageHeight).toInt()
            }
            val  layoutParams: ViewGroup.LayoutParams? = mNvsLiveWindow?.layoutParams
            layoutParams?.width = livewindowWidth
            layoutParams?.height = livewindowHeight
            mNvsLiveWindow?.layoutParams = layoutParams

            // Only when no ratio came from the intent: above 4/3 gives "16:9", at or below 0.75
            // gives "9:16", otherwise "1:1"; 1080/607 ≈ 1.78 gives "16:9".
            if(ratioType.isEmpty()){
                try {
                    val ratio = livewindowWidth.toFloat() / livewindowHeight
                    if (ratio > 4F / 3) {
                        defaultRatioType = "16:9"
                    } else if (ratio <= 0.75F) {
                        defaultRatioType = "9:16"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ratioType = defaultRatioType
            }
        }
    }

    private fun setSurfaceViewCorner(radius: Float) {
        mNvsLiveWindow?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val rect = Rect()
                view?.getGlobalVisibleRect(rect)
                // The outline takes the size of the view's globally visible rect, placed at the
                // origin, so a partly hidden view gets a smaller rounded clip.
                val selfRect = Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top)
                outline?.setRoundRect(selfRect, radius)
            }
        }
        mNvsLiveWindow?.clipToOutline = true
    }

    /**
     * 停止视频播放
     */
    private fun stopVideo() {
        mStreamingContext?.stop()
    }


    override fun initObserve() {
        super.initObserve()
        // A non-null compile result opens MineActivity and closes this screen; null values are
        // ignored.
        viewModel.textToVideoData.observe(this@CropVideoActivity) {
            it ?: return@observe
            start(MineActivity::class.java)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mStreamingContext = NvsStreamingContext.getInstance()
        mNvsLiveWindow = mBinding.vCropVideoLiveWindow
        mCropVideoView = mBinding.vCropVideoCropView
        mCropVideoNext = mBinding.vCropVideoNext
        if (intent == null) {
            finish()
            return
        }
        videoPath = intent.getStringExtra(JUMP_CROP_VIDEO_PATH)?:""
        ratioType = intent.getStringExtra(JUMP_CROP_VIDEO_RATIO_TYPE)?:""
        if (videoPath.isEmpty()) {
            finish()
            return
        }
        mTimeline = createTimeline(videoPath)
        // Finishes when there is no timeline or it has zero duration, which also keeps later
        // divisions by mTimelineDuration away from zero.
        if (mTimeline == null || mTimeline!!.duration == 0L) {
            finish()
            return
        }
        mTimelineDuration = mTimeline!!.duration
        // Listeners are attached only after the timeline and duration are known, since their
        // handlers use both.
        initListener()
        mCropVideoView?.post {
            //设置视频宽高
            setLivewindowWH()
            //加载预览画面
            mTimeline?.connectToLiveWindow(mStreamingContext, mNvsLiveWindow)
            //加载裁切控件
            mCropVideoView?.setTimeline(mTimeline)
            //播放前 默认 0 - 4秒
            mTimeline?.playBack(mStreamingContext, 0, SECOND_4)
            // The window label shows the shorter of the clip length and four seconds, and the next
            // label shows the full length.
            if (mTimelineDuration < SECOND_4) {
                mBinding.vCropVideoDuration.text = FormatUtils.microsecond2Time(mTimelineDuration)
            } else {
                mBinding.vCropVideoDuration.text = FormatUtils.microsecond2Time(SECOND_4)
            }
            mBinding.textVideoDuration.text = FormatUtils.microsecond2Time(mTimelineDuration)
        }
        //加载画面监听
        setLivewindowListener()
        setSurfaceViewCorner(12.getDpf())
    }

    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        resultDiscordSuccess(strValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCallbackObserver = object : EngineCallbackObserver() {
            override fun onPlaybackTimelinePosition(nvsTimeline: NvsTimeline, timelinePos: Long) {
                // Progress is computed on a 0–100 scale. The cover width is the share of the
                // window already played: start 2,000,000 and position 3,000,000 give 1 −
                // 3,000,000/4,000,000 = 0.25.
                mBinding.seekbar.progress = (timelinePos * 100f / mTimelineDuration).toInt()
                mCropVideoView?.setPlayCoverWidth(
                    1 - (startTime + SECOND_4 - timelinePos)
                        .toFloat() / SECOND_4
                )
            }

            // The icon follows isPlaying rather than the passed state value.
            override fun onStreamingEngineStateChanged(streamingEngineState: Int) {
                if (isPlaying()) {
                    mBinding.imgPlay.setImageResource(R.mipmap.ic_play_stop)
                } else {
                    mBinding.imgPlay.setImageResource(R.mipmap.ic_play)
                }
            }

            override fun onPlaybackEOF(nvsTimeline: NvsTimeline) {
                // At end of playback the timeline goes back to the window start so the next tap or
                // play replays the selection.
                seekTimeline(startTime , 0)
                mBinding.seekbar.progress = (startTime * 100f / mTimelineDuration).toInt()
            }

            override fun onPlaybackStopped(nvsTimeline: NvsTimeline) {
            }
            // The observer reports itself active whenever AppManager has any current activity.
            override fun isActive(): Boolean {
                return AppManager.getInstance().currentActivity() != null
            }
        }
        EngineCallbackManager.get().registerCallbackObserver(mCallbackObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCallbackObserver?.let { EngineCallbackManager.get().unregisterCallbackObserver(it) }
    }

    override fun onStop() {
        super.onStop()
        // Stops the shared streaming context so playback does not go on while the screen is
        // hidden.
        NvsStreamingContext.getInstance().stop()
    }
}
