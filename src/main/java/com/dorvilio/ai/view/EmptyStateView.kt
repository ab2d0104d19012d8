/*
 * Shows a vertical, centered column with a message over a retry button, for a load that failed or
 * came back empty. showEmptyState makes the view visible and picks the text, and callers hook up
 * the retry action through btnRetry.
 */
package com.dorvilio.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvilio.ai.R

/** A page's empty or error state: a message and, for errors, a retry button. */
class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    enum class EmptyType { ERROR, NO_DATA }

    private val message = TextView(context)
    private val retry = Button(context).apply { setText(R.string.retry) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(message)
        addView(retry)
    }

    fun showEmptyState(type: EmptyType) {
        visibility = View.VISIBLE
        message.setText(if (type == EmptyType.ERROR) R.string.poor_network_try else R.string.status_empty)
        // The button shows only for ERROR; for NO_DATA it is GONE, so the message sits alone in
        // the center.
        retry.visibility = if (type == EmptyType.ERROR) View.VISIBLE else View.GONE
    }

    fun btnRetry(): View = retry
}
