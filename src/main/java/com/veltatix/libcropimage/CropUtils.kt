package com.veltatix.libcropimage

import android.graphics.BitmapFactory

object CropUtils {
    /** The picture's width to height as "w:h" in lowest terms ("9:16"), or null when it can't be read. */
    @JvmStatic
    fun getImageWhRatio(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val width = options.outWidth
        val height = options.outHeight
        if (width <= 0 || height <= 0) return null
        val divisor = gcd(width, height)
        return "${width / divisor}:${height / divisor}"
    }

    /** Width over height of a "w:h" or decimal ratio; null for none or "keep". */
    fun parseRatio(ratio: String?): Float? {
        val parts = ratio?.split(":") ?: return null
        val value = if (parts.size == 2) {
            val width = parts[0].trim().toFloatOrNull() ?: return null
            val height = parts[1].trim().toFloatOrNull() ?: return null
            width / height
        } else {
            ratio.trim().toFloatOrNull() ?: return null
        }
        return value.takeIf { it > 0f && it.isFinite() }
    }

    private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
