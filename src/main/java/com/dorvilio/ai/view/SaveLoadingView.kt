/*
 * Sets up a horizontal progress bar through the platform's horizontal bar style, with a scale that
 * runs from 0 to 100.
 */
package com.dorvilio.ai.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The save dialog's progress, 0 to 100. */
class SaveLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {
    init {
        max = 100
    }
}
