/*
 * Takes a photo or video with the system camera once camera permission is settled, then turns the
 * captured or cropped file into a CropMediaData for photoCallback. openCameraCheckPermission
 * stores the effect settings and the crop flag, then handles permission, and openCamera builds a
 * DCIM file path and starts the capture with request code 1001. The host activity must forward its
 * results to onActivityResult. A capture result goes straight to the callback or through
 * afterCapture. afterCapture either crops in process through CropUtils or starts CropActivity with
 * request code 111, whose result comes back through onActivityResult too. mCapturePath and
 * effectSetting carry state from one call to the next.
 */
package com.dorvilio.ai.util.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import com.veltatix.base.bean.CropMediaData
import com.veltatix.base.manager.AppManager
import com.veltatix.base.utils.VivaLog
import com.veltatix.libcropimage.CropActivity
import com.veltatix.libcropimage.CropUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.common.Constant
import com.dorvilio.ai.network.bean.EffectSetting
import com.dorvilio.ai.util.CommonDialogCallback
import com.dorvilio.ai.util.CommonDialogData
import com.dorvilio.ai.util.Utils
import com.dorvilio.ai.util.permission.PermissionCallback
import com.dorvilio.ai.util.permission.PermissionConfig
import com.dorvilio.ai.util.permission.PermissionManager
import com.dorvilio.ai.util.showShapeBlurDialog
import java.io.File
import java.util.ArrayList
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * An mMediaTagType of 1 selects video capture with a .mp4 file, and any other value selects image
 * capture with a .jpg file. photoCallback receives each finished result.
 */
