/*
 * Shows a chosen photo before it is turned into a video, taking the image path, aspect ratio,
 * brush image and track points from the launch bundle. After layout, the image container is
 * resized to the ratio and the decoded bitmap is shown. The start button asks the view model for
 * an upload token when logged in, or begins login otherwise. When the view model publishes
 * non-null textToVideoData, the screen opens MineActivity and closes. Close reveals an in-layout
 * panel that can go back, dismiss itself, or open a confirm dialog that unwinds to MainActivity.
 */
package com.dorvilio.ai.ui.ptv

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.veltatix.base.manager.AppManager
import com.veltatix.base.utils.BarUtils
import com.veltatix.base.utils.ImageUtils
import com.veltatix.base.utils.ScreenUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityPhotoToVideoPreviewBinding
import com.dorvilio.ai.ui.MainActivity
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.start

class PhotoToVideoPreviewActivity : BaseResultActivity<PhotoToVideoPreviewViewModel, ActivityPhotoToVideoPreviewBinding>() {
    companion object {
        const val TAG = "PTVPreviewActivity"
        const val IMAGE_URL = "image_url"
        const val WH_RATIO_TYPE = "wh_ratio_type"
        const val BRUSH_IMG = "brush_img"
        const val TRACK_POINT = "track_point"
    }

    /**
     * Stays -1 until initView reads the screen width, so setP2vViewLayout is only correct after
     * that.
     */
    private var screenWidth = -1
    private var imageUrl: String = ""                   //图片原始地址 URL
    private var whRatioType: String = ""                //视频宽高比类型
    private var brushImage: String = ""                 //画笔图片
    private var trackPoint: String = ""                 //轨迹点坐标值
    /**
     * Assigned inside the post callback in initView, so reading it before that callback runs
     * throws.
     */
    private lateinit var imageBitmap: Bitmap

    /**
     * Finishes every activity in AppManager's list that is not a MainActivity, this screen
     * included, leaving the main screen on top.
     */
    private fun goHome() {
        for (activity in AppManager.getActivityList()) {
            if (activity !is MainActivity) {
                activity.finish()
            }
        }
    }

    /**
     * 设置图片显示框的宽高
     */
    private fun setP2vViewLayout(binding: ActivityPhotoToVideoPreviewBinding, photoHeight: Int) {
        // 设定新的预览图片容器高度
        val widthRatio = when (whRatioType) {
            "9:16" -> 9 / 16f
            "16:9" -> 16 / 9f
            "1:1" -> 1 / 1f
            else -> 1f
        }
        // The available width is the screen width minus the 20dp dimension taken once per side.
        var viewWidth = screenWidth - resources.getDimension(R.dimen.dimen_20dp).toInt() * 2
        Log.e("PhotoToVideoActivity", "setP2vViewLayout之前: $viewWidth  $photoHeight")
        // Width the box would need at the measured photo height. For example, with 9:16 and a
        // height of 1200 it is 675.
        val newViewWidth = (photoHeight * 1.0f * widthRatio).toInt()
        val viewHeight: Int
        // Square and landscape ratios keep the full width and derive the height. With a width of
        // 1000 and 16:9, the height is 562.
        if (widthRatio >= 1) {
            viewHeight = (viewWidth * 1.0f / widthRatio).toInt()
        } else {
            // Portrait keeps the measured height if the width still fits. With 1000 available and
            // 9:16, a height of 1200 gives 675×1200. A height of 2000 needs 1125, so the width
            // stays 1000 and the height becomes 1777.
            if (newViewWidth <= viewWidth) {
                viewWidth = newViewWidth
                viewHeight = photoHeight
            } else {
                viewHeight = (viewWidth * 1.0f / widthRatio).toInt()
            }
        }
        Log.e("PhotoToVideoActivity", "setP2vViewLayout之后: $viewWidth  $viewHeight")
        //修改照片容器的宽高
        val layoutParams: ConstraintLayout.LayoutParams = binding.vP2v2pImg.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        Log.e("PTVPreviewActivity", "setP2vViewLayout: ${layoutParams.marginStart}   ${binding.vP2v2pImg.marginStart}")

        binding.vP2v2pImg.layoutParams = layoutParams
    }

    // 退出弹窗
    @SuppressLint("InflateParams")
    private fun showBackDialog() {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.draft_dialog_alert_ptvp_back, null)
        val mviCancelBtn: MaterialButton = layout.findViewById(R.id.v_p2v2p_dialog_cancel)
        val mviConfirmBtn: MaterialButton = layout.findViewById(R.id.v_p2v2p_dialog_confirm)
        // Non-cancelable, so only the two buttons can close it.
        val dialog = MaterialAlertDialogBuilder(this)
            .setView(layout)
            .setCancelable(false)
            .show()
        mviCancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        mviConfirmBtn.setOnClickListener {
            dialog.dismiss()
            Log.e(TAG, "showBackView: 回退？")
            goHome()
        }
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.textToVideoData.observe(this) {
            // A null value is skipped, so navigation happens only once a result is present.
            if (it==null) return@observe
            start(MineActivity::class.java)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = this.intent.getBundleExtra("bundle")
        if (bundle != null) {
            // Calling toString on a missing key gives the text "null" rather than an empty string.
            imageUrl = bundle.getString(IMAGE_URL).toString()
            whRatioType = bundle.getString(WH_RATIO_TYPE).toString()
            brushImage = bundle.getString(BRUSH_IMG).toString()
            trackPoint = bundle.getString(TRACK_POINT).toString()
        }
        Log.e(TAG,"imageUrl: $imageUrl \nwhRatioType:$whRatioType \nbrushImage:$brushImage \ntrackPoint:$trackPoint")

        screenWidth = ScreenUtils.getScreenWidth()

        val binding = mBinding
        (binding.vP2v2pHolder.layoutParams as ConstraintLayout.LayoutParams).height = BarUtils.getStatusBarHeight()
        // Deferred until after layout so the image view's measured height is non-zero when used
        // for sizing and decoding.
        binding.vP2v2pImg.post {
            setP2vViewLayout(binding, binding.vP2v2pImg.height)

            val options = BitmapFactory.Options()
            imageBitmap = ImageUtils.decodeBitmap(imageUrl, options, this)
            Log.e("PhotoToVideoView", "loadImage: $imageUrl bitmap: $imageBitmap")
            binding.vP2v2pImg.setImageBitmap(imageBitmap)
        }

        // close
        binding.vP2v2pClose.setOnClickListener {
            // Opens the in-layout back panel. Each of the three handlers below hides it again.
            binding.vP2v2pBackDialogParent.visibility = View.VISIBLE
        }
        binding.vP2v2pBackStartOver.setOnClickListener {
            binding.vP2v2pBackDialogParent.visibility = View.GONE
            showBackDialog()
        }
        binding.vP2v2pBackBack.setOnClickListener {
            binding.vP2v2pBackDialogParent.visibility = View.GONE
            finish()
        }
        binding.vP2v2pEmpty.setOnClickListener {
            binding.vP2v2pBackDialogParent.visibility = View.GONE
        }
        binding.vP2v2pStart.setOnClickListener {
            Log.e(TAG, "initView: 哈哈 调用接口吧")
            // Without login, no token request is made; goLogin starts the login flow instead.
            if (AppConfig.isLogin()) {
                viewModel.getUploadToken(imageUrl,brushImage,trackPoint)
            } else {
                goLogin()
            }
        }
    }

    /**
     * Runs the base class handling first, then hands the same value to resultDiscordSuccess.
     */
    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        resultDiscordSuccess(strValue)
    }
}
