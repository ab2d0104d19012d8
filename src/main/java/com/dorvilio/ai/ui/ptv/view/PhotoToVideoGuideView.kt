/*
 * A ConstraintLayout that inflates view_ptv_guide into itself and shows one of four guide images
 * at a time. showGif first hides all four image views. For a recognised type string it then stores
 * true in shared preferences under that same string, makes the matching view visible and has
 * ImageLoader load its drawable into it. An unrecognised type leaves every guide hidden and writes
 * nothing, so the type constants are also the preference keys for reading those flags back.
 */
package com.dorvilio.ai.ui.ptv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltatix.base.utils.ImageLoader
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ViewPtvGuideBinding
import com.dorvilio.ai.util.getSharedPreferences

class PhotoToVideoGuideView : ConstraintLayout {
    /**
     * Every constructor assigns this binding after inflating with this view as root, so the
     * layout's children attach directly to this ConstraintLayout.
     */
    private val mBinding :ViewPtvGuideBinding
    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_ptv_guide, this)
        mBinding = ViewPtvGuideBinding.bind(view)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_ptv_guide, this)
        mBinding = ViewPtvGuideBinding.bind(view)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_ptv_guide, this)
        mBinding = ViewPtvGuideBinding.bind(view)
    }
    companion object{
        const val TAG = "PhotoToVideoBrushView"
        /**
         * Each SHOW_TYPE value is both the selector passed to showGif and the key of the boolean
         * it records.
         */
        const val SHOW_TYPE_BRUSH = "SHOW_TYPE_BRUSH"
        const val SHOW_TYPE_TRACK = "SHOW_TYPE_TRACK"
        const val SHOW_TYPE_HAND_BRUSH = "SHOW_TYPE_HAND_BRUSH"
        const val SHOW_TYPE_HAND_TRACK = "SHOW_TYPE_HAND_TRACK"
    }

    private fun showBrushGuide(){
        mBinding.vViewPtvGuideBrush.visibility = View.VISIBLE
        ImageLoader.loadUrl(context,R.mipmap.ic_ptv_guide_brush,mBinding.vViewPtvGuideBrush)
    }

    private fun showBrushHandGuide(){
        mBinding.vViewPtvGuideHandBrush.visibility = View.VISIBLE
        // Both hand guides load the same ic_ptv_guide_hand drawable, one into the brush hand view
        // and one into the track hand view.
        ImageLoader.loadUrl(context,R.mipmap.ic_ptv_guide_hand,mBinding.vViewPtvGuideHandBrush)
    }

    private fun showTrackGuide(){
        mBinding.vViewPtvGuideTrack.visibility = View.VISIBLE
        ImageLoader.loadUrl(context,R.mipmap.ic_ptv_guide_track,mBinding.vViewPtvGuideTrack)
    }

    private fun showTrackHandGuide(){
        mBinding.vViewPtvGuideHandTrack.visibility = View.VISIBLE
        ImageLoader.loadUrl(context,R.mipmap.ic_ptv_guide_hand,mBinding.vViewPtvGuideHandTrack)
    }

    /**
     * GONE removes the four views from layout entirely, and showGif calls this first so at most
     * one guide is visible afterwards.
     */
    fun hideGif(){
        mBinding.vViewPtvGuideBrush.visibility = View.GONE
        mBinding.vViewPtvGuideHandBrush.visibility = View.GONE
        mBinding.vViewPtvGuideHandTrack.visibility = View.GONE
        mBinding.vViewPtvGuideTrack.visibility = View.GONE
    }

    fun showGif(type: String){
        // Called even for an unknown type, so an unrecognised value clears any guide that was
        // showing.
        hideGif()
        when(type){
            SHOW_TYPE_BRUSH -> {
                // apply() writes the flag asynchronously, and it is written again on every call
                // with this type, before the image is shown.
                getSharedPreferences(context).edit().putBoolean(SHOW_TYPE_BRUSH,true).apply()
                showBrushGuide()
            }
            SHOW_TYPE_TRACK -> {
                getSharedPreferences(context).edit().putBoolean(SHOW_TYPE_TRACK,true).apply()
                showTrackGuide()
            }
            SHOW_TYPE_HAND_BRUSH -> {
                getSharedPreferences(context).edit().putBoolean(SHOW_TYPE_HAND_BRUSH,true).apply()
                showBrushHandGuide()
            }
            SHOW_TYPE_HAND_TRACK -> {
                getSharedPreferences(context).edit().putBoolean(SHOW_TYPE_HAND_TRACK,true).apply()
                showTrackHandGuide()
            }
        }
    }
}
