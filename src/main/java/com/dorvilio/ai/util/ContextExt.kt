package com.dorvilio.ai.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.veltatix.base.utils.Utils
import com.dorvilio.ai.ui.WebViewActivity

/** Opens [url] in the app's web view. */
fun Context.startWebUrl(url: String) {
    val intent = Intent(this, WebViewActivity::class.java)
        .putExtra("bundle", Bundle().apply { putString("load_url", url) })
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@JvmName("startWebUrlIn")
fun startWebUrl(context: Context, url: String) = context.startWebUrl(url)

fun Context.toast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.toast(@StringRes text: Int) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.copyTextToClipboard(text: String?, label: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
}

@JvmName("copyTextToClipboardIn")
fun copyTextToClipboard(context: Context, text: String?, label: String) = context.copyTextToClipboard(text, label)

fun showCustomToast(context: Context, @StringRes text: Int) = context.toast(text)

/** A failure message as a toast, from anywhere. */
fun showFailedToast(message: String) = Utils.getApp().toast(message)

/** A finished-work message as a toast, from anywhere. */
fun showUpdatedToast(message: String) = Utils.getApp().toast(message)

/** Finishing or gone: no more UI work for it. */
fun Activity.isDead(): Boolean = isFinishing || isDestroyed

@JvmName("isActivityDead")
fun isDead(activity: Activity?): Boolean = activity?.isDead() ?: true

/** A toast from anywhere, on the app's context. */
fun toast(text: String?) = Utils.getApp().toast(text.orEmpty())

@JvmName("toastOf")
fun String?.toast() = toast(this)

/** A toast in the middle of the screen. */
fun Context.toastCenter(@StringRes text: Int) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
}

/** A toast at the top of the screen that is the picture [image] (which carries its message). */
fun toastShowTopImage(activity: Activity, @DrawableRes image: Int) =
    activity.showTopToast(ImageView(activity).apply { setImageResource(image) })

/** A toast at the top of the screen: the picture [image] over [message]. */
fun Activity.toastShowTopImageWithMessage(@DrawableRes image: Int, message: String) = showTopToast(LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    addView(ImageView(context).apply { setImageResource(image) })
    addView(TextView(context).apply { text = message })
})

@Suppress("DEPRECATION")
private fun Activity.showTopToast(content: View) {
    Toast(this).apply {
        view = content
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
    }.show()
}

/** Samsung's devices, whose bottom sheets must not be resized while they show. */
fun Context.isSamsung(): Boolean = Build.MANUFACTURER.equals("samsung", ignoreCase = true)

/** The app's own preferences. */
fun Context.getSharedPreferences(): SharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

@JvmName("getSharedPreferencesOf")
fun getSharedPreferences(context: Context) = context.getSharedPreferences()
