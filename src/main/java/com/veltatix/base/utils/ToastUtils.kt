package com.veltatix.base.utils

import android.widget.Toast

/** Short toasts on the app's context: ToastUtils.make().show(text). */
class ToastUtils private constructor() {
    fun show(text: String) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun make() = ToastUtils()
    }
}
