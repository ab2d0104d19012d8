/*
 * Uploads a photo and a brush image, then requests a video from them and publishes the server's
 * TextToVideoData through textToVideoData. getUploadToken fetches an upload token first. It then
 * uploads the image at imageUrl and the one at brushPath, in that order, each under a fresh random
 * name. Only after both uploads does it pass the two names and the brush parameter JSON to
 * sendAction, which builds the request, calls the repository and sets the LiveData.
 */
package com.dorvilio.ai.ui.ptv

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.google.gson.Gson
import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.UploadData
import com.dorvilio.ai.network.bean.VideoDiffusionBrushData
import com.dorvilio.ai.network.bean.VideoDiffusionBrushParam
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.util.toRequestBody
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class PhotoToVideoPreviewViewModel : BaseViewModel() {
    private val TAG = "PTVPreviewViewModel"
    private val configRepository: ConfigRepository by lazy { InjectorUtil.configRepository }
    private val _textToVideoData: MutableLiveData<TextToVideoData> = MutableLiveData()
    val textToVideoData: LiveData<TextToVideoData> = _textToVideoData
    /**
     * Parses the brush parameter JSON into VideoDiffusionBrushParam and wraps it with the two
     * uploaded names and two null fields. It serializes that with gsonSerializeNulls, sends it to
     * videoDiffusionBrush and sets the returned TextToVideoData on the LiveData.
     */
    private suspend fun sendAction(name1: String, name2: String, videoDiffusionBrushParam: String) {
        val param = Gson().fromJson(videoDiffusionBrushParam, VideoDiffusionBrushParam::class.java)
        val videoDiffusionBrushData = VideoDiffusionBrushData(
            null,
            null,
            name1,
            name2,
            param,
        )
        Log.e(TAG, "getUploadToken VideoDiffusionBrushData: $videoDiffusionBrushData")
        val requestBody = gsonSerializeNulls.toJson(videoDiffusionBrushData).toString()
            .toRequestBody()
        val videoDiffusionBrush = configRepository.videoDiffusionBrush(
            requestBody
        )
        val textToVideoData = videoDiffusionBrush.getOrThrow() as TextToVideoData
        Log.e(TAG, "videoDiffusionBrush: $textToVideoData")
        // Setting value rather than posting it requires this coroutine to be running on the main
        // thread.
        _textToVideoData.value = textToVideoData
    }

    fun getUploadToken(
        imageUrl: String,
        brushPath: String,
        videoDiffusionBrushParam: String
    ) {
        launchGo({
            // The token is fetched before anything else because both uploads send it as a Bearer
            // authorization value.
            val uploadToken = configRepository.getUploadToken()
            val token = uploadToken.getOrThrow() as String
            Log.e(TAG, "getUploadToken success: $token  ${Thread.currentThread()}")
            val file = File(imageUrl).toRequestBody("image")
            // Each upload gets its own random p_ name, and sendAction later passes the same two
            // names, so the request refers to the uploaded files by them.
            val name = "p_${UUID.randomUUID()}"
            val name2 = "p_${UUID.randomUUID()}"
            val hasUpload = AtomicInteger(0)
            val dta: UploadData = configRepository.uploadImage(name, "Bearer $token", file)
            Log.e(TAG, "uploadImage success dta: $dta  name: $name  hasUpload: ${hasUpload.get()}")
            hasUpload.incrementAndGet()
            if (hasUpload.get() == 2) {
                sendAction(
                    name,
                    name2,
                    videoDiffusionBrushParam
                )
            }
            val file2 = File(brushPath).toRequestBody("image")
            val data: UploadData = configRepository.uploadImage(name2, "Bearer $token", file2)
            hasUpload.incrementAndGet()
            Log.e(TAG, "uploadImage success: $data  name: $name2  hasUpload: ${hasUpload.get()}")
            // The uploads run one after the other, so the counter reaches 2 only here, after the
            // brush image is stored, and sendAction runs once.
            if (hasUpload.get() == 2) {
                sendAction(
                    name,
                    name2,
                    videoDiffusionBrushParam
                )
            }
        }, {
            // Failures passed to this handler are logged with their code, and their errMsg is
            // shown as a toast. textToVideoData keeps its previous value.
            Log.e(
                TAG,
                "getUploadToken error: ${it}===${it.errMsg}===${it.code}"
            )
            toast(it.errMsg)
        })
    }
}
