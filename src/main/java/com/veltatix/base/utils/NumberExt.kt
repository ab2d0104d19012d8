/*
 * Nullable numbers read as zero when absent, e.g. null.orZero() gives 0.
 */
package com.veltatix.base.utils

fun Int?.orZero(): Int = this ?: 0

fun Double?.orZero(): Double = this ?: 0.0
