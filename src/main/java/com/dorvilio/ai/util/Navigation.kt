package com.dorvilio.ai.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Starts [cls] with [bundle] as the extra "bundle". */
fun Context.start(cls: Class<*>, bundle: Bundle? = null) {
    startActivity(Intent(this, cls).apply { bundle?.let { putExtra("bundle", it) } })
}

@JvmName("startIn")
fun start(context: Context, cls: Class<*>, bundle: Bundle? = null) = context.start(cls, bundle)

/** Starts T with [bundle] as the extra "bundle", carrying over the extras and data of [intent]. */
inline fun <reified T : Activity> Context.start(bundle: Bundle? = null, intent: Intent? = null) {
    startActivity(Intent(this, T::class.java).apply {
        intent?.extras?.let { putExtras(it) }
        intent?.data?.let { data = it }
        bundle?.let { putExtra("bundle", it) }
    })
}
