package com.dorvilio.ai.util.permission;

import android.net.Uri;
import java.util.List;

/** How the user answered a permission request. */
public interface PermissionCallback {
    void onGranted();

    /** Only some media were made readable (Android 14's "selected photos"). */
    default void onPartialGranted(List<Uri> accessibleUris) {
    }

    void onDeniedTemporary(List<String> permissions);

    void onDeniedForever(List<String> permissions);
}
