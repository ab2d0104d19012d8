/*
 * Wraps ConfigRepository calls for video generation, live-portrait tasks, result polling, history
 * and favorites, and task cancellation. Each request runs its repository call inside launchGo with
 * isShowDialog = false, unwraps it with getOrThrow, casts the result and assigns it to a private
 * MutableLiveData that is exposed as read-only LiveData. Some LiveData is shared:
 * requestTextToVideo and requestVideoCreativeUpScaler both write _textToVideoData, and history and
 * favorites both write _videoListData, so an observer cannot tell which call produced a value.
 * Methods that read results or lists return early when AppConfig.isLogin is false, leaving their
 * LiveData untouched.
 */
package com.dorvilio.ai.ui.mine.history

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.base.BaseViewModel
import com.aleyn.mvvm.extend.getOrThrow
import com.aleyn.mvvm.network.ERROR
import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.network.bean.CandidateCancelResponse
import com.dorvilio.ai.network.bean.LivePortraitAsync
import com.dorvilio.ai.network.bean.LivePortraitAsyncParams
import com.dorvilio.ai.network.bean.LivePortraitAsyncParamsParams
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.network.bean.VideoCreativeParams
import com.dorvilio.ai.network.bean.VideoCreativeUpscaler
import com.dorvilio.ai.network.bean.VideoDiffusionBody
import com.dorvilio.ai.network.bean.VideoListData
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody
import okhttp3.RequestBody

class HistoryViewModel : BaseViewModel() {
    private val TAG = "HistoryViewModel"
    /**
     * Resolved from InjectorUtil on first use, so building the ViewModel makes no repository
     * lookup.
     */
    private val configRepository: ConfigRepository by lazy { InjectorUtil.getConfigRepository() }
    private val _videoListData = MutableLiveData<VideoListData>()
    val videoListData: LiveData<VideoListData> = _videoListData
    private val _txtToImgResultData = MutableLiveData<TxtToImgResultData>()
    val txtToImgResultData: LiveData<TxtToImgResultData> = _txtToImgResultData

    private val _txtToImgResultDataList = MutableLiveData<List<TxtToImgResultData>>()
    val txtToImgResultDataList: LiveData<List<TxtToImgResultData>> = _txtToImgResultDataList
    private val _livePortraitData = MutableLiveData<TxtToImgResultData>()
    val livePortraitData: LiveData<TxtToImgResultData> = _livePortraitData

    private val _candidateCancelResponse = MutableLiveData<CandidateCancelResponse>()
    val candidateCancelResponse: LiveData<CandidateCancelResponse> = _candidateCancelResponse

    /**
     * The caller supplies the request body ready-made, and the raw result is cast to a Map and
     * wrapped in CandidateCancelResponse. The returned object is the same one
     * candidateCancelResponse exposes, and it is filled only when the call finishes.
     */
    fun requestCandidateCancel(requestBody: RequestBody): MutableLiveData<CandidateCancelResponse> {
        launchGo({
            _candidateCancelResponse.value =
                CandidateCancelResponse(
                    configRepository.requestCandidateCancel(requestBody).getOrThrow() as Map<*, *>
                )
        }, isShowDialog = false)
        return _candidateCancelResponse
    }

    private val _textToVideoData = MutableLiveData<TextToVideoData>()
    val textToVideoData: LiveData<TextToVideoData> = _textToVideoData
    fun requestTextToVideo(textToVideoBody: VideoDiffusionBody): MutableLiveData<TextToVideoData> {
        launchGo({
            // The body is serialized with the shared gsonSerializeNulls instance, and then
            // converted to an OkHttp RequestBody.
            val json: String = gsonSerializeNulls.toJson(textToVideoBody)
            val requestBody: RequestBody = json.toRequestBody()
            _textToVideoData.value =
                configRepository.requestTextToVideo(requestBody).getOrThrow() as TextToVideoData
        }, isShowDialog = false)

        return _textToVideoData
    }

