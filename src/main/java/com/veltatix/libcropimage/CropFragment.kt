/*
 * Shows a picture with a movable crop frame and writes the framed part to a new JPEG in the cache.
 * onCreateView decodes the picture from the path argument at a reduced size, builds a CropView
 * whose frame is fitted to the ratio argument, and adds OK and optional cancel buttons. Dragging
 * moves the frame in picture pixels, kept inside the picture. OK cuts the frame, saves it and
 * reports it to the listener. The listener must be set before the view is created to hear of the
 * preview, and it is not kept across recreation.
 */
package com.veltatix.libcropimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.veltatix.libcropimage.bean.CropPictureInfo
import com.veltatix.libcropimage.bean.TopMediaInfo
import java.io.File
import java.util.UUID

/**
 * Crops a picture: the frame at the given ratio ("w:h" or width/height; none keeps the whole
 * picture) is dragged over it, and confirming writes the cut to the cache as a JPEG.
 */
class CropFragment : Fragment() {

    /**
     * The fragment calls onPreviewSuccess once a picture is decoded, onCropReturn from cancel, and
     * onCropSuccess after the JPEG is written.
     */
    interface CropResultListener {
        fun onPreviewSuccess(topMediaInfo: TopMediaInfo?)
        fun onCategoryChecked(tabIndex: Int)
        fun onCropReturn()
        fun onCropSuccess(cropPictureInfo: CropPictureInfo?)
    }

    private var listener: CropResultListener? = null
    /**
     * This is held only between onCreateView and onDestroyView; confirm does nothing while it is
     * null.
     */
    private var cropView: CropView? = null

