/*
 * Each make() returns a fresh builder whose setters return itself, so settings chain before show
 * and live only in that one instance; the showShort helpers use an unconfigured builder, so they
 * always show short, default-placed toasts.
 */
package com.veltatix.base.utils

import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Toasts on the app's context: ToastUtils.make().show(text), or built up first (a background, a
 * place on screen, a long duration).
 */
class ToastUtils private constructor() {
    @DrawableRes
    private var bgResource = 0
    private var gravity = Gravity.NO_GRAVITY
    private var xOffset = 0
    private var yOffset = 0
    private var long = false

    fun setBgResource(@DrawableRes resource: Int) = apply { bgResource = resource }

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) = apply {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    fun setDurationIsLong(long: Boolean) = apply { this.long = long }

    /**
     * Resolves the resource to text first, then takes the same path as the text form.
     */
    fun show(@StringRes text: Int) = show(Utils.getApp().getString(text))

    fun show(text: String) {
        val toast = Toast.makeText(Utils.getApp(), text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        // Only a nonzero background replaces the toast's default view, with a plain TextView
        // holding the text, the drawable and fixed padding of 32 and 16 raw pixels, not dp.
        if (bgResource != 0) {
            toast.view = TextView(Utils.getApp()).apply {
                this.text = text
                setBackgroundResource(bgResource)
                setPadding(32, 16, 32, 16)
            }
        }
        // NO_GRAVITY keeps the system's default placement; any other gravity is applied together
        // with the offsets from setGravity.
        if (gravity != Gravity.NO_GRAVITY) toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }

    companion object {
        @JvmStatic
        fun make() = ToastUtils()

        @JvmStatic
        fun showShort(@StringRes text: Int) = make().show(text)

        @JvmStatic
        fun showShort(text: String) = make().show(text)
    }
}
