package com.dorvilio.ai.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** A JSON text as a request body. */
fun String.toRequestBody(): RequestBody = toRequestBody("application/json; charset=utf-8".toMediaType())

/** A picture as a JPEG upload body. */
fun Bitmap.toRequestBody(): RequestBody {
    val out = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 90, out)
    return out.toByteArray().toRequestBody("image/jpeg".toMediaType())
}

/** The picture at this path, scaled down so that its longer side is at most [maxSide] px. */
fun String.scaleImageKeepRatioIfNeeded(maxSide: Int = 2048): Bitmap {
    val bitmap = BitmapFactory.decodeFile(this) ?: throw IllegalArgumentException("Not a picture: $this")
    return bitmap.scaleImageKeepRatioIfNeeded(maxSide)
}

/** The picture scaled down so that its longer side is at most [maxSide] px. */
fun Bitmap.scaleImageKeepRatioIfNeeded(maxSide: Int = 2048): Bitmap {
    val longer = maxOf(width, height)
    if (longer <= maxSide) return this
    val scale = maxSide.toFloat() / longer
    return Bitmap.createScaledBitmap(this, (width * scale).toInt(), (height * scale).toInt(), true)
}

/** The picture in this file, or null when it is none. */
fun File.toBitmap(): Bitmap? = BitmapFactory.decodeFile(path)

/** This file as an upload body of [mediaType] ("image", "video", "audio"). */
fun File.toRequestBody(mediaType: String): RequestBody = asRequestBody("$mediaType/*".toMediaType())

/** Gson that writes null fields too, for values read back into the same classes. */
val gsonSerializeNulls: Gson = GsonBuilder().serializeNulls().create()

val gson: Gson = Gson()
