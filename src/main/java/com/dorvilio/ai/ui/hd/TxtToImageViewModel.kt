/*
 * Builds request bodies for content reports, text-to-image tasks and result lookups, then sends
 * each one through the config repository inside launchGo. Each response is unwrapped with
 * getOrThrow and placed on its own LiveData. Only this class writes the mutable holders, and
 * observers see the read-only properties. Only requestTxtToImgResults passes a second lambda that
 * puts failures on errorData.
 */
package com.dorvilio.ai.ui.hd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.ParamsData
import com.dorvilio.ai.network.bean.ReportResultData
import com.dorvilio.ai.network.bean.TxtToImageBody
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.network.bean.TxtToImgTaskData
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.util.UUID

class TxtToImageViewModel : BaseViewModel() {
    /**
     * The repository is fetched from InjectorUtil on the first request, not when the view model is
     * constructed.
     */
    private val configRepository by lazy {
        InjectorUtil.getConfigRepository()
    }
    private val _txtToImgTaskData = MutableLiveData<TxtToImgTaskData>()
    val txtToImgTaskData: LiveData<TxtToImgTaskData>
        get() = _txtToImgTaskData
    private val _txtToImgResultData = MutableLiveData<TxtToImgResultData>()
    val txtToImgResultData: LiveData<TxtToImgResultData>
        get() = _txtToImgResultData

    private val _errorData = MutableLiveData<ErrorData>()
    val errorData: LiveData<ErrorData>
        get() = _errorData

    private val _reportResultData = MutableLiveData<ReportResultData>()
    val reportResultData: LiveData<ReportResultData>
        get() = _reportResultData

    fun requestReport(
        content: String,
        historyId: Long? = null,
        dutyUserId: String,
        images: List<String>,
        reason: String
    ) {
        launchGo({
            val jsonObject = JsonObject()
            jsonObject.addProperty("content", content)
            jsonObject.addProperty("duty_user_id", dutyUserId)
            // The history_id key is added only when historyId is non-null, so a report without a
            // history omits the field.
            historyId?.let {
                jsonObject.addProperty("history_id", historyId)
            }
            // The images are copied one by one into a JsonArray, and an empty list still sends
            // "images" as an empty array.
            val jsonArray = JsonArray()
            for (image in images) {
                jsonArray.add(image)
            }
            jsonObject.add("images", jsonArray)
            jsonObject.addProperty("media_type", "image")
            jsonObject.addProperty("reason", reason)
            // A new random UUID is made on each call, so two identical reports still carry
            // different request_id values.
            jsonObject.addProperty("request_id", UUID.randomUUID().toString())
            _reportResultData.value = configRepository.requestReport(
                jsonObject.toString().toRequestBody()
            ).getOrThrow()
        }, isShowDialog = true)
    }


    fun requestTxtToImg(prompt: String, whRatio: String) {
        launchGo({
            // Model id 0 and one image are fixed, whRatio is passed through unchanged, and the
            // fourth ParamsData argument is explicitly null.
            val jsonObject = TxtToImageBody(
                params = ParamsData(
                    checkpoint_model_id = 0,
                    wh_ratio = whRatio,
                    num_images = 1,
                    null
                ), prompt = prompt
            )
            val jsonString = gsonSerializeNulls.toJson(jsonObject)
            _txtToImgTaskData.value = configRepository.requestTxtToImg(
                jsonString.toRequestBody()
            ).getOrThrow()
        })
    }

    fun requestTxtToImgResults(taskId: String) {
        launchGo({
            _txtToImgResultData.value = configRepository.requestTxtToImgResults(
                taskId
            ).getOrThrow()
        }, {
            // A failure becomes ErrorData with its code, and an empty string replaces a null
            // message.
            _errorData.value = ErrorData(it.code, it.message ?: "", null)
        }, isShowDialog = false)
    }
}
