/*
 * Shows a full-width preview of one image sized to a chosen aspect ratio, with actions to close,
 * download to the gallery, report, or continue to the motion screen. initView reads the "bundle"
 * extra into imageUrl, whRatioType and launchType, and every later action reads those fields.
 * launchType decides whether the image loads from a local file and whether the download button
 * does anything. A download runs in the view model's coroutine scope: storage permission is
 * checked or requested, Coil fetches a software bitmap, and the bitmap is written to MediaStore
 * Pictures as a JPEG. Report outcomes arrive through reportResultData, which initObserve watches.
 */
package com.dorvilio.ai.ui.hd

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.veltatix.base.utils.PermissionUtils
import com.veltatix.myvideo.event.MessageEvent
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityImagePreviewBinding
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.getImageUrlUuid
import com.dorvilio.ai.util.load
import com.dorvilio.ai.util.toImageUrl
import com.dorvilio.ai.util.showAccessPermissionsDialog
import com.dorvilio.ai.util.showReportDialog
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.toastCenter
import com.dorvilio.ai.util.toastShowTopImage

import java.io.File
import java.io.OutputStream

class ImagePreviewActivity : BaseResultActivity<TxtToImageViewModel, ActivityImagePreviewBinding>() {

    private var imageUrl: String? = null
    /**
     * Read by the layout listener: "16:9" and "1:1" pick those ratios, and any other value,
     * including null, falls back to 9:16.
     */
    var whRatioType: String? = null
    private var launchType: String? = null

    companion object {
        const val IMAGE_URL = "image_url"
        const val WH_RATIO_TYPE = "wh_ratio_type"
        const val LAUNCH_TYPE = "launch_type"
        const val LAUNCH_TYPE_CREATE = "launch_type_create"
    }

