package com.dorvilio.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A spinner shown while something loads: start shows it, stop hides it. */
class LoadingVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val spinner = ProgressBar(context).apply { isIndeterminate = true }

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        spinner.visibility = GONE
    }

    fun start() {
        spinner.visibility = VISIBLE
    }

    fun stop() {
        spinner.visibility = GONE
    }

    val isRunning: Boolean
        get() = spinner.visibility == VISIBLE

    /** The screen is done with it. */
    fun destory() = stop()
}
