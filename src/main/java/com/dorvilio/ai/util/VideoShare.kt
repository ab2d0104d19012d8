/*
 * Maps a video address to a file in the app's external files folder, checks for and copies such
 * files into the shared gallery, and hands them to the share sheet or to one named app. An
 * unavailable external folder gives an empty path. Sharing goes through a FileProvider address,
 * with read permission granted to the receiving app.
 */
package com.dorvilio.ai.util

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/** Where a downloaded video of [url] is kept: the app's files folder, under the address's file name. */
fun createDownLoadVideoFilePath(context: Context, url: String): String =
    context.getExternalFilesDir(null)?.let { File(it, getFileName(url)).path } ?: ""

/**
 * Needs its own JVM name: as an extension on Context it would compile to the same static signature
 * as the function above.
 */
@JvmName("createDownLoadVideoFilePathOf")
fun Context.createDownLoadVideoFilePath(url: String): String = createDownLoadVideoFilePath(this, url)

/**
 * File.length() is 0 for a file that does not exist, so a missing download and an empty one both
 * read as not downloaded.
 */
fun isVideoDownloaded(context: Context, url: String): Boolean =
    createDownLoadVideoFilePath(context, url).let { it.isNotEmpty() && File(it).length() > 0 }

/** Whether the gallery already holds a video named [name]. */
fun isVideoInGallery(context: Context, name: String): Boolean =
    context.contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
        "${MediaStore.Video.Media.DISPLAY_NAME} = ?", arrayOf(name), null
    )?.use { it.count > 0 } ?: false

/** Copies the video at [path] into the gallery's Movies folder, under its file name. */
fun saveVideoToGallery(context: Context, path: String) {
    val file = File(path)
    val values = ContentValues().apply {
        put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
    }
    // If the gallery refuses the new entry, nothing is copied and no error is raised.
    val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
    context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
}

/** Hands the video at [path] to the system's share sheet, or to the app [packageName]. */
fun shareVideo(context: Context, path: String?, packageName: String? = null) {
    path ?: return
    // The authority must match a FileProvider the app declares; getUriForFile throws
    // IllegalArgumentException for a path outside that provider's configured folders.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path))
    val send = Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(packageName)
    try {
        // Without a package the chooser lets the user pick; with one the intent goes straight to
        // that app, and ActivityNotFoundException means the app is not installed.
        context.startActivity(if (packageName == null) Intent.createChooser(send, null) else send)
    } catch (e: ActivityNotFoundException) {
        context.toast("The app is not installed")
    }
}

fun shareToInstagram(context: Context, path: String?) = shareVideo(context, path, "com.instagram.android")

fun shareToTikTok(context: Context, path: String?) = shareVideo(context, path, "com.zhiliaoapp.musically")

fun shareToFacebook(context: Context, path: String?) = shareVideo(context, path, "com.facebook.katana")

fun shareToYouTube(context: Context, path: String?) = shareVideo(context, path, "com.google.android.youtube")

fun shareToTwitter(context: Context, path: String?) = shareVideo(context, path, "com.twitter.android")
