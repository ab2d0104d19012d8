// Stand-in for the com.aleyn.mvvm library (not served): the app follows the system language, so the
// context keeps the system locale.
package com.aleyn.mvvm.utils

import android.content.Context

object AppLanguageUtils {
    private var hidream = false

    @JvmStatic
    fun init(isFlavorHidream: Boolean) {
        hidream = isFlavorHidream
    }

    @JvmStatic
    fun setAppLocaleAuto(context: Context): Context = context
}
