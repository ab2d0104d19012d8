package com.dorvilio.ai.ui.ptv.view

import android.content.Context
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/** A brush's chip: its name in its colour, dimmed until it is the selected brush. */
class PhotoToVideoBrushView(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
        setUnSelect()
    }

    fun setTextAndColor(text: String, @ColorRes colorRes: Int) {
        this.text = text
        setTextColor(ContextCompat.getColor(context, colorRes) or 0xFF000000.toInt())
    }

    fun setSelect() {
        isSelected = true
        alpha = 1f
    }

    fun setUnSelect() {
        isSelected = false
        alpha = 0.6f
    }
}
