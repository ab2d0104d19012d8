/*
 * Asks for media or camera access, optionally after a rationale dialog, by adding a view-less
 * fragment that launches the system request and reports the answer to a PermissionCallback. The
 * answer is sorted into granted, partly granted, denied for now or denied for good, after which
 * the fragment removes itself. The denied-for-good checks combine a stored asked-before flag with
 * the system's rationale answer, since that answer is also false before the first request. Those
 * flags are set only by the mark methods, which callers invoke themselves.
 */
package com.dorvilio.ai.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorvilio.ai.R
import com.dorvilio.ai.util.SPManager
import com.veltatix.base.utils.Utils

/** Asks for the photo library or the camera and tells the caller how the user answered. */
object PermissionManager {
    private const val KEY_REQUESTED_STORAGE = "permission_requested_storage"
    private const val KEY_REQUESTED = "permission_requested_"
    private const val PARTIAL = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"

    /**
     * A getter, so the list follows the running API level: two media permissions on Android 13 and
     * later, external storage read below that.
     */
    private val storagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /** A permission asked for on its own. */
    enum class PermissionType(val permission: String) {
        CAMERA(Manifest.permission.CAMERA),
    }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Needs every storage permission, so on Android 13 granting images but not video still reads
     * false.
     */
    fun isStorageGranted(): Boolean = storagePermissions.all { granted(Utils.getApp(), it) }

    fun hasPartialStorageAccess(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && granted(context, PARTIAL)

    /** Asked before, and the system would no longer show its dialog. */
    fun isStoragePermanentlyDenied(context: Context): Boolean {
        // The rationale state can only be queried through an Activity, so a plain Context reads as
        // not denied.
        val activity = context as? Activity ?: return false
        return SPManager.viva.getBoolean(KEY_REQUESTED_STORAGE, false) && !isStorageGranted() &&
            storagePermissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
    }

    fun markRequestedStoragePermission(context: Context) {
        SPManager.viva.putBoolean(KEY_REQUESTED_STORAGE, true)
    }

    fun isCameraGranted(): Boolean = granted(Utils.getApp(), PermissionType.CAMERA.permission)

    /** Asked before, and the system would no longer show its dialog. */
    fun isPermissionPermanentlyDenied(activity: Activity, type: PermissionType): Boolean =
        SPManager.viva.getBoolean(KEY_REQUESTED + type.name, false) && !granted(activity, type.permission) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, type.permission)

    fun markRequestedPermission(context: Context, type: PermissionType) {
        SPManager.viva.putBoolean(KEY_REQUESTED + type.name, true)
    }

    /** The app's page in the system settings, where a permission denied for good can be given. */
    fun openAppSettings(context: Context) {
        context.startActivity(
            android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", context.packageName, null))
        )
    }

    fun requestCamera(activity: AppCompatActivity, callback: PermissionCallback, config: PermissionConfig) =
        ask(activity, callback, config, R.string.camera_access_info, arrayOf(PermissionType.CAMERA.permission))

    fun requestStorage(activity: AppCompatActivity, callback: PermissionCallback, config: PermissionConfig) =
        ask(activity, callback, config, R.string.photo_access_info, storagePermissions)

    private fun ask(activity: AppCompatActivity, callback: PermissionCallback, config: PermissionConfig, rationale: Int, permissions: Array<String>) {
        if (!config.showRationaleDialog) {
            request(activity, callback, permissions)
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(rationale)
            .setPositiveButton(R.string.give_access) { _, _ -> request(activity, callback, permissions) }
            .setNegativeButton(R.string.refuse) { _, _ -> callback.onDeniedTemporary(permissions.toList()) }
            .show()
    }

    private fun request(activity: AppCompatActivity, callback: PermissionCallback, asked: Array<String>) {
        val fragment = RequestFragment()
        fragment.onResult = { result ->
            val denied = result.filterValues { !it }.keys.filter { it != PARTIAL }
            when {
                denied.isEmpty() -> callback.onGranted()
                // On Android 14, choosing selected photos leaves images and video false and the
                // partial permission true, so denied is not empty and onPartialGranted is called,
                // with an empty list.
                result[PARTIAL] == true -> callback.onPartialGranted(emptyList())
                // A true rationale for any denied permission means the system will still ask;
                // otherwise the denial is treated as permanent.
                denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                    callback.onDeniedTemporary(denied)
                else -> callback.onDeniedForever(denied)
            }
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // Adds the partial permission only for the storage set on Android 14 and later;
        // contentEquals compares contents because the getter builds a new array each time.
        val permissions = if (asked.contentEquals(storagePermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) asked + PARTIAL else asked
        fragment.arguments = android.os.Bundle().apply { putStringArray("permissions", permissions) }
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss()
    }

    /** A view-less fragment that owns the system permission request. */
    class RequestFragment : Fragment() {
        var onResult: ((Map<String, Boolean>) -> Unit)? = null
        /**
         * registerForActivityResult must run before the fragment is created, which a field
         * initializer ensures.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onResult?.invoke(it) }

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // Launches only on first creation, so a fragment restored after recreation does not
            // ask again.
            if (savedInstanceState == null) launcher.launch(requireArguments().getStringArray("permissions")!!)
        }
    }
}
