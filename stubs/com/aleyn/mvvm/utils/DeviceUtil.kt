// Stand-in for the com.aleyn.mvvm library (not served): reports a window's system bars and keyboard to a listener.
package com.aleyn.mvvm.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object DeviceUtil {
    interface DeviceActionListener {
        fun onSystemBarHeight(statusBarVisible: Boolean, statusBarHeight: Int, navigationBarVisible: Boolean, navigationBarHeight: Int)

        /** The keyboard's state; isRealTime marks a frame of its animation rather than its settled state. */
        fun onKeyboardHeight(imeVisible: Boolean, imeHeight: Int, isRealTime: Boolean) {}
    }

    /** Tells [listener] the status and navigation bar heights and the keyboard whenever the view's insets change. */
    @JvmStatic
    fun registerDeviceActionListener(view: View, listener: DeviceActionListener) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val status = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            listener.onSystemBarHeight(status > 0, status, navigation > 0, navigation)
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            listener.onKeyboardHeight(insets.isVisible(WindowInsetsCompat.Type.ime()), ime, false)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun unregisterDeviceActionListener(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