class TakePhotoPresenter(
    private val activity: AppCompatActivity,
    private val mMediaTagType: Int,
    private val photoCallback: (CropMediaData) -> Unit,
) {

    /**
     * Runs the same permission gate as the instance method, but calls onOpenCamera instead of
     * opening the camera, and it stores no state.
     */
    companion object {
        @JvmStatic
        fun openCameraCheckPermission(
            activity: AppCompatActivity,
            onOpenCamera: () -> Unit,
        ) {
            // When permission is already granted, the action runs at once with no dialog.
            if (PermissionManager.isCameraGranted()) {
                onOpenCamera.invoke()
                return
            }
            // When permission is permanently denied, the only way on is the app settings screen,
            // offered by the right button. The left button does nothing here.
            if (PermissionManager.isPermissionPermanentlyDenied(activity, PermissionManager.PermissionType.CAMERA)) {
                val contentText = activity.getString(R.string.camera_access_info)
                val newContentText = Utils.replaceDorvilioBrandIfNeeded(activity, contentText)
                val refuse = activity.getString(R.string.refuse)
                val giveAccess = activity.getString(R.string.give_access)
                activity.showShapeBlurDialog(
                    CommonDialogData(
                        newContentText,
                        leftBtn = refuse,
                        rightBtn = giveAccess,
                        imgResId = R.mipmap.ic_dialog_camera
                    ),
                    object : CommonDialogCallback {
                        override fun onLeftButtonClick() {
                        }
                        override fun onRightButtonClick() {
                            PermissionManager.openAppSettings(activity)
                        }
                    }
                )
            } else {
                PermissionManager.markRequestedPermission(activity, PermissionManager.PermissionType.CAMERA)
                // The rationale dialog is shown only when Constant.isFlavorHidream() returns true.
                val permissionConfig = PermissionConfig(showRationaleDialog = Constant.isFlavorHidream())
                PermissionManager.requestCamera(
                    activity,
                    object : PermissionCallback {
                        override fun onGranted() {
                            onOpenCamera.invoke()
                        }

                        // Denials are ignored, so onOpenCamera is never called and the caller gets
                        // no signal.
                        override fun onDeniedTemporary(permissions: MutableList<String>) {
                        }

                        override fun onDeniedForever(permissions: MutableList<String>) {
                        }
                    },
                    permissionConfig
                )
            }
        }
    }

    /**
     * Set on each openCameraCheckPermission call. Its isCrop and whRatioList decide how a capture
     * result is handled.
     */
    private var effectSetting: EffectSetting? = null
    private val TAG = "TakePhotoPresenter"
    /**
     * Matched in onActivityResult to find a camera result. Crop results use 111 instead.
     */
    private val TAKE_PHOTO_REQUEST_CODE = 1001
    /**
     * Written only after a content URI has been built for the new file. If a later launch fails,
     * this still holds the previous path.
     */
    private var mCapturePath: String? = null
    private var mCaptureUri: Uri? = null
    private var mSelectedMedia: CropMediaData? = null
    /**
     * When true and ratios exist, afterCapture crops in process instead of opening CropActivity.
     */
    private var rightNowWhenNeedCrop = false

    fun openCameraCheckPermission(
        effectSetting: EffectSetting? = null,
        rightNowWhenNeedCrop: Boolean = false
    ) {
        // Both values are stored before the permission check, because openCamera may run later
        // from the asynchronous onGranted callback and reads them then.
        this.effectSetting = effectSetting
        this.rightNowWhenNeedCrop = rightNowWhenNeedCrop
        if (PermissionManager.isCameraGranted()) {
            openCamera()
            return;
        }
        if (PermissionManager.isPermissionPermanentlyDenied(activity, PermissionManager.PermissionType.CAMERA)) {
            val contentText = activity.getString(R.string.camera_access_info)
            val newContentText = Utils.replaceDorvilioBrandIfNeeded(activity, contentText)
            val refuse = activity.getString(R.string.refuse)
            val giveAccess = activity.getString(R.string.give_access)
            activity.showShapeBlurDialog(
                CommonDialogData(
                    newContentText,
                    leftBtn = refuse,
                    rightBtn = giveAccess,
                    imgResId = R.mipmap.ic_dialog_camera
                ),
                object : CommonDialogCallback {
                    override fun onLeftButtonClick() {
                    }
                    override fun onRightButtonClick() {
                        PermissionManager.openAppSettings(activity)
                    }
                }
            )
        } else {
            PermissionManager.markRequestedPermission(activity, PermissionManager.PermissionType.CAMERA)
            val permissionConfig = PermissionConfig(showRationaleDialog = Constant.isFlavorHidream())
            PermissionManager.requestCamera(
                activity,
                object : PermissionCallback {
                    override fun onGranted() {
                        openCamera()
                    }

                    override fun onDeniedTemporary(permissions: MutableList<String>) {
                    }

                    override fun onDeniedForever(permissions: MutableList<String>) {
                    }
                },
                permissionConfig
            )
        }
    }

    private fun openCamera() {
        val intent: Intent
        // The resulting path looks like "<external
        // storage>/DCIM/<packageName>/<currentTimeMillis>.jpg", or ".mp4" for video.
        val photoPath: String = if (mMediaTagType == 1) {
            intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            (Environment.getExternalStorageDirectory().toString() + File.separator
                + Environment.DIRECTORY_DCIM + "/" + com.veltatix.base.utils.Utils.getApp().packageName
                + File.separator + System.currentTimeMillis() + ".mp4")
        } else {
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            (Environment.getExternalStorageDirectory().toString() + File.separator
                + Environment.DIRECTORY_DCIM + "/" + com.veltatix.base.utils.Utils.getApp().packageName
                + File.separator + System.currentTimeMillis() + ".jpg")
        }

        val photoFile = File(photoPath)
        // The camera app writes into this file through EXTRA_OUTPUT, so the DCIM/<packageName>
        // folder is created first if it is missing.
        photoFile.parentFile?.let { parentDir ->
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
        }

        // A null result means no installed app handles the capture intent. In that case the
        // failure is only logged.
        if (intent.resolveActivity(activity.packageManager) != null) {
            try {
                // The authority string must match a FileProvider declared for the app.
                // getUriForFile throws for a file outside that provider's paths, and the catch
                // below handles it.
                val photoURI = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    photoFile
                )
                mCapturePath = photoPath
                mCaptureUri = photoURI
                // These flags let the camera app write to the content URI and read it back.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
            } catch (e: Exception) {
                if (VivaLog.getLogLevel() <= Log.ERROR){Log.e(TAG, "Failed to open camera: ${e.message}")}
                e.printStackTrace()
            }
        } else {
            if (VivaLog.getLogLevel() <= Log.ERROR){Log.e(TAG, "No camera app found to handle the intent")}
        }
    }

    /**
     * Handle the result of the activity
     * @param requestCode The request code
     * @param resultCode The result code
     * @param data The intent
     * @return Whether the event needs to be handled
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Any non-OK result, including a cancelled capture or crop, returns false before the
        // request code is even checked.
        if (resultCode != Activity.RESULT_OK) {
            return false
        }
        // A capture returns no file in data, since the output location came from EXTRA_OUTPUT, so
        // the stored mCapturePath is used. This branch returns true even when mCapturePath is
        // null.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            VivaLog.getLogLevel()
            mCapturePath?.let {
                // With cropping on, the result goes to afterCapture, which acts only on images. A
                // video capture (mMediaTagType 1) therefore reaches no callback on this path.
                if (effectSetting != null && effectSetting!!.isCrop){
                    afterCapture(it, mMediaTagType != 1)
                }else{
                    // Without cropping, the captured file is passed on unchanged. The display name
                    // is the bare file name: "/x/DCIM/p/123.jpg" gives "123.jpg".
                    val cropMediaData = CropMediaData()
                        .setOriginPath(it, UUID.randomUUID().toString())
                        .setId(UUID.randomUUID().hashCode())
                        .setPath(it)
                        .setDate(System.currentTimeMillis())
                        .setDisplayName(it.substring(it.lastIndexOf(File.separator) + 1))
                        .setType(2)
                        .setRatioType("ratio") as CropMediaData
                    try {
                        dealCropResult(cropMediaData)
                    } catch (e: ClassNotFoundException) {
                        throw RuntimeException(e)
                    }
                }
            }
            return true
        }
        // Only the crop result below needs data, because it reads its paths from the intent
        // extras.
        if (data == null) {
            return false
        }
        // 111 is the request code afterCapture uses for CropActivity. The extras "CropPath",
        // "OriginPath", "ratio_type" and "ratio" are read from its result.
        if (111 == requestCode) {
            val cropPath = data.getStringExtra("CropPath")
            val originPath = data.getStringExtra("OriginPath")
            val ratioType = data.getStringExtra("ratio_type")
            // An empty or missing crop path still consumes the result by returning true, but
            // invokes no callback.
            if (cropPath.isNullOrEmpty()) {
                return true
            }
            val ratio = data.getStringExtra("ratio")
            try {
                dealCropResult(
                    CropMediaData()
                        .setOriginPath(originPath, UUID.randomUUID().toString())
                        .setId(UUID.randomUUID().hashCode())
                        .setPath(cropPath)
                        .setDate(System.currentTimeMillis())
                        .setDisplayName(cropPath.substring(cropPath.lastIndexOf(File.separator) + 1))
                        .setType(2)
                        .setRatio(ratio)
                        .setRatioType(ratioType) as CropMediaData
                )
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(e)
            }
            return true
        }
        return false
    }

    /**
     * Does nothing for non-images. For an image it takes one of two routes: an in-process crop
     * right away, or a hand-off to CropActivity.
     */
    private fun afterCapture(capturePath: String, isImage: Boolean) {
        val bundle = Bundle()
        if (isImage) {
            // The immediate route needs both rightNowWhenNeedCrop and a non-empty ratio list.
            // Without either, the image goes to CropActivity.
            if (rightNowWhenNeedCrop && effectSetting?.whRatioList?.isNotEmpty() == true) {
                if (effectSetting?.isCrop == true) {
                    cropRightNow(capturePath, effectSetting!!.whRatioList!!)
                } else {
                    doOnNext(capturePath, capturePath, "keep")
                }
            } else {
                // CropActivity receives the original path and a source tag. Its result comes back
                // to onActivityResult under request code 111.
                bundle.putString("OriginPath", capturePath)
                bundle.putString("from_page_create_anime", "from_page_wink_preview")
                // An empty ratio list counts as null, so "whRatioData" is put into the bundle only
                // when there is at least one ratio.
                val ratioList =
                    if (effectSetting?.whRatioList?.isNotEmpty() == true) effectSetting!!.whRatioList else null
                if (ratioList != null && ratioList.isNotEmpty()) {
                    val arrayListRatio = ArrayList<String>()
                    arrayListRatio.addAll(effectSetting!!.whRatioList!!)
                    bundle.putStringArrayList("whRatioData", arrayListRatio)
                }
                AppManager.getInstance().jumpActivityForResult(
                    activity,
                    CropActivity::class.java,
                    bundle,
                    111
                )
            }
        }
    }

    private fun cropRightNow(originPath: String, mWhRatioData: List<String>) {
        // CropUtils reports the output path and the chosen ratio. The lambda returns null only to
        // satisfy the callback's return type, and doOnNext moves the work to the UI thread.
        CropUtils.cropBitmap(originPath, mWhRatioData, { path, ratio ->
            doOnNext(originPath, path!!, ratio!!)
            null
        })
    }

    private fun doOnNext(originPath: String, newPath: String, ratio: String) {
        // The state is below CREATED only once the activity is destroyed or not yet created. In
        // that case the result is dropped and photoCallback is not called.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            activity.runOnUiThread {
                try {
                    // The display name is the last path segment, so "/a/DCIM/p/55.jpg" gives
                    // "55.jpg". A new UUID is used for both the origin key and the id.
                    val cropMediaData = CropMediaData()
                        .setOriginPath(originPath, UUID.randomUUID().toString())
                        .setId(UUID.randomUUID().hashCode())
                        .setPath(newPath)
                        .setDate(System.currentTimeMillis())
                        .setDisplayName(newPath.substring(newPath.lastIndexOf(File.separator) + 1))
                        .setType(2)
                        .setRatio(ratio)
                        .setRatioType("ratio") as CropMediaData
                    dealCropResult(cropMediaData)
                } catch (e: Exception) {
                    // Any exception, including one thrown from photoCallback, is printed and
                    // swallowed on the UI thread.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun dealCropResult(mediaData: CropMediaData) {
        // This is the only place mSelectedMedia is written. It records the latest result just
        // before photoCallback receives the same object.
        mSelectedMedia = mediaData
        photoCallback.invoke(mediaData)
    }
}
