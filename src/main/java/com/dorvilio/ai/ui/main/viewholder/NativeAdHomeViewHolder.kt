/*
 * Builds a RecyclerView row in code: a ConstraintLayout root holds a blank view that sets the
 * row's size by ratio, with a FrameLayout on top that callers fill through container.
 */
package com.dorvilio.ai.ui.main.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class NativeAdHomeViewHolder(context: Context) : RecyclerView.ViewHolder(ConstraintLayout(context)) {
    lateinit var container: ViewGroup

    init {
        View(context).also {
            // Width fills the row and height follows the 3:4 width:height ratio, so a 1080 px row
            // gives a 1440 px view. The 68 dp bottom margin is converted to pixels, so density
            // 2.75 gives 187 px.
            it.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
                dimensionRatio = "3:4"
                bottomMargin = (68 * context.resources.displayMetrics.density).toInt()
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }.run {
            (itemView as ConstraintLayout).addView(this)
        }
        // This view is added after the sized view, so it is drawn above it. It is assigned in
        // init, so container is always set once construction ends.
        FrameLayout(context).also {
            it.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            container = it
        }.run {
            (itemView as ConstraintLayout).addView(this)
        }
    }
}
