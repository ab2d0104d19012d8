/*
 * Paints the text glyphs with a horizontal gradient that has a hard stop at the progress fraction,
 * so the text left of it takes the highlight color and the rest is white.
 */
package com.dorvilio.ai.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text that doubles as a progress bar: the part up to the progress (0 to 1) is highlighted. */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var progress = 0f
        set(value) {
            // Clamped, so 1.5 acts as 1 and -0.2 as 0; each set rebuilds the shader and redraws.
            field = value.coerceIn(0f, 1f)
            updateShader()
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans the view width, so it has to be rebuilt whenever the size changes.
        updateShader()
    }

    private fun updateShader() {
        val edge = width * progress
        // The stops 0, p, p, 1 make a sharp edge: with p 0.4 and a width of 200 px, the first 80
        // px are highlighted. When progress or width is 0 the shader is null and the text keeps
        // its own color.
        paint.shader = LinearGradient(
            0f, 0f, width.toFloat().coerceAtLeast(1f), 0f,
            intArrayOf(HIGHLIGHT, HIGHLIGHT, Color.WHITE, Color.WHITE),
            floatArrayOf(0f, progress, progress, 1f),
            Shader.TileMode.CLAMP,
        ).takeIf { edge > 0f }
    }

    private companion object {
        val HIGHLIGHT = Color.parseColor("#D4FF00")
    }
}
