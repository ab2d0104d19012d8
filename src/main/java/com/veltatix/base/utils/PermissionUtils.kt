package com.veltatix.base.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.veltatix.base.manager.AppManager

/**
 * Runtime permissions by group ("STORAGE", "POST_NOTIFICATIONS") or by name:
 * `permission(...).callback(...).request()` asks the front activity for those not granted yet and
 * reports the granted and denied ones (denied for good: the system will not ask again).
 */
class PermissionUtils private constructor(private val permissions: List<String>) {
    private var callback: FullCallback? = null

    interface FullCallback {
        fun onGranted(granted: MutableList<String>)
        fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>)
    }

    fun callback(callback: FullCallback) = apply { this.callback = callback }

    fun request() {
        val activity = AppManager.getInstance().currentActivity as? FragmentActivity
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty() || activity == null) {
            report(activity)
            return
        }
        val asker = RequestFragment().also { it.onResult = { report(activity) } }
        activity.supportFragmentManager.beginTransaction().add(asker, RequestFragment.TAG).commitNow()
        @Suppress("DEPRECATION")
        asker.requestPermissions(missing.toTypedArray(), RequestFragment.REQUEST_CODE)
    }

    private fun report(activity: FragmentActivity?) {
        val granted = permissions.filter { isGranted(it) }.toMutableList()
        val denied = permissions.filterNot { isGranted(it) }.toMutableList()
        val deniedForever = denied.filter { activity != null && !activity.shouldShowRequestPermissionRationale(it) }.toMutableList()
        if (denied.isEmpty()) callback?.onGranted(granted) else callback?.onDenied(deniedForever, denied)
    }

    /** Asks for the permissions and hands the answer back, then leaves. */
    class RequestFragment : Fragment() {
        var onResult: (() -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke()
        }

        companion object {
            const val TAG = "PermissionUtils"
            const val REQUEST_CODE = 0x5045
        }
    }

    companion object {
        /** Permissions or group names. */
        @JvmStatic
        fun permission(vararg permissions: String) = PermissionUtils(permissions.flatMap { permissionsOf(it) }.distinct())

        @JvmStatic
        fun isGroupGranted(vararg permissions: String): Boolean = permissions.flatMap { permissionsOf(it) }.all { isGranted(it) }

        private fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED

        /** A group's permissions on this Android version; a permission name stands for itself. */
        private fun permissionsOf(name: String): List<String> = when (name) {
            "STORAGE" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            "POST_NOTIFICATIONS" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                emptyList()
            }
            else -> listOf(name)
        }
    }
}
