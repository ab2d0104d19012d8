/*
 * Lets the user paint brush masks and draw motion tracks over an image, then saves a
 * black-and-white mask image and hands it, with track points, to a preview screen. initView reads
 * the incoming bundle and wires every button. changeViewState switches between normal, brush and
 * track modes and rebuilds the row of brush buttons from the shared UndoReDeo singleton. Once
 * layout has run, it resizes the canvas and initialises UndoReDeo with that size before the canvas
 * is set up. UndoReDeo's listener keeps the canvas and the undo and redo buttons in step, and
 * onDestroy releases the singleton.
 */
package com.dorvilio.ai.ui.ptv

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.google.gson.Gson
import com.veltatix.base.utils.BarUtils
import com.veltatix.base.utils.ImageUtils
import com.veltatix.base.utils.ScreenUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityPhotoToVideoBinding
import com.dorvilio.ai.ui.ptv.data.BrushActionData
import com.dorvilio.ai.ui.ptv.utils.UndoReDeo
import com.dorvilio.ai.ui.ptv.view.PhotoToVideoBrushView
import com.dorvilio.ai.util.start
import java.util.UUID

class PhotoToVideoActivity : BaseResultActivity<PhotoToVideoViewModel, ActivityPhotoToVideoBinding>() {

    companion object {
        const val TAG = "PhotoToVideoActivity"
        /**
         * Mode values stored in viewModel.mState and passed to vP2vView.changeState.
         */
        const val STATE_NORMAL = 0      //正常状态
        const val STATE_BRUSH = 1       //画笔状态
        const val STATE_TRACK = 2       //轨迹状态
        /**
         * These keys are used both to read the incoming bundle and to build the bundle sent to the
         * preview screen.
         */
        const val IMAGE_URL = "image_url"
        const val WH_RATIO_TYPE = "wh_ratio_type"

    }

