package com.veltatix.third.selectorhelper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/** Builds a shape drawable in code: shape, corners, fill and border. */
class ShapeHelper private constructor() {
    private val drawable = GradientDrawable()

    fun shape(shape: Int) = apply { drawable.shape = shape }

    fun cornerRadius(radius: Float) = apply { drawable.cornerRadius = radius }

    private val radii = FloatArray(8)

    /** The top-left corner's radius. */
    fun tlRadius(radius: Float) = apply { radii[0] = radius; radii[1] = radius; drawable.cornerRadii = radii }

    /** The top-right corner's radius. */
    fun trRadius(radius: Float) = apply { radii[2] = radius; radii[3] = radius; drawable.cornerRadii = radii }

    fun solidColor(color: String) = apply { drawable.setColor(Color.parseColor(color)) }

    fun stroke(width: Int, color: String) = apply { drawable.setStroke(width, Color.parseColor(color)) }

    fun create(): GradientDrawable = drawable

    companion object {
        /** A new builder for each drawable. */
        @JvmStatic
        fun getInstance() = ShapeHelper()
    }
}
