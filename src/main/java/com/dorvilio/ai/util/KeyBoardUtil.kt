/*
 * Hides the soft keyboard for a view's window through the input method service.
 */
package com.dorvilio.ai.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtil {
    /** Hides the keyboard that [view] brought up. */
    fun closeKeybord(view: View, context: Context?) {
        // With a null context the call does nothing.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