    /**
     * whRatio fills both extraParams.displayRatio and templateId, and display and isApi are always
     * sent as empty strings.
     */
    fun requestVideoCreativeUpScaler(whRatio: String, name: String): MutableLiveData<TextToVideoData> {
        launchGo({
            val videoCreativeUpscaler = VideoCreativeUpscaler(
                display = "",
                extraParams = VideoCreativeParams(displayRatio = whRatio),
                isApi = "",
                name = name,
                templateId = whRatio
            )
            val json: String = gsonSerializeNulls.toJson(videoCreativeUpscaler)
            val requestBody: RequestBody = json.toRequestBody()
            val data =
                configRepository.requestVideoCreativeUpScaler(requestBody).getOrThrow() as TextToVideoData
            _textToVideoData.value = data
            Log.e(TAG, "requestVideoCreativeUpScaler: $data")
        }, {
            defUI.toastEvent.value = it.errMsg
        }, isShowDialog = false)


        return _textToVideoData
    }


    fun requestLivePortraitAsync(
        imageUUid: String,
        videoUUId: String,
        whRatio: String
    ): MutableLiveData<TxtToImgResultData> {
        launchGo({
            // imageUUid is placed in isApi and videoUUId in templateId, and whRatio fills both
            // displayRatio and styleParams.processType. The type is fixed to "infer" and the name
            // to "live_portrait".
            val db = LivePortraitAsync(
                isApi = imageUUid,
                type = "infer",
                extraParams = LivePortraitAsyncParams(
                    displayRatio = whRatio,
                    styleParams = LivePortraitAsyncParamsParams(processType = whRatio)
                ),
                name = "live_portrait",
                templateId = videoUUId
            )
            val json: String = gsonSerializeNulls.toJson(db)
            val requestBody: RequestBody = json.toRequestBody()
            _livePortraitData.value =
                configRepository.requestLivePortraitAsync(requestBody).getOrThrow() as TxtToImgResultData

        }, isShowDialog = false)

        return _livePortraitData
    }

    /**
     * Fetches a single task result by taskId into txtToImgResultData. When the user is logged out,
     * nothing is requested.
     */
    fun requestVideoDiffusionResults(taskId: String) {
        if (!AppConfig.isLogin) return
        launchGo({
            _txtToImgResultData.value =
                configRepository.requestVideoDiffusionResults(taskId).getOrThrow() as TxtToImgResultData
        }, isShowDialog = false)
    }

    fun requestVideoDiffusionResultsBatch(
        magicPromptType: String, requestBody: RequestBody
    ) {
        if (!AppConfig.isLogin) return
        // The cast to List is unchecked, so element types are not verified at this point.
        launchGo({
            _txtToImgResultDataList.value =
                configRepository.requestVideoDiffusionResultsBatch(magicPromptType, requestBody)
                    .getOrThrow() as List<TxtToImgResultData>
        }, isShowDialog = false)
    }

    /**
     * pageSize defaults to 20. Results replace videoListData as a whole page rather than being
     * appended to it.
     */
    fun requestHistoryVideoDiffusion(pageIndex: Int, pageSize: Int = 20) {
        if (!AppConfig.isLogin) return
        launchGo({
            _videoListData.value =
                configRepository.requestHistoryVideoDiffusion(
                    pageIndex,
                    pageSize
                ).getOrThrow() as VideoListData
        }, isShowDialog = false)
    }

    /**
     * Writes the same videoListData as requestHistoryVideoDiffusion, so the screen should not run
     * both requests at the same time.
     */
    fun requestVideoFavorite(pageIndex: Int, pageSize: Int = 20) {
        if (!AppConfig.isLogin) return
        launchGo({
            _videoListData.value =
                configRepository.requestVideoFavorite(pageIndex, pageSize).getOrThrow() as VideoListData
        }, {
            // An error whose code matches ERROR.DATA_NULL is dropped silently, and any other error
            // is shown as a toast.
            if (it.code == ERROR.DATA_NULL.code) {
            } else {
                defUI.toastEvent.value = it.errMsg
            }
        }, isShowDialog = false)
    }


}