    /**
     * If this stays empty after reading the bundle, initView finishes the activity at once.
     */
    private var imageUrl = ""
    /**
     * Compared against "9:16", "16:9" and "1:1" in setP2vViewLayout; any other text gives a square
     * canvas.
     */
    private var whRatioType = ""
    /**
     * Stays -1 until initView reads the screen width; setP2vViewLayout relies on it being set.
     */
    private var screenWidth = -1
    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            imageUrl = bundle.getString(IMAGE_URL) ?: ""
            // String interpolation turns a missing value into the text "null", which matches no
            // ratio and so falls back to 1:1.
            whRatioType = "${bundle.getString(WH_RATIO_TYPE)}"
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Log.e(TAG, "initView: imageUrl is null")
            finish()
            return
        }
        screenWidth = ScreenUtils.getScreenWidth()
        // When this flag is true, any event the canvas reports through its listener hides the
        // guide animation.
        val hasShowGif = viewModel.getGifState(this)
        mBinding.apply {
            (vP2vTitle.layoutParams as ConstraintLayout.LayoutParams).height = BarUtils.getStatusBarHeight()
            if (hasShowGif) {
                vP2vView.listener = {
                    vP2vGuide.hideGif()
                }
            }

            // Deferred with post so the first guide animation and the image load run after the
            // canvas view has been laid out.
            vP2vView.post {
                if (!viewModel.hasShowHandBrush) {
                    viewModel.hasShowHandBrush = true
                    vP2vGuide.showGif("SHOW_TYPE_HAND_BRUSH")
                }
                vP2vView.loadImage(imageUrl)
            }
            // Adds a new brush button and registers a matching entry in UndoReDeo, using the
            // colour and UUID tags read from the new view.
            vP2vBottomBrushAdd.setOnClickListener {
                //这里完成对应的数据增加
                val addChildView = addChildView()
                UndoReDeo.instance.addNew(addChildView.getTag(R.id.tag_key_ptv_button_color) as Int,
                    addChildView.getTag(R.id.tag_key_ptv_button_id) as UUID)
            }
            // Only acts when a button is selected. The delete button is disabled while just one
            // button remains, so at least one button is left afterwards.
            vP2vBottomBrushDel.setOnClickListener {
                if (viewModel.selectIndex != -1) {
                    val v = vP2vBottomBrushParent[viewModel.selectIndex] as PhotoToVideoBrushView
                    vP2vBottomBrushParent.removeView(v)
                    UndoReDeo.instance.remove(v.getTag(R.id.tag_key_ptv_button_id) as UUID)
                    val v2 = vP2vBottomBrushParent[vP2vBottomBrushParent.childCount - 1] as PhotoToVideoBrushView
                    Log.e(TAG, "initView: $v2  ${viewModel.selectIndex}")
                    // Cleared before performClick so the click handler skips unSelectNowBrushView.
                    // Otherwise, with 3 buttons and index 2 deleted, it would read index 2 of a
                    // row that now has 2 children.
                    viewModel.selectIndex = -1
                    v2.performClick()
                }
            }
            // Undo and redo act on the brush entry at the selected index, which is -1 when nothing
            // is selected.
            vP2vBottomUndo.setOnClickListener {
                UndoReDeo.instance.undo(viewModel.selectIndex)
            }
            vP2vBottomRedo.setOnClickListener {
                UndoReDeo.instance.redo(viewModel.selectIndex)
            }
            // Close calls useTmpData instead of a success call, then returns to normal mode. The
            // track guide is shown the first time this happens.
            vP2vBottomClose.setOnClickListener {
                UndoReDeo.instance.useTmpData()
                changeViewState(STATE_NORMAL)
                if (!viewModel.hasShowHandTrack) {
                    viewModel.hasShowHandTrack = true
                    vP2vGuide.showGif("SHOW_TYPE_HAND_TRACK")
                }
            }
            // Commits the current mode's work, then enables Done only if some brush action's last
            // canvas entry holds path data.
            vP2vBottomSuccess.setOnClickListener {
                if (viewModel.mState == STATE_BRUSH) {
                    UndoReDeo.instance.onOnceSuccess()
                } else if (viewModel.mState == STATE_TRACK) {
                    UndoReDeo.instance.onTrackSuccess()
                }
                val successData = UndoReDeo.instance.getSuccessData()
                // Example: two actions whose last canvas entries have 0 and 3 path points give
                // true. An empty list or null success data leaves it false.
                var b = false
                val list = successData?.brushActionDataMutableList
                if (list != null && list.isNotEmpty()) {
                    for (item in list) {
                        if (item.canvasDataMutableList.isNotEmpty()
                            && item.canvasDataMutableList.last().brushPathData.isNotEmpty()) {
                            b = true
                        }
                    }
                }
                doneButtonState(this, b)
                changeViewState(STATE_NORMAL)
                if (!viewModel.hasShowHandTrack) {
                    viewModel.hasShowHandTrack = true
                    vP2vGuide.showGif("SHOW_TYPE_HAND_TRACK")
                }
            }
            // Entering brush or track mode shows that mode's guide animation only the first time,
            // tracked by flags on the view model.
            vP2vBottomParentBaseBrush.setOnClickListener {
                changeViewState(STATE_BRUSH)
                if (!viewModel.hasShowBrush) {
                    viewModel.hasShowBrush = true
                    vP2vGuide.showGif("SHOW_TYPE_BRUSH")
                }
            }
            vP2vBottomParentBaseTrack.setOnClickListener {
                changeViewState(STATE_TRACK)
                if (!viewModel.hasShowTrack) {
                    viewModel.hasShowTrack = true
                    vP2vGuide.showGif("SHOW_TYPE_TRACK")
                }
            }
            vP2vBottomBrushReset.setOnClickListener {
                vP2vView.reset()
            }
            // Done starts disabled until a brush success produces at least one painted path.
            doneButtonState(this, false)

            vP2vBack.setOnClickListener {
                finish()
            }
            // Builds the mask bitmap and saves it as a PNG. The saved file's path, the image URL,
            // the ratio and the track points as JSON go to the preview screen.
            vP2vDone.setOnClickListener {
                // 这里要完成合图，然后完成后续的跳转之后就完事儿了
                val bImg = vP2vView.buildBlackWhiteImg()
                val bFile = ImageUtils.save2Album(bImg, Bitmap.CompressFormat.PNG)
                val bw = bImg.width;
                val bh = bImg.height;
                // When save2Album returns no file, the preview is not started.
                if (bFile == null) {
                    Log.e(TAG, "vP2vDone: save2Album returned null")
                    return@setOnClickListener
                }
                Log.e(TAG, "vP2vDone: ${bw}  ${bh}  ${bFile.absolutePath}")

                val trackPoint = viewModel.buildIntentTrackPoint(whRatioType)
                val bundle = Bundle()
                bundle.putString(IMAGE_URL, imageUrl)
                bundle.putString(WH_RATIO_TYPE, whRatioType)
                bundle.putString("brush_img", bFile.absolutePath)
                bundle.putString("track_point", Gson().toJson(trackPoint))
                this@PhotoToVideoActivity.start(PhotoToVideoPreviewActivity::class.java, bundle)
            }
            // Returns false so touches still reach the child views; a down event only hides the
            // guide.
            vP2vParent.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    vP2vGuide.hideGif()
                }
                false
            }
            // Called when UndoReDeo data changes. It redraws the canvas, and an unavailable undo
            // or redo is made unclickable and dimmed to 0.4 alpha.
            UndoReDeo.instance.setListener(object : UndoReDeo.DoChangeListener {
                override fun onDataChange(canUndo: Boolean, canRedo: Boolean) {
                    vP2vView.refreshCanvas()
                    Log.e(TAG, "initView: $canUndo  $canRedo")
                    vP2vBottomUndo.isClickable = canUndo
                    vP2vBottomRedo.isClickable = canRedo
                    if (canUndo) {
                        vP2vBottomUndo.alpha = 1f
                    } else {
                        vP2vBottomUndo.alpha = 0.4f
                    }
                    if (canRedo) {
                        vP2vBottomRedo.alpha = 1f
                    } else {
                        vP2vBottomRedo.alpha = 0.4f
                    }
                }
            })
        }
    }

    /**
     * 改变点击完成按钮的样式
     */
    private fun doneButtonState(binding: ActivityPhotoToVideoBinding, state: Boolean) {
        // Sets both clickable and enabled, and swaps the background to match.
        binding.vP2vDone.isClickable = state
        binding.vP2vDone.isEnabled = state
        if (state) {
            binding.vP2vDone.background = resources.getDrawable(R.mipmap.ic_p2v_done_able)
        } else {
            binding.vP2vDone.background = resources.getDrawable(R.mipmap.ic_p2v_done)
        }
    }

    /**
     * 改变动作状态
     * 0 正常状态
     * 1 画笔状态
     * 2 轨迹状态
     */
    private fun changeViewState(state: Int) {
        // Hides any guide, then records the mode before the views are rebuilt.
        mBinding.vP2vGuide.hideGif()
        viewModel.mState = state
        if (state == STATE_NORMAL) {
            mBinding.vP2vHead.visibility = View.VISIBLE
            mBinding.vP2vBottomParentBase.visibility = View.VISIBLE
            mBinding.vP2vBottomParentBrushTrack.visibility = View.GONE
            // Normal mode drops every brush button and clears the selection. Because of this,
            // re-entering a mode rebuilds the row from UndoReDeo without duplicating buttons.
            mBinding.vP2vBottomBrushParent.removeAllViews()
            viewModel.selectIndex = -1
        } else {
            mBinding.vP2vHead.visibility = View.GONE
            mBinding.vP2vBottomParentBase.visibility = View.GONE
            mBinding.vP2vBottomParentBrushTrack.visibility = View.VISIBLE
            val brushData = UndoReDeo.instance.get()
            Log.e(TAG, "初始化个数: ${brushData.brushActionDataMutableList.size}")
            // Creates one button per stored BrushActionData, in list order.
            brushData.brushActionDataMutableList.forEach { data ->
                addChildView(data)
            }
        }

        // Track mode uses INVISIBLE rather than GONE, so the hidden buttons keep their space in
        // the bar.
        if (state == STATE_BRUSH) {
            mBinding.apply {
                vP2vBottomBrushAdd.visibility = View.VISIBLE
                vP2vBottomBrushDel.visibility = View.VISIBLE
                vP2vBottomUndo.visibility = View.VISIBLE
                vP2vBottomRedo.visibility = View.VISIBLE
                vP2vBottomBrushReset.visibility = View.VISIBLE
            }
        } else if (state == STATE_TRACK) {
            mBinding.apply {
                vP2vBottomBrushAdd.visibility = View.INVISIBLE
                vP2vBottomBrushDel.visibility = View.INVISIBLE
                vP2vBottomUndo.visibility = View.INVISIBLE
                vP2vBottomRedo.visibility = View.INVISIBLE
                vP2vBottomBrushReset.visibility = View.INVISIBLE
            }
        }

        // The canvas is re-anchored to the visible bottom bar first. The posted block then reads
        // the holder's new height once layout has run.
        changeLayout(state)
        mBinding.vP2vView.post {
            Log.e(
                TAG,
                "vP2vView post: ${mBinding.vP2vView.height} ${mBinding.vP2vViewHolder.height}"
            )
            // Order matters: the canvas is sized first, UndoReDeo is initialised with that size,
            // then the canvas is set up and switched to the mode. afterInit runs last and may add
            // a brush.
            val pair = setP2vViewLayout(mBinding, mBinding.vP2vViewHolder.height)
            UndoReDeo.instance.init(pair.x, pair.y)
            mBinding.vP2vView.initFirst()
            mBinding.vP2vView.changeState(state)
            afterInit(state)
        }
    }

    /**
     * Brush mode with no buttons clicks Add, so there is always at least one brush to paint with.
     */
    private fun afterInit(state: Int) {
        if (state == STATE_BRUSH) {
            if (mBinding.vP2vBottomBrushParent.childCount == 0) {
                mBinding.vP2vBottomBrushAdd.performClick()
            }
            Log.e(TAG, "afterInit: ${mBinding.vP2vBottomBrushParent.childCount}")
        }
    }

    /**
     * Anchors the bottom edges of both the canvas and its holder to whichever bottom bar the mode
     * shows.
     */
    private fun changeLayout(state: Int) {
        val layoutParams = mBinding.vP2vView.layoutParams as ConstraintLayout.LayoutParams
        val layoutParams2 = mBinding.vP2vViewHolder.layoutParams as ConstraintLayout.LayoutParams
        if (state == STATE_NORMAL) {
            layoutParams.bottomToTop = R.id.v_p2v_bottom_parent_base
            layoutParams2.bottomToTop = R.id.v_p2v_bottom_parent_base
        } else {
            layoutParams.bottomToTop = R.id.v_p2v_bottom_parent_brush_track
            layoutParams2.bottomToTop = R.id.v_p2v_bottom_parent_brush_track
        }
    }


    /**
     * 更改画布大小
     */
    private fun setP2vViewLayout(binding: ActivityPhotoToVideoBinding, viewHeight: Int): Point {
        // type is the width-to-height ratio; unknown ratios stay at 1.
        var type = 1f
        if (whRatioType == "9:16") {
            type = 9f / 16f
        } else if (whRatioType == "16:9") {
            type = 16f / 9f
        } else if (whRatioType == "1:1") {
            type = 1f
        }
        val maxWidth = screenWidth - resources.getDimension(R.dimen.dimen_20dp).toInt() * 2
        val maxHeight = viewHeight
        Log.e(TAG, "setP2vViewLayout之前: ${maxWidth}  $maxHeight")
        // Landscape and square ratios fill the padded width. Example: with maxWidth 960, 16:9
        // gives a height of 960 / 1.777 = 540.
        var width = maxWidth
        var height = (width * 1f / type).toInt()
        // Portrait ratios fill the holder height instead. Example: a height of 1400 at 9:16 gives
        // a width of 787. If that exceeded maxWidth, the width is clamped and the height
        // recomputed from it.
        if (type < 1) {
            height = viewHeight
            width = (height * 1f * type).toInt()
            if (width > maxWidth) {
                width = maxWidth
                height = (width * 1f / type).toInt()
            }
        }
        Log.e(TAG, "setP2vViewLayout之后: $width  $height")
        val temp = binding.vP2vView.layoutParams as ConstraintLayout.LayoutParams
        temp.width = width
        temp.height = height
        binding.vP2vView.layoutParams = temp
        // The returned size is what changeViewState passes to UndoReDeo.init.
        return Point(width, height)
    }

    /**
     * Highlights the button at index and tells the canvas which brush is active. index must be a
     * valid child position.
     */
    private fun setSelect(index: Int) {
        viewModel.selectIndex = index
        Log.e(TAG, "setSelect: $index")
        mBinding.vP2vView.setSelectIndex(viewModel.selectIndex)
        (mBinding.vP2vBottomBrushParent[viewModel.selectIndex] as PhotoToVideoBrushView).setSelect()
        if (viewModel.mState == STATE_BRUSH) {
            mBinding.vP2vBottomBrushDel.visibility = View.VISIBLE
            mBinding.vP2vBottomBrushReset.visibility = View.VISIBLE
        }
        // With one button left, delete is disabled and dimmed to 0.5 alpha. This guarantees the
        // delete handler always has a remaining last child to select.
        if (mBinding.vP2vBottomBrushParent.childCount == 1) {
            mBinding.vP2vBottomBrushDel.isEnabled = false
            mBinding.vP2vBottomBrushDel.alpha = 0.5f
        } else {
            mBinding.vP2vBottomBrushDel.isEnabled = true
            mBinding.vP2vBottomBrushDel.alpha = 1f
        }
    }

    /**
     * Requires a valid selectIndex; callers check for -1 first.
     */
    private fun unSelectNowBrushView() {
        (mBinding.vP2vBottomBrushParent[viewModel.selectIndex] as PhotoToVideoBrushView).setUnSelect()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun addChildView(br: BrushActionData? = null): PhotoToVideoBrushView {
        // The child count before adding equals the new button's position in the row.
        val index = mBinding.vP2vBottomBrushParent.childCount
        // The callback scrolls the button row horizontally to the x offset it is given.
        val brushView = viewModel.addChildView(applicationContext, index, br) {
            mBinding.vP2vBottomBrushScroll.scrollTo(it, 0)
        }
        mBinding.vP2vBottomBrushParent.addView(brushView)
        brushView.setOnClickListener {
            // The position is looked up at click time, because deletions shift later buttons. The
            // index captured when the button was created could be stale.
            var index = 0
            for (i in 0 until mBinding.vP2vBottomBrushParent.childCount) {
                if (mBinding.vP2vBottomBrushParent[i] == it) {
                    index = i
                    break
                }
            }
            val color = brushView.getTag(R.id.tag_key_ptv_button_color) as Int
            if (viewModel.selectIndex != -1) {
                unSelectNowBrushView()
            }
            setSelect(index)
            Log.e(TAG, "setOnClickListener: $index  颜色：$color")
        }
        return brushView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The UndoReDeo singleton outlives this activity, so its data is released here.
        UndoReDeo.instance.release()
    }

}
