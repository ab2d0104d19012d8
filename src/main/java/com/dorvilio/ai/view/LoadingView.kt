/*
 * Spins its icon around its center while visible. Each setVisibility(VISIBLE) starts an endless
 * rotation, and any other visibility clears it.
 */
package com.dorvilio.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

/** A loading icon that turns while it is shown. */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun setLoadingIcon(@DrawableRes icon: Int) = setImageResource(icon)

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Makes one full turn every 800 ms at a steady speed; calling it with VISIBLE again
            // restarts the turn from 0.
            startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 800
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            })
        } else {
            clearAnimation()
        }
    }
}
