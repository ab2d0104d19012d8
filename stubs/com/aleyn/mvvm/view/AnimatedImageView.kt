// Stand-in for the com.aleyn.mvvm library (not served): an image view that plays its animated
// drawable while it is shown, or between start and stop.
package com.aleyn.mvvm.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class AnimatedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        (drawable as? Animatable)?.let { if (isShown) it.start() else it.stop() }
    }

    var isRunning = false
        private set

    fun start() {
        isRunning = true
        (drawable as? Animatable)?.start()
    }

    fun stop() {
        isRunning = false
        (drawable as? Animatable)?.stop()
    }

    fun destory() = stop()
}
