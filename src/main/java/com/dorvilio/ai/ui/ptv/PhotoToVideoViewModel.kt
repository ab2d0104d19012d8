/*
 * Creates the numbered brush buttons, reports whether any of four stored preference flags is still
 * unset, and turns the brush rectangles held by UndoReDeo into track points. addChildView gives
 * each button a cycling color and a new UUID, or the color and UUID of a given BrushActionData.
 * After the view is posted, it reports the button's horizontal offset to the caller.
 * buildIntentTrackPoint reads the current success data and expands each rectangle into five points
 * inside a VideoDiffusionBrushParam.
 */
package com.dorvilio.ai.ui.ptv

import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.VideoDiffusionBrushParam
import com.dorvilio.ai.ui.ptv.data.BrushActionData
import com.dorvilio.ai.ui.ptv.data.checkTrackPointIsNull
import com.dorvilio.ai.ui.ptv.utils.UndoReDeo
import com.dorvilio.ai.ui.ptv.view.PhotoToVideoBrushView
import com.dorvilio.ai.util.getSharedPreferences
import java.util.UUID

class PhotoToVideoViewModel : BaseViewModel() {
    private val TAG = "PhotoToVideoViewModel"
    /**
     * The color is picked by brush count modulo the list size, so count 10, the eleventh brush,
     * reuses the first color.
     */
    private val colorList = listOf(
        R.color.color_9FE508_60,
        R.color.color_9747FF_60,
        R.color.color_0094FF_60,
        R.color.color_FC3E5A_60,
        R.color.color_FFD914_60,
        R.color.color_59FFCD_60,
        R.color.color_FF5C00_60,
        R.color.color_FF3BC8_60,
        R.color.color_FFFFFF_60,
        R.color.color_000000_60,
    )
    var mState = 0
    var selectIndex = -1

    /**
     * Loads the four flags from shared preferences into the fields below, with missing keys
     * counting as false. It returns true while at least one flag is still false.
     */
    fun getGifState(context: Context) : Boolean {
        hasShowBrush =
            context.getSharedPreferences().getBoolean("SHOW_TYPE_BRUSH", false)
        hasShowHandBrush =
            context.getSharedPreferences().getBoolean("SHOW_TYPE_HAND_BRUSH", false)
        hasShowHandTrack =
            context.getSharedPreferences().getBoolean("SHOW_TYPE_HAND_TRACK", false)
        hasShowTrack =
            context.getSharedPreferences().getBoolean("SHOW_TYPE_TRACK", false)
        return !(hasShowBrush && hasShowHandBrush
                && hasShowHandTrack && hasShowTrack)
    }

    fun addChildView(
        context: Context,
        count: Int,
        br: BrushActionData? = null,
        afterAdd: (
            translation: Int
        ) -> Unit
    ): PhotoToVideoBrushView {
        val view = PhotoToVideoBrushView(context)
        val dimen74dp = context.resources.getDimension(R.dimen.dimen_74dp).toInt()
        val dimen31dp = context.resources.getDimension(R.dimen.dimen_31dp).toInt()
        val dimen10_5 = context.resources.getDimension(R.dimen.dimen_10_5dp).toInt()
        val lp = LinearLayout.LayoutParams(dimen74dp, dimen31dp)
        // Colors cycle by count, so count 12 takes index 2. A given BrushActionData overrides both
        // the color and the UUID, so the button keeps that brush's identity.
        var colorId = colorList[count % colorList.size]
        var uuid = UUID.randomUUID()
        if (br != null) {
            colorId = br.paintColor
            uuid = br.uuid
        }
        lp.setMarginStart(dimen10_5)
        // The color id and UUID are stored as view tags so they can be read back from the button
        // later.
        view.setTag(R.id.tag_key_ptv_button_color, colorId)
        view.setTag(R.id.tag_key_ptv_button_id, uuid)
        view.layoutParams = lp
        view.setBackgroundResource(R.drawable.d_photo_video_brush_background)
        view.setTextAndColor("Brush ${count + 1}", colorId)
        // The callback runs later on the UI thread. afterAdd gets this button's start offset,
        // since every button has the same width and margin: count 3 gives 3 × (74dp + 10.5dp). The
        // button's click listener then fires.
        view.post {
            Log.e(TAG, "addChildView: 添加控件", )
            afterAdd((dimen74dp + dimen10_5) * count)
            view.performClick()
        }
        return view
    }

    fun buildIntentTrackPoint(whRatioType: String): VideoDiffusionBrushParam {
        // 获取每个个笔刷的轨迹点逻辑
        val pointList = ArrayList<List<List<Int>>>()
        // Only the success data is read, and rectangles keep the order of
        // brushActionDataMutableList. With no usable rectangles, the param carries an empty point
        // list.
        val successData = UndoReDeo.instance.getSuccessData()
        // 有数据才进行轨迹点赋值
        if (successData.brushActionDataMutableList.isNotEmpty()) {
            successData.brushActionDataMutableList.forEach { brushActionData ->
                val trackPoint = brushActionData.trackPoint
                // 为null就不进入
                if (checkTrackPointIsNull(brushActionData.trackPoint)) return@forEach
                // 根据坐标分割出5个点
                val topLeftX = trackPoint[0]
                val topLeftY = trackPoint[1]
                val bottomRightX = trackPoint[2]
                val bottomRightY = trackPoint[3]

                // 存储的点的集合
                val list = ArrayList<List<Int>>()
                // 根据左上角到右下角的坐标算出你中间坐标的轨迹点
                list.add(listOf(topLeftX, topLeftY))
                // The points step by integer thirds of the distance between the corners. For
                // example, top-left (30,60) and bottom-right (90,120) give the five points
                // (30,60), (50,80), (60,90), (70,100), (90,120).
                val intervalX = topLeftX + (bottomRightX - topLeftX) / 3
                val intervalY = topLeftY + (bottomRightY - topLeftY) / 3
                list.add(listOf(intervalX, intervalY))
                val middleX = (bottomRightX + topLeftX) / 2
                val middleY = (bottomRightY + topLeftY) / 2
                list.add(listOf(middleX, middleY))
                // Doubling the truncated third keeps the fourth point consistent with the second.
                // With a distance of 100, the inner points sit at +33, +50 and +66, never +67.
                list.add(listOf(intervalX * 2 - topLeftX, intervalY * 2 - topLeftY))
                list.add(listOf(bottomRightX, bottomRightY))

                pointList.add(list)
            }
        }
        val videoDiffusionBrushParam = VideoDiffusionBrushParam(
            whRatioType,
            pointList,
        )
        return videoDiffusionBrushParam
    }

    /**
     * Set by getGifState; each flag holds whether its preference key was true at the last call.
     */
    var hasShowBrush = false
    var hasShowTrack = false
    var hasShowHandBrush = false
    var hasShowHandTrack = false
}
