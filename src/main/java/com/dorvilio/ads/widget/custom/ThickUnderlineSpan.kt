/*
 * A replacement span that draws its text unchanged and then a filled rectangle under it in another
 * color.
 */
package com.dorvilio.ads.widget.custom

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/** Draws its text with an underline of [thicknessPx] in [color], [offsetPx] below the baseline. */
class ThickUnderlineSpan(private val color: Int, private val thicknessPx: Float, private val offsetPx: Float) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Filling fm with the paint's own metrics keeps the line height that of plain text.
        fm?.let { paint.getFontMetricsInt(it) }
        return paint.measureText(text, start, end).roundToInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        val textColor = paint.color
        // The paint is shared with the rest of the line, so its text color is put back after the
        // rectangle.
        paint.color = color
        canvas.drawRect(x, y + offsetPx, x + paint.measureText(text, start, end), y + offsetPx + thicknessPx, paint)
        paint.color = textColor
    }
}
