package com.dorvilio.ai.base

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMActivity
import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.viewmodel.ConfigQueryViewModel

/** The app's activity base: the shared config view model and the notification permission. */
abstract class BaseResultActivity<VM : BaseViewModel, VB : ViewBinding> : BaseVMActivity<VM, VB>() {
    companion object {
        private const val REQUEST_POST_NOTIFICATIONS = 1001
    }

    val configQueryViewModel: ConfigQueryViewModel
        get() = (application as VeltaTixApplication).getGlobalViewModel(ConfigQueryViewModel::class.java)

    /** Asks for the notification permission (Android 13+) when it is not granted yet. */
    fun checkPostNotificationsPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATIONS)
    }
}
