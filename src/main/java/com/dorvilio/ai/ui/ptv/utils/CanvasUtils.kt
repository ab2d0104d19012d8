package com.dorvilio.ai.ui.ptv.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.hypot

object CanvasUtils {
    /**
     * An arrow head at (toX, toY) pointing along the line from (fromX, fromY): height long and
     * halfWidth to each side of the line; nothing for a line of no length.
     */
    fun drawTrangle(canvas: Canvas, paint: Paint, fromX: Float, fromY: Float, toX: Float, toY: Float, height: Int, halfWidth: Int) {
        val length = hypot(toX - fromX, toY - fromY)
        if (length == 0f) return
        val ux = (toX - fromX) / length
        val uy = (toY - fromY) / length
        val baseX = toX - ux * height
        val baseY = toY - uy * height
        val path = Path().apply {
            moveTo(toX, toY)
            lineTo(baseX - uy * halfWidth, baseY + ux * halfWidth)
            lineTo(baseX + uy * halfWidth, baseY - ux * halfWidth)
            close()
        }
        canvas.drawPath(path, paint)
    }
}
