package com.dorvilio.ai.view.labels

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A list of tappable labels, one per row; a tapped label is marked selected. */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private var onLabelClick: ((TextView, Any?, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /** One label per item of [labels], its text given by [provider] (label view, position, item). */
    fun <T> setLabels(labels: List<T>, provider: (TextView, Int, T) -> CharSequence?) {
        removeAllViews()
        labels.forEachIndexed { position, item ->
            val label = TextView(context)
            label.text = provider(label, position, item)
            label.setPadding(24, 16, 24, 16)
            label.setOnClickListener {
                clearAllSelect()
                label.isSelected = true
                onLabelClick?.invoke(label, item, position)
            }
            addView(label)
        }
    }

    fun setOnLabelClickListener(listener: (TextView, Any?, Int) -> Unit) {
        onLabelClick = listener
    }

    fun clearAllSelect() {
        for (i in 0 until childCount) getChildAt(i).isSelected = false
    }
}
