/*
 * Opens and closes the soft keyboard through the system input method service.
 */
package com.veltatix.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtils {
    public static void showSoftInput(View view) {
        showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showSoftInput(View view, int flags) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first, since the input method shows only for a focused view.
        view.requestFocus();
        manager.showSoftInput(view, flags);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached; any view in the window can
        // close the keyboard.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
