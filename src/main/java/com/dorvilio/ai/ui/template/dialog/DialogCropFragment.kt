/*
 * Shows a full-screen, frameless dialog that hosts a CropFragment to crop one media item and
 * returns the crop to the caller. newInstance packs the slot index, media and credits into
 * arguments, and onCreate reads them back. onViewCreated then builds the child CropFragment from
 * the media's source path and attaches a result callback. On a successful crop the callback builds
 * a new CropMediaData from the crop output, and on the next view message it passes that, with the
 * slot index, to onResultListener and dismisses. The listener lives only in a field, not in the
 * arguments, so a recreated instance has none until a caller sets it again.
 */
package com.dorvilio.ai.ui.template.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import com.veltatix.base.bean.CropMediaData
import com.veltatix.libcropimage.CropFragment
import com.veltatix.libcropimage.bean.CropPictureInfo
import com.veltatix.libcropimage.bean.TopMediaInfo
import com.dorvilio.ai.R

/**
 * 弹窗版裁剪 Fragment，复用 CropFragment 裁剪逻辑。
 */
class DialogCropFragment : DialogFragment() {

    /**
     * Stays -1 until onCreate reads it from the arguments; it is handed back unchanged with the
     * result so the caller knows which slot was cropped.
     */
    var slotIndex: Int = -1
    private var mediaData: CropMediaData? = null
    /**
     * -1.0 means no credits were supplied; onCropSuccess turns it into a whole number.
     */
    private var credits: Double = -1.0
    /**
     * Holds the attached child only while the view exists; onDestroyView clears it.
     */
    private var cropFragment: CropFragment? = null
    var onResultListener: ((Int, CropMediaData) -> Unit)? = null

    companion object {
        private const val ARG_INDEX = "arg_index"
        private const val ARG_MEDIA = "arg_media"
        private const val ARG_CREDITS = "arg_credits"

        /**
         * Values travel through the arguments Bundle rather than constructor fields, so the system
         * can restore them when it recreates the fragment.
         */
        fun newInstance(index: Int, mediaData: CropMediaData, credits: Double = -1.0) =
            DialogCropFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_INDEX, index)
                    putParcelable(ARG_MEDIA, mediaData)
                    putDouble(ARG_CREDITS, credits)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the frameless translucent style to
        // apply.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        // With no arguments every field keeps its default, mediaData stays null, and the crop
        // container is left empty.
        arguments?.let {
            slotIndex = it.getInt(ARG_INDEX, -1)
            mediaData = it.getParcelable(ARG_MEDIA)
            credits = it.getDouble(ARG_CREDITS, -1.0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_crop_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCropFragment()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    private fun initCropFragment() {
        val media = mediaData ?: return

        // A media item that came out of an earlier crop carries the uncropped image in originPath,
        // so cropping it again starts from the original rather than from the previous result.
        val sourcePath = media.originPath ?: media.path
        val fragment = CropFragment.newInstance(
            sourcePath,
            media.ratio,
            null,
            null,
            true,
            false,
            credits
        )
        // The callback is attached before the transaction so no result can arrive without a
        // handler.
        fragment.setOnCropResultListener(TemplateCropResultCallback())

        // commitNow attaches the child synchronously, and replace swaps out any child already in
        // the container instead of stacking a second one.
        childFragmentManager.beginTransaction()
            .replace(R.id.crop_fragment_container, fragment)
            .commitNow()
        cropFragment = fragment
    }

    override fun onDestroyView() {
        cropFragment = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so layout happens here; it is drawn
        // edge to edge across the whole screen, including behind the system bars.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(dialog?.window!!, false)
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            window.addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.addFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 裁剪结果委托给外部的 onResultListener，然后 dismiss 弹窗。
     */
    private inner class TemplateCropResultCallback : CropFragment.CropResultListener {
        override fun onPreviewSuccess(topMediaInfo: TopMediaInfo?) {
            // A null preview is ignored, and the toast is skipped when the fragment is detached
            // and has no context.
            if (topMediaInfo == null) return
            context?.let {
                Toast.makeText(it, R.string.small_med_crop_successful, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCategoryChecked(tabIndex: Int) {}

        override fun onCropReturn() {
            // Leaving the crop screen closes the dialog without calling onResultListener.
            dismissAllowingStateLoss()
        }

        override fun onCropSuccess(cropPictureInfo: CropPictureInfo?) {
            if (cropPictureInfo == null) return
            val context = context ?: return

            // Width over height, e.g. a 1080 x 1920 crop gives 1080 / 1920 = 0.5625.
            val scale = cropPictureInfo.cropPioctureWidth
                .toFloat() / cropPictureInfo.cropPioctureHeight.toFloat()

            // Only positive credits are kept, rounded half up: 2.5 becomes 3, 0.4 becomes 0, and
            // the -1.0 default becomes 0.
            val creditsInt = if (credits > 0 && credits != -1.0) Math.round(credits).toInt() else 0

            val resultData = CropMediaData(
                originPath = cropPictureInfo.originalPicturePath,
                path = cropPictureInfo.cropPicturePath,
                ratio = scale,
                credits = creditsInt
            )
            // 延迟回调，避免 FragmentManager 竞态
            view?.post {
                // If the view was already gone no callback is posted at all; if no listener is
                // set, the dialog is still dismissed.
                onResultListener?.invoke(slotIndex, resultData)
                dismissAllowingStateLoss()
            }
        }
    }

    fun setOnCropResultListener(listener: (Int, CropMediaData) -> Unit) {
        this.onResultListener = listener
    }
}
