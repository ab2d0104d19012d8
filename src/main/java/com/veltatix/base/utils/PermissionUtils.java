/*
 * Checks and requests runtime permissions. permission expands group names once, callback stores
 * the listener, and request asks only for the missing ones through a headless RequestFragment
 * added to the newest FragmentActivity from AppManager; when its answer arrives, report checks
 * every permission again and calls the listener once. isGroupGranted uses the same expansion
 * without asking.
 */
package com.veltatix.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltatix.base.manager.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions by group ("STORAGE", "POST_NOTIFICATIONS") or by name:
 * {@code permission(...).callback(...).request()} asks the front activity for those not granted
 * yet and reports the granted and denied ones (denied for good: the system will not ask again).
 */
public final class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    private static final int REQUEST_CODE = 0x5045;

    private final List<String> permissions;
    private FullCallback callback;

    public interface FullCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private PermissionUtils(List<String> permissions) {
        this.permissions = permissions;
    }

    /** Permissions or group names. */
    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(expand(permissions));
    }

    public static boolean isGroupGranted(String... permissions) {
        for (String permission : expand(permissions)) {
            if (!isGranted(permission)) return false;
        }
        return true;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Activity current = AppManager.getInstance().currentActivity();
        // Only a FragmentActivity can host the asking fragment; any other front activity is
        // treated as none.
        FragmentActivity activity = current instanceof FragmentActivity ? (FragmentActivity) current : null;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) missing.add(permission);
        }
        // Nothing to ask, or nowhere to ask from: report at once. With no activity, missing
        // permissions land in denied but not in deniedForever, since the rationale check needs an
        // activity.
        if (missing.isEmpty() || activity == null) {
            report(activity);
            return;
        }
        RequestFragment asker = new RequestFragment();
        asker.onResult = () -> report(activity);
        // commitNow attaches the fragment before requestPermissions on the next line, which needs
        // it added to a host.
        activity.getSupportFragmentManager().beginTransaction().add(asker, TAG).commitNow();
        asker.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void report(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            // Rechecks each permission instead of reading the grant results, so one granted
            // elsewhere meanwhile still counts.
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denial with no rationale to show is counted as denied for good.
                if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) deniedForever.add(permission);
            }
        }
        if (callback == null) return;
        // All or nothing: one denied permission sends the call to onDenied, which gets no granted
        // list.
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Each group's permissions on this Android version; a permission name stands for itself. */
    private static List<String> expand(String... names) {
        // The linked set drops duplicates and keeps first-seen order, e.g. ("STORAGE",
        // READ_MEDIA_IMAGES) on TIRAMISU or later gives two entries, not three.
        Set<String> result = new LinkedHashSet<>();
        // From TIRAMISU on, storage means the image and video read permissions; below it,
        // POST_NOTIFICATIONS expands to nothing.
        boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        for (String name : names) {
            if ("STORAGE".equals(name)) {
                result.addAll(tiramisu
                        ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                        : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else if ("POST_NOTIFICATIONS".equals(name)) {
                if (tiramisu) result.add(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                result.add(name);
            }
        }
        return new ArrayList<>(result);
    }

    /** Asks for the permissions and hands the answer back, then leaves. */
    public static class RequestFragment extends Fragment {
        Runnable onResult;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Removes itself first; allowing state loss keeps the removal from throwing when the
            // host's state is already saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (onResult != null) onResult.run();
        }
    }
}
