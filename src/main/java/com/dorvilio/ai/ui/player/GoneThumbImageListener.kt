/*
 * Hides the thumbnail with GONE when the watched animation ends or is cancelled, so an interrupted
 * animation also removes it; start and repeat are ignored.
 */
package com.dorvilio.ai.ui.player

import android.animation.Animator
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView

class GoneThumbImageListener(private val thumbImage: SimpleDraweeView) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        thumbImage.visibility = View.GONE
    }

    override fun onAnimationEnd(animation: Animator) {
        thumbImage.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
