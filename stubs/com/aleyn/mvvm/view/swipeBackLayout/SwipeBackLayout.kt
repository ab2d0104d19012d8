// Stand-in for the com.aleyn.mvvm library's swipe-back container (not served): a drag that starts
// within the left edge and ends past a third of the width closes the activity.
package com.aleyn.mvvm.view.swipeBackLayout

import android.app.Activity
import android.view.MotionEvent
import android.widget.FrameLayout

class SwipeBackLayout(private val activity: Activity) : FrameLayout(activity) {
    private var edgeSize = 0
    private var downX = -1f

    fun setEdgeSize(size: Int) {
        edgeSize = size
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = if (ev.x <= edgeSize) ev.x else -1f
        return downX >= 0 && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.x - downX > touchSlop()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (downX < 0) return super.onTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP && ev.x - downX > width / 3f) activity.finish()
        return true
    }

    private fun touchSlop() = android.view.ViewConfiguration.get(context).scaledTouchSlop
}
