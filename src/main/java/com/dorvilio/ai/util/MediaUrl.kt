package com.dorvilio.ai.util

import com.dorvilio.ai.network.bean.VideoData

/**
 * The server's address of the picture [uuid] stored as [extension] (png when not given); an
 * address that is already whole is kept as it is.
 */
fun toImageUrl(uuid: String, extension: String? = null): String = mediaUrl(uuid, extension ?: "png")

fun String?.toImageUrl(): String = toImageUrl(orEmpty())

/** The server's address of the video [uuid], none without one. */
fun toVideoUrl(uuid: String?): String? = uuid?.let { mediaUrl(it, "mp4") }

private fun mediaUrl(uuid: String, extension: String): String =
    if (uuid.startsWith("http")) uuid else "${AppConfig.baseUrl}media/$uuid.$extension"

/** The uuid a media address names: its file name without the extension; none when it has none. */
@JvmName("getImageUrlUuidOf")
fun getImageUrlUuid(url: String?): String? =
    url?.substringBefore('?')?.substringAfterLast('/')?.substringBeforeLast('.')?.takeIf { it.isNotEmpty() }

fun String.getImageUrlUuid(): String? = getImageUrlUuid(this)

/** The still the server keeps beside a video: the same address ending in .jpg. */
fun mp4ToJpg(url: String): String = url.substringBeforeLast(".mp4") + ".jpg"

/** A history or feed item's picture: its own, its result's, or its result video's still; "" with none. */
fun extractImageUrl(data: VideoData): String {
    val result = data.result?.firstOrNull()
    return data.image_url ?: result?.image_url ?: result?.url?.let { mp4ToJpg(it) } ?: ""
}

@JvmName("mp4ToJpgOf")
fun String.mp4ToJpg(): String = mp4ToJpg(this)

@JvmName("extractImageUrlOf")
fun VideoData.extractImageUrl(): String = extractImageUrl(this)

/** A history or feed item's video: its first result's, or its live portrait's; "" with none. */
fun extractVideoUrl(data: VideoData): String {
    val result = data.result?.firstOrNull()
    return result?.url ?: result?.live_portrait?.video ?: ""
}

@JvmName("extractVideoUrlOf")
fun VideoData.extractVideoUrl(): String = extractVideoUrl(this)

/** The picture type that an image address ends in (png, jpg, ...), or null for none. */
fun imageType(url: String): String? =
    url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase().takeIf { it in setOf("png", "jpg", "jpeg", "webp") }

@JvmName("imageTypeOf")
fun String.imageType(): String? = imageType(this)

/** The last part of a media address, without its query. */
fun getFileName(url: String): String = url.substringBefore('?').substringAfterLast('/')

@JvmName("getFileNameOf")
fun String.getFileName(): String = getFileName(this)

@JvmName("getAspectRatioOf")
fun String.getAspectRatio(): Float = getAspectRatio(this)

/** A ratio such as "4:5" or "4v5" as width over height; 1 for one that cannot be read. */
fun getAspectRatio(ratio: String): Float {
    val parts = ratio.split(':', 'v').mapNotNull { it.trim().toFloatOrNull() }
    return if (parts.size == 2 && parts[1] > 0) parts[0] / parts[1] else 1f
}
