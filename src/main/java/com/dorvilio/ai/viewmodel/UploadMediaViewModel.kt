/*
 * Uploads user media to the backend and records timing and failure details on each cell it is
 * given. Both upload methods get a bearer token (cached, else fetched), build a request body,
 * compressing images where they can, and call the repository upload that matches the media type.
 * The bitmap path also runs a face check when generation params are given. A mutable stage string
 * follows progress, so a caught failure names the step that threw. On any failure other than
 * cancellation, the cached token is cleared and a new one is requested in the background, while
 * the cell is still returned with succeed set to false.
 */
package com.dorvilio.ai.viewmodel

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.extend.getOrThrow
import com.aleyn.mvvm.network.ExceptionHandle
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.util.GenFlowTimingHelper
import com.dorvilio.ai.util.SPManager
import com.dorvilio.ai.util.scaleImageKeepRatioIfNeeded
import com.dorvilio.ai.util.toBitmap
import com.dorvilio.ai.util.toRequestBody
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.BitmapCell
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.FileCell
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.MediaCell
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import okhttp3.RequestBody

class UploadMediaViewModel constructor(application: Application) : BaseUploadMediaViewModel(application) {

    /**
     * Wraps one repository call in a cold flow, so the check runs only when the flow is collected
     * and emits a single result.
     */
    private fun checkFace(name: String, paramsInGenParams: String): Flow<BaseResult<SuccessData>> {
        val flow = flow {
            emit(configRepository.checkFace(name, paramsInGenParams))
        }
        return flow
    }

    /**
     * 获取或刷新上传Token（单一来源：先用缓存，否则请求网络并写入缓存）。
     */
    private suspend fun getOrRefreshUploadTokenForUpload(imageUUID: String): String {
        val cached = SPManager.getValidUploadToken()
        if (cached != null) {
            GenFlowTimingHelper.logStep("step3_use_cached_token", "使用缓存Token imageUUID=$imageUUID")
            return cached
        }
        GenFlowTimingHelper.logStep("step3_get_token_start", "无可用缓存Token，开始请求 imageUUID=$imageUUID")
        // If this throws, the exception reaches the caller's catch with stage still set to
        // "upload_token", and nothing is cached.
        val token = configRepository.getUploadToken().getOrThrow()
        SPManager.saveUploadToken(token)
        GenFlowTimingHelper.logStep("step3_get_token_done", "网络获取上传Token完成 imageUUID=$imageUUID")
        return token
    }

    /**
     * A throw here counts as 0 bytes instead of failing the upload, and OkHttp's -1 for an unknown
     * length is kept as it is.
     */
    private fun safeContentLength(requestBody: RequestBody): Long = try {
        requestBody.contentLength()
    } catch (_: Exception) {
        0L
    }

    override suspend fun uploadImageInner(cell: BitmapCell, paramsInGenParams: String?): MediaCell? {
        val imageUUID = cell.uuid
        val bitmap = cell.bitmap
        val name = cell.name
        val cellStart = SystemClock.elapsedRealtime()
        // Starts at the token step because that is the first call that can throw.
        var stage = "upload_token"
        return try {
            val tokenStart = SystemClock.elapsedRealtime()
            val upLoadToken = getOrRefreshUploadTokenForUpload(imageUUID)
            val tokenCost = SystemClock.elapsedRealtime() - tokenStart
            cell.uploadTokenCostMs = tokenCost

            stage = "compress"
            val compressStart = SystemClock.elapsedRealtime()
            // A failure while scaling or encoding leaves stage at "compress", which the catch
            // marks as a client-side failure.
            val requestBody = bitmap.scaleImageKeepRatioIfNeeded().toRequestBody()
            cell.compressCostMs = SystemClock.elapsedRealtime() - compressStart
            cell.uploadPayloadBytes = safeContentLength(requestBody)

            stage = "upload_request"
            val uploadStart = SystemClock.elapsedRealtime()
            // The upload's return value is not checked; only a thrown exception marks this step as
            // failed.
            configRepository.uploadImage(name, "Bearer " + upLoadToken, requestBody)
            val uploadCost = SystemClock.elapsedRealtime() - uploadStart
            cell.uploadApiCostMs = uploadCost

            // With null or blank params the cell succeeds right after the upload; otherwise the
            // face check decides.
            if (paramsInGenParams.isNullOrBlank()) {
                cell.succeed = true
            } else {
                val result = run {
                    var tmp: BaseResult<SuccessData>? = null
                    val faceStart = SystemClock.elapsedRealtime()
                    // The flow emits once, so tmp ends up holding that single result; if nothing
                    // were emitted, tmp stays null, which counts as a failure with a null code and
                    // message.
                    checkFace(name, paramsInGenParams).collectLatest { tmp = it }
                    val faceCost = SystemClock.elapsedRealtime() - faceStart
                    cell.faceCheckCostMs = faceCost
                    tmp
                }
                val success = result?.isSuccess == true
                cell.succeed = success
                if (!success) {
                    cell.code = result?.code
                    cell.errorMsg = result?.message
                    cell.failSource = "api"
                    cell.failStage = "face_check"
                }
            }
            // A failed face check returns through here and not through the catch, so the cached
            // token is kept in that case.
            cell.uploadTotalCostMs = SystemClock.elapsedRealtime() - cellStart
            cell
        } catch (e: Throwable) {
            // Cancellation is rethrown so that coroutine cancellation still propagates and is not
            // reported as an upload failure.
            if (e is CancellationException) throw e
            // 失败：清空Token并后台异步重新请求，不阻塞当前返回
            val error = ExceptionHandle.handleException(e)
            cell.succeed = false
            cell.code = error.code
            cell.errorMsg = error.errMsg
            cell.failStage = stage
            // For example, a scaling error during "compress" gives "client", while a token or
            // network error gives "api".
            cell.failSource = if (stage == "compress") "client" else "api"
            cell.uploadTotalCostMs = SystemClock.elapsedRealtime() - cellStart
            viewModelScope.launch(Dispatchers.IO) {
                SPManager.clearUploadToken()
                try {
                    // Errors from the refresh are swallowed, so a failed refresh cannot affect the
                    // cell that has already been returned.
                    getConfigQueryViewModel().requestUploadToken()
                } catch (_: Exception) {}
            }
            cell
        }
    }

