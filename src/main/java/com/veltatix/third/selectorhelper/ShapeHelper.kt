package com.veltatix.third.selectorhelper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.veltatix.base.utils.Utils

/** Builds a shape drawable in code: shape, corners, fill and border. */
class ShapeHelper private constructor() {
    private val drawable = GradientDrawable()

    fun shape(shape: Int) = apply { drawable.shape = shape }

    fun cornerRadius(radius: Float) = apply { drawable.cornerRadius = radius }

    fun cornerRadius(radius: Int) = cornerRadius(radius.toFloat())

    private val radii = FloatArray(8)

    /** The top-left corner's radius. */
    fun tlRadius(radius: Float) = apply { radii[0] = radius; radii[1] = radius; drawable.cornerRadii = radii }

    /** The top-right corner's radius. */
    fun trRadius(radius: Float) = apply { radii[2] = radius; radii[3] = radius; drawable.cornerRadii = radii }

    fun solidColor(color: String) = apply { drawable.setColor(Color.parseColor(color)) }

    /** A fill of the app's colour resource [colorRes]. */
    fun solidColor(@ColorRes colorRes: Int) = apply { drawable.setColor(ContextCompat.getColor(Utils.getApp(), colorRes)) }

    fun stroke(width: Int, color: String) = apply { drawable.setStroke(width, Color.parseColor(color)) }

    fun create(): GradientDrawable = drawable

    companion object {
        /** A new builder for each drawable. */
        @JvmStatic
        fun getInstance() = ShapeHelper()
    }
}
