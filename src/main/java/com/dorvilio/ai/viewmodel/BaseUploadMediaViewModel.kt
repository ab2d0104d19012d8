package com.dorvilio.ai.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorvilio.ai.VeltaTixApplication
import com.dorvilio.ai.network.InjectorUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Uploads a generation's media and keeps each one by its uuid, in the order they were sent, so
 * that a later generation sends only what is new. The upload itself is the subclass's.
 */
abstract class BaseUploadMediaViewModel(application: Application) : AndroidViewModel(application) {

    val configRepository get() = InjectorUtil.getConfigRepository()

    private val medias = LinkedHashMap<String, MediaCell>()

    fun getConfigQueryViewModel(): ConfigQueryViewModel =
        getApplication<VeltaTixApplication>().getGlobalViewModel(ConfigQueryViewModel::class.java)

    protected abstract suspend fun uploadImageInner(cell: BitmapCell, paramsInGenParams: String?): MediaCell?

    protected abstract suspend fun uploadMediaInner(cell: FileCell): MediaCell?

    /** Uploads [cell]'s picture (face-checked when [paramsInGenParams] is given); [onResult] gets the cell back. */
    fun uploadImage(cell: BitmapCell, paramsInGenParams: String?, onResult: (BitmapCell) -> Unit) {
        medias[cell.uuid] = cell
        viewModelScope.launch {
            withContext(Dispatchers.IO) { uploadImageInner(cell, paramsInGenParams) }
            onResult(cell)
        }
    }

    fun clearFailedMedias(mediaType: String) {
        medias.values.removeAll { it.mediaType == mediaType && !it.succeed }
    }

    fun getUploadedMediaUUIDs(mediaType: String): List<String> =
        medias.values.filter { it.mediaType == mediaType && it.succeed }.map { it.uuid }

    fun removeMedia(uuid: String) {
        medias.remove(uuid)
    }

    fun isMediaUploaded(uuid: String): Boolean = medias[uuid]?.succeed == true

    /** The uploaded names of [mediaType], in the order they were sent. */
    fun getMediaNames(mediaType: String): List<String> =
        medias.values.filter { it.mediaType == mediaType && it.succeed }.map { it.name }

    companion object {
        /** One upload: its uuid, the name it is stored under, how it went and how long each step took. */
        open class MediaCell(val uuid: String, val name: String, val mediaType: String) {
            var succeed = false
            var code: Int? = null
            var errorMsg: String? = null
            var failSource: String? = null
            var failStage: String? = null
            var uploadTokenCostMs = 0L
            var compressCostMs = 0L
            var uploadPayloadBytes = 0L
            var uploadApiCostMs = 0L
            var faceCheckCostMs = 0L
            var uploadTotalCostMs = 0L

            fun isSucceed() = succeed
        }

        class BitmapCell(uuid: String, val bitmap: Bitmap, name: String) : MediaCell(uuid, name, "image")

        class FileCell(uuid: String, val file: File, mediaType: String, name: String, val fileSuffix: FileSuffix) :
            MediaCell(uuid, name, mediaType)

        /** The MIME type a file of its kind is uploaded as. */
        class FileSuffix(val mimeType: String)
    }
}
