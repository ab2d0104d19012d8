package com.dorvilio.ai.util.permission

import android.net.Uri

interface PermissionCallback {
    fun onGranted()

    /** Only some media were made readable (Android 14's "selected photos"). */
    fun onPartialGranted(accessibleUris: List<Uri>) {}

    fun onDeniedTemporary(permissions: List<String>)

    fun onDeniedForever(permissions: List<String>)
}
