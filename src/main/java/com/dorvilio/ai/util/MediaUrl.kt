package com.dorvilio.ai.util

/**
 * The server's address of the picture [uuid] stored as [extension] (png when not given); an
 * address that is already whole is kept as it is.
 */
fun toImageUrl(uuid: String, extension: String? = null): String = mediaUrl(uuid, extension ?: "png")

fun String.toImageUrl(): String = toImageUrl(this)

/** The server's address of the video [uuid], none without one. */
fun toVideoUrl(uuid: String?): String? = uuid?.let { mediaUrl(it, "mp4") }

private fun mediaUrl(uuid: String, extension: String): String =
    if (uuid.startsWith("http")) uuid else "${AppConfig.baseUrl}media/$uuid.$extension"

/** The uuid a media address names: its file name without the extension; none when it has none. */
@JvmName("getImageUrlUuidOf")
fun getImageUrlUuid(url: String?): String? =
    url?.substringBefore('?')?.substringAfterLast('/')?.substringBeforeLast('.')?.takeIf { it.isNotEmpty() }

fun String.getImageUrlUuid(): String? = getImageUrlUuid(this)
