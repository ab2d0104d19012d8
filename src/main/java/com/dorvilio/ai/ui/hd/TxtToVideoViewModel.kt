/*
 * Backs a text-to-video screen. Each request method starts work through launchGo, calls
 * configRepository, and unwraps the result with getOrThrow. It then writes the result to a private
 * MutableLiveData that the screen observes through its read-only LiveData twin. Prompt refinement
 * and video generation also pass the caller's callback to launchGo as its complete block. Results
 * are fetched by a task id in a separate call.
 */
package com.dorvilio.ai.ui.hd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.aleyn.mvvm.extend.getOrThrow
import com.google.gson.JsonObject
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.PhrasData
import com.dorvilio.ai.network.bean.PromptRefineData
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.network.bean.VideoDiffusionBody
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody
import com.dorvilio.ai.viewmodel.BaseTxtToVideoViewModel

class TxtToVideoViewModel : BaseTxtToVideoViewModel() {
    private val _promptRefineData = MutableLiveData<PromptRefineData>()
    val promptRefineData: LiveData<PromptRefineData> = _promptRefineData

    private val _phrasesData = MutableLiveData<List<PhrasData>>()
    val phrasesData: LiveData<List<PhrasData>> = _phrasesData

    private val _textToVideoData = MutableLiveData<TextToVideoData>()
    val textToVideoData: LiveData<TextToVideoData> = _textToVideoData

    private val _txtToImgResultData = MutableLiveData<TxtToImgResultData>()
    val txtToImgResultData: LiveData<TxtToImgResultData> = _txtToImgResultData

    /**
     * Records an analytics event. True marks the lead stage of entering generation, and false
     * marks the finish stage, as requestTextToVideo does after a response is unwrapped.
     */
    fun goEvent(isStartGenerate: Boolean) {
        val name = if (isStartGenerate) "text2video_enter" else "text2video"
        val entrance = "aigc_studio"
        val eventStage = if (isStartGenerate) "generate_lead" else "generate_finish"
        registerEvent(name, entrance = entrance, eventStage = eventStage)
    }

    private val _accountAlgoTimes = MutableLiveData<ErrorData>()
    val accountAlgoTimes: LiveData<ErrorData> = _accountAlgoTimes

    /**
     * Returns the LiveData holder itself, so the caller can observe the value written into it.
     * Unlike the other requests, the result is stored as returned, without getOrThrow, and a
     * dialog is requested while loading.
     */
    fun requestAccountAlgoTimes() = _accountAlgoTimes.apply {
        launchGo({
            value = configRepository.requestAccountAlgoTimes()
        }, isShowDialog = true)
    }

    fun requestPhrases() {
        launchGo({
            _phrasesData.value = configRepository.requestPhrases().getOrThrow()
        }, isShowDialog = false)
    }

    fun requestPromptRefine(magicPromptType: String, prompt: String, event: () -> Unit) {
        launchGo({
            // The prompt is sent as a JSON object body with a single "prompt" property.
            val json = JsonObject().apply { addProperty("prompt", prompt) }
            _promptRefineData.value =
                configRepository.requestPromptRefine(magicPromptType, json.toString().toRequestBody()).getOrThrow()
        }, complete = {
            event.invoke()
        }, isShowDialog = false)
    }

    fun requestTextToVideo(textToVideoBody: VideoDiffusionBody, onComplete: () -> Unit) {
        launchGo({
            // Serializing with nulls keeps null fields of the body in the JSON. goEvent(false)
            // fires only if getOrThrow returns a value.
            _textToVideoData.value =
                configRepository.requestTextToVideo(gsonSerializeNulls.toJson(textToVideoBody).toRequestBody()).getOrThrow().also { goEvent(false) }
        }, complete = {
            onComplete.invoke()
        }, isShowDialog = false)
    }

    fun requestVideoDiffusionResults(taskId: String) {
        launchGo({
            _txtToImgResultData.value = configRepository.requestVideoDiffusionResults(taskId).getOrThrow()
        }, isShowDialog = false)
    }
}
