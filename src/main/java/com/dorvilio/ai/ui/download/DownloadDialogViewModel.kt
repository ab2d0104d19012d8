/*
 * Runs one download at a time in viewModelScope and reports it through a private StateFlow that
 * the dialog reads with collectDownloadState. startDownload cancels any earlier job and sets
 * Progress(0). It then fetches the URL into the cache directory on the IO dispatcher and saves the
 * file to the gallery, ending in Done or Failed. The collector shows each state; on an end state
 * it resets the flow to Idle and dismisses the dialog. cancel stops the job and resets the flow to
 * Idle directly.
 */
package com.dorvilio.ai.ui.download

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvilio.ai.R
import com.dorvilio.ai.util.getFileName
import com.dorvilio.ai.util.saveVideoToGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException

/**
 * The download behind DownloadLoadingDialog, kept by the activity so that it outlives the dialog's
 * view: fetches the file, then saves it to the gallery. A picture kept with its watermark gets the
 * app's name in its lower corner; a video is saved as fetched.
 */
class DownloadDialogViewModel : ViewModel() {
    /**
     * Idle means there is nothing to show. A StateFlow replays its current value to each new
     * collector, so end states are turned back into Idle once they have been shown.
     */
    private sealed interface State {
        object Idle : State
        data class Progress(val percent: Int) : State
        object Done : State
        object Failed : State
    }

    private val state = MutableStateFlow<State>(State.Idle)
    private var job: Job? = null

    fun startDownload(context: Context, url: String?, isRemoveWatermark: Boolean, isImage: Boolean) {
        val app = context.applicationContext
        // Only the newest call keeps running. The cancelled job rethrows its CancellationException
        // and so writes no end state.
        job?.cancel()
        state.value = State.Progress(0)
        job = viewModelScope.launch {
            state.value = try {
                withContext(Dispatchers.IO) {
                    val file = File(app.cacheDir, getFileName(url!!))
                    // Only videos report progress; a picture stays at Progress(0) until it is
                    // saved.
                    fetch(url, file) { if (!isImage) state.value = State.Progress(it) }
                    if (isImage) saveImageToGallery(app, file, isRemoveWatermark) else saveVideoToGallery(app, file.path)
                }
                State.Done
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                State.Failed
            }
        }
    }

    fun cancel() {
        job?.cancel()
        state.value = State.Idle
    }

    /** Shows the download's progress and end in [dialog], which closes when it ends. */
    suspend fun collectDownloadState(dialog: DownloadLoadingDialog) {
        state.collect {
            when (it) {
                is State.Progress -> dialog.updateProgress(it.percent)
                State.Done -> dialog.showFinishToast()
                State.Failed -> dialog.showErrorToast()
                State.Idle -> return@collect
            }
            // Resetting to Idle before dismissing stops a dialog that collects later from
            // replaying the same toast.
            if (it == State.Done || it == State.Failed) {
                state.value = State.Idle
                dialog.dismiss()
            }
        }
    }

    private suspend fun fetch(url: String, file: File, onProgress: (Int) -> Unit) {
        val connection = URL(url).openConnection()
        val total = connection.contentLengthLong
        connection.getInputStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                var done = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Checked after each read, so a cancelled job stops between 64 KiB buffers
                    // instead of finishing the transfer.
                    currentCoroutineContext().ensureActive()
                    output.write(buffer, 0, read)
                    done += read
                    // Gives the percent of bytes received so far; for example, 655,360 of
                    // 1,000,000 bytes gives 65. It is skipped when the server sends no length,
                    // where contentLengthLong is -1.
                    if (total > 0) onProgress((done * 100 / total).toInt())
                }
            }
        }
    }

    private fun saveImageToGallery(context: Context, file: File, isRemoveWatermark: Boolean) {
        // copy makes a mutable ARGB_8888 bitmap, which a Canvas needs in order to draw on it.
        val bitmap = BitmapFactory.decodeFile(file.path).copy(Bitmap.Config.ARGB_8888, true)
        if (!isRemoveWatermark) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                alpha = 180
                // The text size and placement scale with the picture. For 1080 × 1920, the name is
                // 54 px high and ends right-aligned at x 1036.8, with its baseline at y 1843.2.
                textSize = bitmap.width / 20f
                textAlign = Paint.Align.RIGHT
            }
            Canvas(bitmap).drawText(context.getString(R.string.app_name), bitmap.width * 0.96f, bitmap.height * 0.96f, paint)
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.nameWithoutExtension + ".jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // Inserting the row first gives the gallery URI to write the JPEG to. A null insert raises
        // an error, which ends the job as State.Failed.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("no gallery")
        context.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    }
}