    fun setOnCropResultListener(listener: CropResultListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val path = requireArguments().getString(ARG_PATH)
        // A missing path or an unreadable file leaves bitmap null, which disables OK and makes the
        // view draw nothing.
        val bitmap = path?.let { decode(it) }
        val crop = CropView(context, bitmap, CropUtils.parseRatio(requireArguments().getString(ARG_RATIO)))
        cropView = crop
        val buttons = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            if (requireArguments().getBoolean(ARG_CAN_RETURN)) {
                addView(Button(context).apply {
                    setText(android.R.string.cancel)
                    setOnClickListener { listener?.onCropReturn() }
                })
            }
            addView(Button(context).apply {
                setText(android.R.string.ok)
                // With no picture there is nothing to cut.
                isEnabled = bitmap != null
                setOnClickListener { confirm(path) }
            })
        }
        if (bitmap != null && path != null) listener?.onPreviewSuccess(TopMediaInfo(path))
        return FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the buttons lie over the picture at the
            // bottom.
            addView(crop, FrameLayout.LayoutParams(-1, -1))
            addView(buttons, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        }
    }

    override fun onDestroyView() {
        cropView = null
        super.onDestroyView()
    }

    private fun confirm(originPath: String?) {
        val cut = cropView?.crop() ?: return
        val dir = File(requireContext().cacheDir, "crop").apply { mkdirs() }
        // A random name keeps each crop from overwriting an earlier one.
        val file = File(dir, "${UUID.randomUUID()}.jpg")
        file.outputStream().use { cut.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The size is that of the decoded, possibly sampled picture, not of the file at the
        // original path.
        listener?.onCropSuccess(CropPictureInfo(file.absolutePath, cut.width, cut.height, originPath))
    }

    /** Reads the picture at most 2048 px on its longer side. */
    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // This doubles sample until the longer side fits. Example: 5000 px gives 2500 at 2, then
        // 1250 at 4, so sample is 4. An unreadable file reports -1 sides and keeps sample at 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** The picture fitted in the view, with the crop frame (in the picture's pixels) over it. */
    private class CropView(context: Context, private val bitmap: Bitmap?, ratio: Float?) : View(context) {
        /**
         * The frame is in the bitmap's pixels, not the view's, so cropping needs no conversion.
         */
        private val frame = RectF()
        private val matrix = Matrix()
        /**
         * onDraw sets this; touch moves divide by it to turn view pixels into picture pixels, and
         * it stays 1 until the first draw.
         */
        private var scale = 1f
        private var lastX = 0f
        private var lastY = 0f
        private val framePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = 4f
        }
        private val shadePaint = Paint().apply { color = 0x99000000.toInt() }

        init {
            if (bitmap != null) {
                val width = bitmap.width.toFloat()
                val height = bitmap.height.toFloat()
                val frameRatio = ratio ?: (width / height)
                // This is the largest frame of that ratio inside the picture. Example: a 2000x1500
                // picture at 0.5625 gives min(2000, 843.75), so 843.75x1500, offset 578.125 across
                // and 0 down.
                val frameWidth = minOf(width, height * frameRatio)
                val frameHeight = frameWidth / frameRatio
                frame.set(0f, 0f, frameWidth, frameHeight)
                frame.offset((width - frameWidth) / 2, (height - frameHeight) / 2)
            }
        }

        fun crop(): Bitmap? = bitmap?.let {
            // Truncating left and top can add up to a pixel, so the width and height are capped to
            // stay inside the bitmap.
            Bitmap.createBitmap(it, frame.left.toInt(), frame.top.toInt(),
                frame.width().toInt().coerceAtMost(it.width - frame.left.toInt()),
                frame.height().toInt().coerceAtMost(it.height - frame.top.toInt()))
        }

        override fun onDraw(canvas: Canvas) {
            val picture = bitmap ?: return
            // This fits the whole picture in the view. Example: a 1080x1920 view and a 2000x1500
            // picture give scale 0.54 and a 555 px gap above.
            scale = minOf(width.toFloat() / picture.width, height.toFloat() / picture.height)
            matrix.setScale(scale, scale)
            matrix.postTranslate((width - picture.width * scale) / 2, (height - picture.height * scale) / 2)
            canvas.drawBitmap(picture, matrix, null)
            val shown = RectF(frame).also { matrix.mapRect(it) }
            val all = RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat()).also { matrix.mapRect(it) }
            // Four bands shade the picture outside the frame without overlapping each other.
            canvas.drawRect(all.left, all.top, all.right, shown.top, shadePaint)
            canvas.drawRect(all.left, shown.bottom, all.right, all.bottom, shadePaint)
            canvas.drawRect(all.left, shown.top, shown.left, shown.bottom, shadePaint)
            canvas.drawRect(shown.right, shown.top, all.right, shown.bottom, shadePaint)
            canvas.drawRect(shown, framePaint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val picture = bitmap ?: return false
            when (event.actionMasked) {
                // A down only records the position below, so the first move is measured from the
                // touch point.
                MotionEvent.ACTION_DOWN -> Unit
                MotionEvent.ACTION_MOVE -> {
                    // Clamping keeps the frame inside the picture. Example: with left 100 and
                    // right 900 in a 1000 px picture, dx stays within -100 to 100.
                    val dx = ((event.x - lastX) / scale).coerceIn(-frame.left, picture.width - frame.right)
                    val dy = ((event.y - lastY) / scale).coerceIn(-frame.top, picture.height - frame.bottom)
                    frame.offset(dx, dy)
                    invalidate()
                }
                else -> return true
            }
            lastX = event.x
            lastY = event.y
            return true
        }
    }

    companion object {
        private const val ARG_PATH = "arg_path"
        private const val ARG_RATIO = "arg_ratio"
        private const val ARG_CAN_RETURN = "arg_can_return"

        /**
         * A crop of the picture at [path] at [ratio]; [canReturn] shows the back button. This
         * view crops pictures at one ratio, so the other choices its callers pass ([ratioList],
         * [fromPage], [isVideo], [credits]) are not read.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            path: String?, ratio: String?, ratioList: ArrayList<String>?, fromPage: String?,
            canReturn: Boolean, isVideo: Boolean, credits: Double,
        ) = CropFragment().apply {
            // Arguments survive recreation, so onCreateView reads path, ratio and cancel from here
            // rather than from fields.
            arguments = Bundle().apply {
                putString(ARG_PATH, path)
                putString(ARG_RATIO, ratio)
                putBoolean(ARG_CAN_RETURN, canReturn)
            }
        }
    }
}
