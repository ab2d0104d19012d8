package com.dorvilio.ai.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.annotation.DrawableRes

/** A two-button dialog's texts and picture. */
data class CommonDialogData(
    val content: String,
    val hint: String? = null,
    val leftBtn: String,
    val rightBtn: String,
    @DrawableRes val imgResId: Int = 0,
) {
    constructor(title: String, rightBtn: String, leftBtn: String, @DrawableRes topDrawable: Int) :
        this(content = title, leftBtn = leftBtn, rightBtn = rightBtn, imgResId = topDrawable)
}

/** The dialog with its picture on top: the left button runs [onLeftClick], the right one closes it. */
fun showShapeBlurDialog(context: Context, data: CommonDialogData, onLeftClick: () -> Unit) {
    context.showCommonDialog(data, object : CommonDialogCallback {
        override fun onLeftButtonClick() = onLeftClick()

        override fun onRightButtonClick() {}
    })
}

/** The dialog with its picture on top, each button telling [callback]. */
fun Context.showShapeBlurDialog(data: CommonDialogData, callback: CommonDialogCallback) = showCommonDialog(data, callback)

interface CommonDialogCallback {
    fun onLeftButtonClick()
    fun onRightButtonClick()
}

/** The two-button dialog: each button closes it and tells [callback] which one was pressed. */
fun Context.showCommonDialog(data: CommonDialogData, callback: CommonDialogCallback): Dialog =
    AlertDialog.Builder(this)
        .setIcon(data.imgResId)
        .setMessage(listOfNotNull(data.content, data.hint).joinToString("\n"))
        .setPositiveButton(data.leftBtn) { _, _ -> callback.onLeftButtonClick() }
        .setNegativeButton(data.rightBtn) { _, _ -> callback.onRightButtonClick() }
        .show()
