package com.dorvilio.ai.util

import android.content.Context
import com.dorvilio.ai.R
import com.dorvilio.ai.common.Constant

object Utils {
    /** Takes [view] out of its parent, so that it can be added elsewhere. */
    fun removeViewFormParent(view: android.view.View?) {
        (view?.parent as? android.view.ViewGroup)?.removeView(view)
    }

    /** The Hidream flavor shows its own name where a text names Dorvilio. */
    fun replaceDorvilioBrandIfNeeded(context: Context, text: String): String =
        if (Constant.isFlavorHidream()) text.replace("Dorvilio", context.getString(R.string.app_name)) else text
}
