/*
 * Converts dp to pixels by the system display metrics; the Int forms truncate, so 1 dp at density
 * 2.75 gives 2 px.
 */
package com.dorvilio.ai.util

import android.content.res.Resources
import android.util.TypedValue

/** This many dp in px. */
val Number.dpf: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

val Number.dp: Int get() = dpf.toInt()

fun getDpf(value: Int): Float = value.dpf

@JvmName("getDpfOf")
fun Int.getDpf(): Float = getDpf(this)

fun getDp(value: Int): Int = value.dp
