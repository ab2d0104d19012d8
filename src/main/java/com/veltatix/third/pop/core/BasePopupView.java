/*
 * Hosts a popup view in a Dialog that is built on the first show. That show inflates the subclass
 * layout into this view and makes the view the dialog's content. It applies the setOptions values
 * and the subclass's gravity and size to the window, then calls onCreate once. Every show then
 * shows the dialog and calls onShow and doAfterShow. The dismiss listener calls onDismiss whether
 * dismiss, back or an outside touch closed the popup.
 */
package com.veltatix.third.pop.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A popup shown in a dialog window of its own: its layout (getImplLayoutId) is inflated on the
 * first show, then onCreate runs; onShow and onDismiss follow each show and dismiss. Subclasses
 * place it (gravity) and may size it (getPopupWidth / getPopupHeight, 0 for the layout's size).
 */
public abstract class BasePopupView extends FrameLayout {
    /**
     * Null until the first show; a non-null dialog is what limits inflation and window setup to
     * one time.
     */
    private Dialog dialog;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean hasShadowBg = true;
    /**
     * Window x and y offsets from the gravity's edges, in pixels as WindowManager.LayoutParams
     * takes them; protected so subclasses can read them.
     */
    protected int offsetX;
    protected int offsetY;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    public void setOptions(boolean dismissOnBackPressed, boolean dismissOnTouchOutside, boolean hasShadowBg, int offsetX, int offsetY) {
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.hasShadowBg = hasShadowBg;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public abstract int getImplLayoutId();

    protected abstract int getGravity();

    /**
     * A positive value becomes the window width; 0 or less falls back to the default that show
     * picks.
     */
    public int getPopupWidth() {
        return 0;
    }

    public int getPopupHeight() {
        return 0;
    }

    public void onCreate() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    /**
     * Runs each time the popup has been shown, after onShow.
     */
    public void doAfterShow() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            // attachToRoot true adds the layout's views as children of this FrameLayout, so this
            // view itself becomes the dialog content.
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            dialog = new Dialog(getContext());
            // Must come before setContentView, because a window feature can't be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCancelable(dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            dialog.setOnDismissListener(d -> onDismiss());
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves the look to the popup's own layout rather
                // than the dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = getGravity();
                params.x = offsetX;
                params.y = offsetY;
                // For example, a width of 600 gives 600 px. A width of 0 with gravity exactly
                // BOTTOM gives MATCH_PARENT, so a bottom popup spans the window. Otherwise 0 gives
                // WRAP_CONTENT, including BOTTOM combined with another flag.
                params.width = getPopupWidth() > 0 ? getPopupWidth() : (getGravity() == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
                // With a shadow, dimAmount 0.5 and FLAG_DIM_BEHIND darken the screen behind by
                // half; without one, neither is set.
                params.dimAmount = hasShadowBg ? 0.5f : 0f;
                window.setAttributes(params);
                if (hasShadowBg) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            // Runs once, after inflation and window setup, so subclasses can look up their views
            // here.
            onCreate();
        }
        dialog.show();
        onShow();
        doAfterShow();
        return this;
    }

    /**
     * Does nothing before the first show or when already hidden; the dialog is kept, so a later
     * show reuses it without inflating again.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
