package com.veltatix.libcropimage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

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

    /**
     * Cuts the middle of the picture at [path] to the first readable ratio of [ratios] and writes it
     * beside the picture; [callback] gets the new file's path and the ratio used.
     */
    @JvmStatic
    fun cropBitmap(path: String, ratios: List<String>, callback: (String?, String?) -> Unit?) {
        val ratio = ratios.firstOrNull { parseRatio(it) != null } ?: return
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val wide = parseRatio(ratio)!!
        val width = minOf(bitmap.width, (bitmap.height * wide).toInt())
        val height = minOf(bitmap.height, (bitmap.width / wide).toInt())
        val cut = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        val file = File(File(path).parentFile, "crop_" + System.currentTimeMillis() + ".jpg")
        file.outputStream().use { cut.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        callback(file.path, ratio)
    }

    private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
