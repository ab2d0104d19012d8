package com.dorvilio.ai.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.view.WindowManager
import com.aleyn.mvvm.utils.DeviceUtil
import com.veltatix.base.utils.Utils

/** Screen and device facts; the navigation bar height is kept as the system bars report it. */
object DeviceUtils {
    /** The navigation bar height last reported to a DeviceActionListenerAdapter, in px. */
    @JvmStatic
    var mNavBarHeight = 0

    open class DeviceActionListenerAdapter : DeviceUtil.DeviceActionListener {
        override fun onSystemBarHeight(statusBarVisible: Boolean, statusBarHeight: Int, navigationBarVisible: Boolean, navigationBarHeight: Int) {
            mNavBarHeight = navigationBarHeight
        }
    }

    fun getRealScreenHeight(context: Context): Int =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).maximumWindowMetrics.bounds.height()

    fun getRealScreenWidth(context: Context): Int =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).maximumWindowMetrics.bounds.width()

    /** Gesture navigation leaves no navigation bar. */
    fun isGestureNavigation(context: Context): Boolean = mNavBarHeight == 0

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String = Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