    override suspend fun uploadMediaInner(cell: FileCell): MediaCell? {
        val imageUUID = cell.uuid
        val file = cell.file
        val mediaType = cell.mediaType
        val name = cell.name
        val fileSuffix = cell.fileSuffix
        val cellStart = SystemClock.elapsedRealtime()
        // This is reassigned to "upload_token" before any call that can throw.
        var stage = "upload_request"
        return try {
            stage = "upload_token"
            val tokenStart = SystemClock.elapsedRealtime()
            val upLoadToken = getOrRefreshUploadTokenForUpload(imageUUID)
            val tokenCost = SystemClock.elapsedRealtime() - tokenStart
            cell.uploadTokenCostMs = tokenCost

            // Image files are decoded and compressed; if decoding gives null, the raw file is
            // sent, and compressCostMs still records the time spent trying.
            val requestBody = if (mediaType == "image") {
                stage = "compress"
                val compressStart = SystemClock.elapsedRealtime()
                val bitmap = file.toBitmap()
                bitmap?.let {
                    val compressed = it.scaleImageKeepRatioIfNeeded().toRequestBody()
                    cell.compressCostMs = SystemClock.elapsedRealtime() - compressStart
                    cell.uploadPayloadBytes = safeContentLength(compressed)
                    compressed
                } ?: run {
                    // Fall back to the original file when it cannot be decoded as a bitmap
                    val raw = file.toRequestBody(mediaType)
                    cell.compressCostMs = SystemClock.elapsedRealtime() - compressStart
                    cell.uploadPayloadBytes = safeContentLength(raw)
                    raw
                }
            } else {
                // Non-image media skip compression, so compressCostMs is left unset for them.
                file.toRequestBody(mediaType).also { body ->
                    cell.uploadPayloadBytes = safeContentLength(body)
                }
            }

            val uploadStart = SystemClock.elapsedRealtime()
            stage = "upload_request"
            // Any mediaType other than "image" or "video" goes to the audio upload.
            if (mediaType == "image") {
                configRepository.uploadImage(name, "Bearer " + upLoadToken, requestBody)
            } else if (mediaType == "video") {
                configRepository.uploadVideo(name, fileSuffix.mimeType, "Bearer " + upLoadToken, requestBody)
            } else {
                configRepository.uploadAudio(name, fileSuffix.mimeType, "Bearer " + upLoadToken, requestBody)
            }
            val uploadCost = SystemClock.elapsedRealtime() - uploadStart
            cell.uploadApiCostMs = uploadCost
            cell.uploadTotalCostMs = SystemClock.elapsedRealtime() - cellStart

            // Success means only that no step threw; no face check runs on this path.
            cell.succeed = true
            cell
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // 失败：清空Token并后台异步重新请求，不阻塞当前返回
            val error = ExceptionHandle.handleException(e)
            cell.succeed = false
            cell.code = error.code
            cell.errorMsg = error.errMsg
            cell.failStage = stage
            // On this path "compress" also covers decoding the file, so a decoding failure is
            // reported as "client".
            cell.failSource = if (stage == "compress") "client" else "api"
            cell.uploadTotalCostMs = SystemClock.elapsedRealtime() - cellStart
            viewModelScope.launch(Dispatchers.IO) {
                SPManager.clearUploadToken()
                try {
                    getConfigQueryViewModel().requestUploadToken()
                } catch (_: Exception) {}
            }
            cell
        }
    }
}
