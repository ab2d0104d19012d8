/*
 * Shows a photo with two transparent drawing layers over it: one for free-hand brush strokes and
 * one for straight arrows called track lines. Each stroke is coloured by the selected action's
 * colour resource. Touches on the parent view are ignored until setSelectIndex picks an action and
 * changeState sets a state other than none. initFirst must run before drawing so that both layers
 * have bitmaps. Finished strokes and arrow endpoints go to the shared UndoReDeo singleton, and
 * showLastCanvas redraws both layers from its saved and edited data. buildBlackWhiteImg reuses
 * that redraw to make a white-on-black mask scaled to the loaded photo.
 */
package com.dorvilio.ai.ui.ptv.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.veltatix.base.utils.ImageUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ViewPtvTouchBinding
import com.dorvilio.ai.ui.ptv.data.BrushCanvasData
import com.dorvilio.ai.ui.ptv.data.BrushData
import com.dorvilio.ai.ui.ptv.data.BrushPathData
import com.dorvilio.ai.ui.ptv.data.TmpDrawData
import com.dorvilio.ai.ui.ptv.data.checkTrackPointIsNull
import com.dorvilio.ai.ui.ptv.utils.CanvasUtils
import com.dorvilio.ai.ui.ptv.utils.UndoReDeo

class PhotoToVideoView: ConstraintLayout {
    /**
     * Every constructor repeats the same setup, so each inflation path ends with the binding, both
     * image views, the slider listener and the touch listener in place.
     */
    constructor(context: Context) : super(context) {
        val from = LayoutInflater.from(context)
        val view = from.inflate(R.layout.view_ptv_touch, this)
        mBinding = ViewPtvTouchBinding.bind(view)
        brushImageview = mBinding.vViewPtvBrush
        trackImageview = mBinding.vViewPtvTrack
        // The slider value is read only at ACTION_DOWN, so moving it mid-stroke affects the next
        // stroke, not the current one.
        mBinding.vViewPtvSlider.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            nowStrokeWidth = value
        })

        setTouch()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val from = LayoutInflater.from(context)
        val view = from.inflate(R.layout.view_ptv_touch, this)
        mBinding = ViewPtvTouchBinding.bind(view)
        brushImageview = mBinding.vViewPtvBrush
        trackImageview = mBinding.vViewPtvTrack
        mBinding.vViewPtvSlider.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            nowStrokeWidth = value
        })
        setTouch()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val from = LayoutInflater.from(context)
        val view = from.inflate(R.layout.view_ptv_touch, this)
        mBinding = ViewPtvTouchBinding.bind(view)
        brushImageview = mBinding.vViewPtvBrush
        trackImageview = mBinding.vViewPtvTrack
        mBinding.vViewPtvSlider.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            nowStrokeWidth = value
        })
        setTouch()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        val from = LayoutInflater.from(context)
        val view = from.inflate(R.layout.view_ptv_touch, this)
        mBinding = ViewPtvTouchBinding.bind(view)
        brushImageview = mBinding.vViewPtvBrush
        trackImageview = mBinding.vViewPtvTrack
        mBinding.vViewPtvSlider.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            nowStrokeWidth = value
        })
        setTouch()
    }

    /**
     * Assigned only in initFirst; reaching a track move before initFirst has run throws
     * UninitializedPropertyAccessException on trackBitmap.
     */
    private lateinit var brushBitmap: Bitmap
    private lateinit var trackBitmap: Bitmap

    /**
     * Size of the photo decoded in loadImage; buildBlackWhiteImg scales the mask to it, and both
     * stay 0 until loadImage runs.
     */
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * These paints are replaced in initFirst; the canvases have no bitmap until initFirst binds
     * them to the two layer bitmaps.
     */
    private var mCurrentBrushPaint: Paint = Paint()
    private var mCurrentTrackPaint: Paint = Paint()
    private var mCurrentBrushCanvas = Canvas()
    private var mCurrentTrackCanvas = Canvas()
    private var mPath: Path = Path()

    /**
     * During brush moves startX/startY hold the previous touch point and serve as the quad control
     * point; during track moves they stay at the down point, which is the arrow's start.
     */
    private var startX = 0F
    private var endX = 0F
    private var startY = 0F
    private var endY = 0F
    /**
     * -1 means nothing is selected; touches, refreshCanvas and reset then do nothing.
     */
    private var selectIndex = -1

    private var nowStrokeWidth: Float = PAINT_STROKE_WIDTH

    private val mBinding: ViewPtvTouchBinding

    private var brushImageview: ShapeableImageView
    private var trackImageview: ShapeableImageView

    /**
     * Holds one of STATE_NONE, STATE_BRUSH or STATE_TRACK and picks which layer a touch draws on.
     */
    private var mState = STATE_NONE
    private var hasInit = false

    /**
     * ARGB_8888 keeps an alpha channel, so unpainted pixels stay transparent and the photo shows
     * through.
     */
    private fun initBitmap(
        w: Int,
        h: Int
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        return bitmap
    }

    private fun initCanvas(bitmap: Bitmap): Canvas {
        val canvas = Canvas(bitmap)
        //设置透明背景色
        canvas.drawColor(0)
        canvas.drawBitmap(bitmap, Matrix(), mCurrentBrushPaint)
        return canvas
    }

    /**
     * Brush strokes get round joins; track arrows get miter joins so their corners stay sharp.
     * Both start at PAINT_STROKE_WIDTH.
     */
    private fun initPaint(isBrush: Boolean): Paint {
        val nowPaint = Paint()
        nowPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            if (isBrush) {
                strokeJoin = Paint.Join.ROUND
            } else {
                strokeJoin = Paint.Join.MITER
            }
            strokeWidth = PAINT_STROKE_WIDTH
        }
        return nowPaint
    }

    /**
     * Merges actions into the map keyed by colour resource. For example, if it is called with
     * saved data and then edited data, a colour's entry holds the saved paths followed by the
     * edited ones.
     */
    private fun mapBrushData(
        brushMoreData: BrushData,
        brushPathDataList: MutableMap<Int, TmpDrawData>,
    ) {
        brushMoreData.brushActionDataMutableList.forEach { brushActionData ->
            if (brushActionData.isTmpRemove) {
                return@forEach
            }
            var nowBrushCanvasData = BrushCanvasData()
            // Scans the snapshots from newest to oldest and keeps the first one not undone; if all
            // are undone, a new default BrushCanvasData is used instead.
            for (canvasData in brushActionData.canvasDataMutableList.reversed()) {
                if (!canvasData.isUndo) {
                    nowBrushCanvasData = canvasData
                    break
                }
            }
            val paintColor = brushActionData.paintColor
            if (brushPathDataList.containsKey(paintColor)) {
                brushPathDataList[paintColor]?.brushPathData?.addAll(nowBrushCanvasData.brushPathData)
            } else {
                brushPathDataList[paintColor] = TmpDrawData(
                    paintColor,
                    brushActionData.uuid,
                    brushActionData.trackPoint,
                    nowBrushCanvasData.brushPathData
                )
            }
            // The first non-empty track point seen for a colour is kept, so a later action of the
            // same colour only fills it in when it is still empty by checkTrackPointIsNull.
            if (checkTrackPointIsNull(brushPathDataList[paintColor]?.trackPoint)) {
                brushPathDataList[paintColor]?.trackPoint = brushActionData.trackPoint
            }

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouch() {
        mBinding.vViewPtvParent.setOnTouchListener { view, motionEvent ->
            if (selectIndex == -1 || mState == STATE_NONE) {
                return@setOnTouchListener false
            }
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    listener?.invoke()
                    startX = motionEvent.x
                    startY = motionEvent.y
                    // Each touch starts a fresh path, so one down-move-up sequence becomes one
                    // stored BrushPathData.
                    mPath = Path()
                    mPath.moveTo(motionEvent.x, motionEvent.y)
                    if (mState == STATE_BRUSH) {
                        mCurrentBrushPaint.strokeWidth = nowStrokeWidth
                        // The action's paintColor is a colour resource id, resolved to an ARGB
                        // value through getColor.
                        val nowBrushAction = UndoReDeo.instance.get(selectIndex)
                        val color = nowBrushAction.paintColor
                        mCurrentBrushPaint.color =
                            context.resources.getColor(color, null)
                    } else if (mState == STATE_TRACK) {
                        mCurrentTrackPaint.strokeWidth = nowStrokeWidth
                        val nowBrushAction = UndoReDeo.instance.get(selectIndex)
                        val color = nowBrushAction.paintColor
                        mCurrentTrackPaint.color =
                            context.resources.getColor(color, null)
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // A brush stroke is saved as one undo entry with the width in use; a track
                    // gesture stores the down point and the release point.
                    if (mState == STATE_BRUSH) {
                        Log.e(TAG, "setTouch: 保存一次undo $selectIndex")
                        val data = BrushPathData(mPath, mCurrentBrushPaint.strokeWidth)
                        UndoReDeo.instance.add(selectIndex, data)
                    } else if (mState == STATE_TRACK) {
                        UndoReDeo.instance.setTrackPoint(
                            selectIndex,
                            startX,
                            startY,
                            motionEvent.x,
                            motionEvent.y
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    endX = motionEvent.x
                    endY = motionEvent.y
                    if (mState == STATE_BRUSH) {
                        // The previous point is the control point and the current point is the
                        // end, which smooths the stroke. The whole path is drawn again on each
                        // move without clearing the layer.
                        mPath.quadTo(
                            startX,
                            startY,
                            motionEvent.x,
                            motionEvent.y
                        )
                        mCurrentBrushCanvas.drawPath(mPath, mCurrentBrushPaint)
                        startX = motionEvent.x
                        startY = motionEvent.y
                    } else if (mState == STATE_TRACK) {
                        // The track layer is cleared and every action's arrow is redrawn. The
                        // selected one follows the finger; the others use their stored trackPoint
                        // in the order startX, startY, endX, endY.
                        mCurrentTrackCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        UndoReDeo.instance.get().brushActionDataMutableList.forEachIndexed { index, data ->
                            var nowStartX = startX
                            var nowStartY = startY
                            var nowEndX = motionEvent.x
                            var nowEndY = motionEvent.y
                            if (index != selectIndex) {
                                val selItemTrack = data.trackPoint
                                nowStartX = selItemTrack[0].toFloat()
                                nowStartY = selItemTrack[1].toFloat()
                                nowEndX = selItemTrack[2].toFloat()
                                nowEndY = selItemTrack[3].toFloat()
                            }
                            mCurrentTrackPaint.color =
                                context.resources.getColor(data.paintColor, null)
                            drawTrackLine(nowStartX, nowStartY, nowEndX, nowEndY)
                        }
                        trackImageview.setImageBitmap(trackBitmap)
                    }
                }
            }
            // The brush bitmap is already attached to its view, so invalidating is enough; the
            // track layer is refreshed by setImageBitmap instead.
            if (mState == STATE_BRUSH) {
                brushImageview.invalidate()
            }
            return@setOnTouchListener true
        }
    }




    /**
     * When canChangePaintColor is true, the paint takes the group's colour and that group's arrow
     * is drawn; when false, the paint keeps its colour and no arrow is drawn. A null group draws
     * nothing.
     */
    private fun drawPathToCanvas(
        canChangePaintColor: Boolean,
        paint: Paint,
        selectColor: Int,
        sele: TmpDrawData?,
        canvas: Canvas
    ) {
        if (canChangePaintColor) {
            paint.color = context.resources.getColor(selectColor, null)
            if (sele != null && (!checkTrackPointIsNull(sele.trackPoint))) {
                mCurrentTrackPaint.color = context.resources.getColor(selectColor, null)
                drawTrackLine(
                    sele.trackPoint[0].toFloat(),
                    sele.trackPoint[1].toFloat(),
                    sele.trackPoint[2].toFloat(),
                    sele.trackPoint[3].toFloat()
                )
            }
        }
        // Each path uses its own stored width, so the paint ends with the last path's width;
        // showLastCanvas restores it afterwards.
        sele?.brushPathData?.forEach { data ->
            paint.strokeWidth = data.brushPaintWidth
            canvas.drawPath(data.brushPath, paint)
        }
    }

    /**
     * Draws the arrow's line on the track layer, then calls CanvasUtils.drawTrangle with the same
     * endpoints and the fixed values 30 and 10.
     */
    private fun drawTrackLine(
        nowStartX: Float,
        nowStartY: Float,
        nowEndX: Float,
        nowEndY: Float
    ) {
        mCurrentTrackCanvas.drawLine(
            nowStartX,
            nowStartY,
            nowEndX,
            nowEndY,
            mCurrentTrackPaint
        )
        CanvasUtils.drawTrangle(
            mCurrentTrackCanvas, mCurrentTrackPaint, nowStartX, nowStartY, nowEndX, nowEndY,
            30, 10
        )
    }

    @SuppressLint("ResourceType")
    private fun showLastCanvas(
        paint: Paint,
        canvas: Canvas,
        canChangePaintColor: Boolean = true
    ) {
        // Clears both the target canvas and the track layer, then merges saved data before edited
        // data. Every colour group except the selected one is drawn, and the selected colour is
        // drawn at the last map entry so it lands on top. With groups A, B, C and B selected, the
        // order is A, then C, then B.
        Log.e(TAG, "showLastCanvas: 清空画布 ")
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        mCurrentTrackCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val nowStrokeWidth = paint.strokeWidth
        val defaultBrushData = UndoReDeo.instance.getSuccessData()
        val changeBrushData = UndoReDeo.instance.get()
        Log.e(TAG, "showLastCanvas: 默认的 ${defaultBrushData}")
        Log.e(TAG, "showLastCanvas: 编辑的 ${changeBrushData}")
        var curIndex = 0
        val tmpDrawData = mutableMapOf<Int, TmpDrawData>() //选中后需要单独展示创建
        // get(selectIndex) runs even when the index is -1; refreshCanvas guards against that and
        // catches any exception.
        val selPaintColor = UndoReDeo.instance.get(selectIndex).paintColor
        mapBrushData(defaultBrushData, tmpDrawData)
        mapBrushData(changeBrushData, tmpDrawData)
        val mapSize = tmpDrawData.size
        tmpDrawData.forEach { (paintColor, sele) ->
            if (paintColor != selPaintColor) { //把点选的放到最下面 这样展示的是全的颜色
                drawPathToCanvas(canChangePaintColor, paint, paintColor, sele, canvas)
            }
            if (mapSize == curIndex + 1) {
                drawPathToCanvas(
                    canChangePaintColor,
                    paint,
                    selPaintColor,
                    tmpDrawData[selPaintColor],
                    canvas
                )
            }
            curIndex++
        }
        // Restores the width that drawPathToCanvas overwrote per path, so the next touch stroke is
        // not affected.
        paint.strokeWidth = nowStrokeWidth
        brushImageview.invalidate()
        trackImageview.invalidate()
    }

    /**
     * Builds a fresh bitmap at the stored data size and redraws all strokes in white with
     * canChangePaintColor off. This also clears and redraws the track layer and invalidates both
     * views.
     */
    fun buildBlackWhiteImg(): Bitmap {
        val uData = UndoReDeo.instance.get()
        val paint = initPaint(true)
        val nowBitmap =
            initBitmap(uData.bitmapWidth, uData.bitmapHeight)
        val nowCanvas = Canvas(nowBitmap)
        nowCanvas.drawColor(Color.BLACK)
        nowCanvas.drawBitmap(nowBitmap, Matrix(), paint)
        paint.color = Color.WHITE
        Log.e(TAG, "buildBlackWhiteImg 11: ${uData.brushActionDataMutableList.size}")
        // Each pass clears and redraws the same content, so the result matches a single pass; with
        // an empty action list nothing is drawn.
        uData.brushActionDataMutableList.forEach {
            Log.e(TAG, "buildBlackWhiteImg 22: ${it.canvasDataMutableList.size}")
            showLastCanvas(paint, nowCanvas, false)
        }
        // showLastCanvas cleared the black fill to transparent, so DST_OVER paints black again
        // behind the white strokes.
        nowCanvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER)
        Log.e(TAG, "buildBlackWhiteImg: $nowBitmap")
        val matrix = Matrix()
        // Scales from the stored size to the photo size. For example, stored 1000×500 and photo
        // 2000×1000 give rates 2 and 2, and the output is 2000×1000.
        val wRate = bitmapWidth * 1F / uData.bitmapWidth
        val hRate = bitmapHeight * 1F / uData.bitmapHeight
        matrix.postScale(wRate, hRate)
        val bitmap = Bitmap.createBitmap(
            nowBitmap,
            0,
            0,
            uData.bitmapWidth,
            uData.bitmapHeight,
            matrix,
            true
        )
        Log.e(TAG, "buildBlackWhiteImg: ${bitmap.width}   ${bitmap.height}")
        return bitmap
    }

    /**
     * Hides the slider for STATE_NONE and shows it otherwise, then redraws in colour through
     * refreshCanvas.
     */
    fun changeState(state: Int) {
        mState = state
        if (state == STATE_NONE) {
            mBinding.vViewPtvSlider.visibility = View.GONE
        } else {
            mBinding.vViewPtvSlider.visibility = View.VISIBLE
        }
        refreshCanvas()
    }


    /**
     * Runs only once because of hasInit. The layer size comes from UndoReDeo when this first runs
     * and is not updated by later calls.
     */
    fun initFirst() {
        if (hasInit) {
            return
        }
        hasInit = true
        mCurrentBrushPaint = initPaint(true)
        mCurrentTrackPaint = initPaint(false)
        val point = UndoReDeo.instance.getBitmapWidthAndHeight()
        brushBitmap = initBitmap(point.x, point.y)
        brushImageview.setImageBitmap(brushBitmap)
        mCurrentBrushCanvas = initCanvas(brushBitmap)
        trackBitmap = initBitmap(point.x, point.y)
        trackImageview.setImageBitmap(trackBitmap)
        mCurrentTrackCanvas = initCanvas(trackBitmap)
    }

    /**
     * Records the decoded size, which buildBlackWhiteImg later uses as its scaling target.
     */
    fun loadImage(imageUrl: String) {
        val bitmap =
            ImageUtils.decodeBitmap(imageUrl, BitmapFactory.Options(), context)
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        val width = bitmap.width
        val height = bitmap.height
        Log.e(
            TAG,
            "loadImage: $imageUrl bitmap: $bitmap width $width height: $height"
        )
        mBinding.vViewPtvImg.setImageBitmap(bitmap)
    }

    /**
     * If the redraw throws, for example on an index UndoReDeo cannot resolve, the brush layer is
     * just cleared and the track layer is left as showLastCanvas left it.
     */
    fun refreshCanvas() {
        if (selectIndex != -1) {
            try {
                showLastCanvas(mCurrentBrushPaint, mCurrentBrushCanvas)
            } catch (e: Exception) {
                mCurrentBrushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            }
        }
    }

    /**
     * UndoReDeo.instance.resetByIndex runs on the selected action, and the layers are then redrawn
     * from the store.
     */
    fun reset() {
        if (selectIndex != -1) {
            UndoReDeo.instance.resetByIndex(selectIndex)
            refreshCanvas()
        }
    }


    /**
     * Checks undo/redo availability for the chosen action, shows the slider and redraws. The
     * redraw repeats once per action with the same result, and nothing is redrawn when the list is
     * empty.
     */
    fun setSelectIndex(index: Int) {
        selectIndex = index
        val brushActionData = UndoReDeo.instance.get(index)
        Log.e(TAG, "setSelectIndex brushActionData: ${Gson().toJson(brushActionData)}")
        UndoReDeo.instance.checkCanUndoRedo(brushActionData)
        mBinding.vViewPtvSlider.visibility = View.VISIBLE

        val mBrushData = UndoReDeo.instance.get()

        mBrushData.brushActionDataMutableList.forEach { brushActionData ->
            showLastCanvas(mCurrentBrushPaint, mCurrentBrushCanvas)
        }
    }

    companion object {
        const val TAG = "PhotoToVideoView"

        const val PAINT_STROKE_WIDTH = 50F
        const val STATE_NONE = 0
        const val STATE_BRUSH = 1
        const val STATE_TRACK = 2
    }

    /**
     * Invoked at each ACTION_DOWN that the touch listener accepts, before the stroke starts.
     */
    var listener:(() -> Unit)? = null
}
