/*
 * Reads system bar facts: navigation bar visibility from the window's insets, its height from the
 * platform dimension resource, and the status bar height via ScreenUtils.
 */
package com.veltatix.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * The system bars.
 */
public class BarUtils {
    public static boolean isNavBarVisible(Activity activity) {
        // A null activity, or a decor view not yet attached and so without insets, counts as no
        // visible bar.
        WindowInsetsCompat insets = activity == null ? null : ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.navigationBars());
    }

    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