    /**
     * Waits for the first layout pass so decorView has a real width, then removes itself so the
     * sizing runs once. Height is width divided by the width-to-height ratio. For example, a width
     * of 1080 with "16:9" gives 1080 / 1.78 = 606.7, truncated to 606, and the default 0.5625
     * gives 1920.
     */
    private fun addOnGlobalLayout(imageView: AppCompatImageView) {
        imageView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                imageView.drawable
                val width = window.decorView.width
                // Width-to-height ratio of the preview, 9:16 unless stated otherwise
                val intervalNum = when (whRatioType) {
                    "16:9" -> {
                        1.78f
                    }
                    "1:1" -> {
                        1f
                    }
                    else -> {
                        9 / 16f
                    }
                }
                val height: Int = (width / intervalNum).toInt()
                val layoutParams = imageView.layoutParams
                layoutParams.height = height
                layoutParams.width = width
                imageView.layoutParams = layoutParams

                if(whRatioType == "16:9"|| whRatioType == "1:1"){
                    window.decorView.height
                    val constraintLayoutParams =
                        mBinding.imgPreview916.layoutParams as ConstraintLayout.LayoutParams
                    imageView.layoutParams = constraintLayoutParams
                }
            }

        })
    }

    /**
     * If the "bundle" extra is missing, all three fields stay null. The default ratio and the
     * non-create load path then apply, with a null url.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.apply {
            imageUrl = getString(IMAGE_URL)
            whRatioType = getString(WH_RATIO_TYPE)
            launchType = getString(LAUNCH_TYPE)
        }
        mBinding.imgClose.clickWithTrigger {
            finish()
        }
        val imgPreview916 = mBinding.imgPreview916
        // For a create launch, imageUrl is a local file path, and nothing is loaded or sized when
        // it is null. Other launches always load and attach the sizing listener, even with a null
        // url.
        if (LAUNCH_TYPE_CREATE == launchType) {
            imageUrl?.let {
                load(imgPreview916, File(it))
                addOnGlobalLayout(imgPreview916)
            }
        } else {
            load(imgPreview916, imageUrl)
            addOnGlobalLayout(imgPreview916)
        }

        mBinding.imgDownload.clickWithTrigger {
            // Download acts only for non-create launches that have a non-empty url.
            if (LAUNCH_TYPE_CREATE != launchType) {
                if (!imageUrl.isNullOrEmpty()) {
                    imageUrl?.let { downLoadImage(it) }
                }
            }
        }
        mBinding.imgReport.clickWithTrigger {
            // Reporting needs a logged-in user; otherwise the login flow starts instead.
            if (AppConfig.isLogin()) {
                imageUrl?.let {
                    requestReport(it)
                }
            } else {
                goLogin()
            }
        }
        mBinding.buttonNext.clickWithTrigger {
            // Forwards the same three values under the same keys, so the next screen can read them
            // the way initView does.
            start(MotionTxtToImageActivity::class.java, Bundle().apply {
                putString(IMAGE_URL, imageUrl)
                putString(WH_RATIO_TYPE, whRatioType)
                putString(LAUNCH_TYPE, launchType)
            })
        }
    }

    /**
     * When permission is granted inside the callback, this method calls itself again; the second
     * pass finds the group granted and goes straight to the download. A plain denial is silent,
     * and only a permanent denial shows a toast.
     */
    fun downLoadImage(imageUrl: String) {
        viewModel.launch {
            if (PermissionUtils.isGroupGranted("STORAGE")) {
                downloadAndSaveImage(imageUrl)
            } else {
                requestPermission(object : PermissionUtils.FullCallback {
                    override fun onDenied(
                        permissionsDeniedForever: List<String>,
                        permissionsDenied: List<String?>
                    ) {
                        if (permissionsDeniedForever.isNotEmpty()) {
                            toastCenter(R.string.lack_of_storage)
                        }
                    }

                    override fun onGranted(permissionsGranted: List<String?>) {
                        if (PermissionUtils.isGroupGranted("STORAGE")) {
                            MessageEvent.sendEvent(1109)
                            downLoadImage(imageUrl)
                        } else {
                            toastCenter(R.string.lack_of_storage)
                        }
                    }
                }, "STORAGE")
            }
        }
    }

    /**
     * showLoading here is paired with dismissLoading on every end path, either in
     * saveImageToGallery or below when Coil's result is not a success. allowHardware(false) keeps
     * the bitmap in software memory so Bitmap.compress can read its pixels.
     */
    private suspend fun downloadAndSaveImage(imageUrl: String) {
        showLoading()
        val loader = ImageLoader(this@ImagePreviewActivity)
        val request = ImageRequest.Builder(this@ImagePreviewActivity)
            .data(imageUrl.toImageUrl())
            .allowHardware(false)
            .build()

        val result = loader.execute(request)
        if (result is SuccessResult) {
            val drawable = result.drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            saveImageToGallery(bitmap)
        } else {
            dismissLoading()
        }
    }

    /**
     * If the group is already granted, only event 1109 is sent and the callback is never called.
     * Otherwise the system request starts only when the dialog returns
     * "access_permissions_continue"; any other choice ends with no callback.
     */
    private fun requestPermission(callback: PermissionUtils.FullCallback, vararg strings: String) {
        if (PermissionUtils.isGroupGranted(*strings)) {
            MessageEvent.sendEvent(1109)
        } else {
            showAccessPermissionsDialog {
                if (it == "access_permissions_continue") {
                    PermissionUtils.permission(*strings).callback(callback).request()
                }
            }
        }
    }

    /**
     * The report sends only the uuid taken from the url. dutyUserId becomes an empty string when
     * no login data is stored.
     */
    private fun requestReport(url: String) {
        val imageUrlUuid = getImageUrlUuid(url)
        if (!imageUrlUuid.isNullOrEmpty()) {
            showReportDialog(this, layoutInflater) {
                viewModel.requestReport(
                    content = it.content,
                    dutyUserId = AppConfig.getLoginData()?.id ?: "",
                    images = listOf(imageUrlUuid),
                    reason = it.reason
                )
            }
        } else {
            toast("Image url is empty")
        }
    }

    /**
     * The file name is the current time in milliseconds, saved under Pictures as a JPEG at quality
     * 100.
     */
    private fun saveImageToGallery(bitmap: Bitmap) {
        val filename = "${System.currentTimeMillis()}.jpg"
        var stream: OutputStream? = null

        val resolver = contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )
        }

        val imageUri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // If insert returns null, no stream is opened. The elvis branch below then only dismisses
        // the loading state, with no saved-to-album toast.
        stream = imageUri?.let { resolver.openOutputStream(it) }

        stream?.use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            dismissLoading()
            toastShowTopImage(this@ImagePreviewActivity, R.mipmap.ic_saved_to_album)
        } ?: dismissLoading()
    }

    /**
     * Null results are ignored, and the success toast appears only when the returned id is
     * non-empty; any other result shows nothing.
     */
    override fun initObserve() {
        super.initObserve()
        viewModel.reportResultData.observe(this) {
            it ?: return@observe
            if (!it.id.isNullOrEmpty()) {
                toast(getString(R.string.success))
            }
        }
    }
}
