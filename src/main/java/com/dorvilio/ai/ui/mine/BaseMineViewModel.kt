/*
 * Sends the account screens' requests to the config repository and publishes each answer as
 * LiveData. Most calls run inside launchGo without the loading dialog. All list pages land in
 * videoListData, and several kinds of result share successData, told apart only by their type
 * string, so observers must filter by type. requestSuccess and the upscaler also return a fresh
 * LiveData for a caller that wants just that call. The two template calls are suspend functions
 * that post to successData but leave failures to their caller, and editVideoPaths collects
 * downloads until a reset.
 */
package com.dorvilio.ai.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.base.BaseEventModel
import android.content.Context
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.network.bean.DownLoadData
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.network.bean.HistoriesParams
import com.dorvilio.ai.network.bean.ReportResultData
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.VideoCreativeParams
import com.dorvilio.ai.network.bean.VideoCreativeUpscaler
import com.dorvilio.ai.network.bean.VideoListData
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.saveVideoToGallery
import com.dorvilio.ai.network.bean.EffectSetting
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.toRequestBody
import org.json.JSONObject

/** The account side's requests; a template use ends in [successData] typed "request_use_template". */
open class BaseMineViewModel : BaseEventModel() {
    /**
     * Protected so subclasses can post their own typed answers to the same stream.
     */
    protected val _successData = MutableLiveData<SuccessData>()
    val successData: LiveData<SuccessData> get() = _successData

    private val _editVideoType = MutableLiveData<EditVideoType>()
    val editVideoType: LiveData<EditVideoType> get() = _editVideoType

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> get() = _tradeInfoData

    fun editVideoTypeDataChanged(type: EditVideoType) {
        _editVideoType.value = type
    }

    private val _updateVideoResult = MutableLiveData<Int>()
    /** The avatar badge: a count, or a change of it when negative. */
    val updateVideoResult: LiveData<Int> get() = _updateVideoResult

    fun setUpdateVideoResult(value: Int) {
        _updateVideoResult.value = value
    }

    /**
     * The four list requests share it, and no value says which request it came from, so observers
     * see whichever finished last.
     */
    private val _videoListData = MutableLiveData<VideoListData>()
    /** The last page of whichever list was asked for. */
    val videoListData: LiveData<VideoListData> get() = _videoListData

    fun requestDiscoverVideoList(pageIndex: Int) = requestList { configRepository.getDiscoverVideoList(pageIndex, PAGE_SIZE) }

    fun getWinkList(pageIndex: Int) = requestList { configRepository.getWinkList(pageIndex, PAGE_SIZE) }

    fun requestVideoFavorite(pageIndex: Int) = requestList { configRepository.requestVideoFavorite(pageIndex, PAGE_SIZE) }

    fun requestHistoryVideoDiffusion(pageIndex: Int) = requestList { configRepository.requestHistoryVideoDiffusion(pageIndex, PAGE_SIZE) }

    /**
     * A failure, including a result that getOrThrow rejects, reaches the empty error block, so the
     * previous page stays and nothing is posted. Each list asks for PAGE_SIZE items at pageIndex.
     */
    private fun requestList(page: suspend () -> BaseResult<VideoListData>) {
        launchGo({ _videoListData.value = page().getOrThrow() }, {}, isShowDialog = false)
    }

    /** Each call answers on its own LiveData, and in [successData], with a SuccessData of [type]. */
    private fun requestSuccess(type: String, request: suspend () -> BaseResult<*>) = MutableLiveData<SuccessData>().also { data ->
        launchGo({
            val result = request()
            // The result is not unwrapped, so a server refusal still arrives as a SuccessData with
            // isSuccess false and the server's message and code. A thrown error gives errMsg and
            // its code instead, and the last block copies whichever value was set into
            // successData.
            data.value = SuccessData(result.isSuccess, result.message, type, result.code)
        }, { data.value = SuccessData(false, it.errMsg, type, it.code) }, { _successData.value = data.value }, isShowDialog = false)
    }

    fun requestVideoLike(url: String, historyId: String?, params: HistoriesParams?) = requestSuccess("request_video_like") {
        configRepository.requestVideoLike(gsonSerializeNulls.toJson(mapOf("url" to url, "history_id" to historyId, "params" to params)).toRequestBody())
    }

    fun requestCancelVideoLike(url: String, historyId: String?) = requestSuccess("request_video_cancel_like") {
        configRepository.requestCancelVideoLike(gsonSerializeNulls.toJson(mapOf("url" to url, "history_id" to historyId)).toRequestBody())
    }

    /** Deletes each task of [tasks] (id to its sub-task ids). */
    fun requestVideoDelete(tasks: Map<String, List<String>?>) = requestSuccess("request_video_delete") {
        // The map becomes a JSON object of task id to sub-task ids, for example
        // {"t1":["s1","s2"]}.
        configRepository.requestVideoDelete(gsonSerializeNulls.toJson(tasks).toRequestBody())
    }

    /** Shares the video to the public feed; [showResult] puts the answer in [successData]. */
    fun requestPublicationVideo(id: String?, url: String, params: HistoriesParams?, showResult: Boolean = false) {
        launchGo({
            val result = configRepository.requestPublicationVideo(
                gsonSerializeNulls.toJson(mapOf("id" to id, "url" to url, "params" to params)).toRequestBody())
            // With showResult false the answer is dropped, and errors are always ignored, so
            // nothing reports the outcome.
            if (showResult) _successData.value = SuccessData(result.isSuccess, result.message, "request_publication_video", result.code)
        }, {}, isShowDialog = false)
    }

    private val _reportResultData = MutableLiveData<ReportResultData>()
    val reportResultData: LiveData<ReportResultData> get() = _reportResultData

    fun requestReport(content: String, historyId: String?, dutyUserId: String, images: List<String>, reason: String) {
        launchGo({
            // A failure shows its message through the toast event; only a success updates
            // reportResultData.
            _reportResultData.value = configRepository.requestReport(gsonSerializeNulls.toJson(mapOf(
                "content" to content, "history_id" to historyId, "duty_user_id" to dutyUserId, "images" to images, "reason" to reason,
            )).toRequestBody()).getOrThrow()
        }, { defUI.toastEvent.value = it.errMsg }, isShowDialog = false)
    }

    /** A 4K version of the video at [url] (at [whRatio]); [showLoading] keeps the loading dialog up meanwhile. */
    fun requestVideoCreativeUpScaler(whRatio: String, enPrompt: String, negativePrompt: String, url: String, showLoading: Boolean = false) =
        MutableLiveData<TextToVideoData>().also { data ->
            launchGo({
                // The ratio goes in twice, as vhw_aspect_ratio inside params and as
                // video_aspect_ratio at the top level, with url as the source file name.
                val body = VideoCreativeUpscaler(source_file_names = url, params = VideoCreativeParams(vhw_aspect_ratio = whRatio), video_aspect_ratio = whRatio)
                data.value = configRepository.requestVideoCreativeUpScaler(gsonSerializeNulls.toJson(body).toRequestBody()).getOrThrow()
            }, { defUI.toastEvent.value = it.errMsg }, isShowDialog = showLoading)
        }

    fun deleteUser(userId: String) {
        launchGo({
            val result = configRepository.deleteUser(userId)
            // Posted whether or not the server accepted the request, and BaseMineFragment logs out
            // only when isSuccess is true. A thrown error only shows a toast, and the loading
            // dialog stays up while the request runs.
            _successData.value = SuccessData(result.isSuccess, result.message, "delete_my_account", result.code)
        }, { defUI.toastEvent.value = it.errMsg }, isShowDialog = true)
    }

    private val _downloadStatus = MutableLiveData<DownLoadData>()
    val downloadStatus: LiveData<DownLoadData> get() = _downloadStatus

    /** Downloads [url] to [filePath] and puts it in the gallery, for the share action [shareType]. */
    fun downloadAndSaveVideo(context: Context, url: String, filePath: String, type: String, shareType: String, isSelectEditVideo: Boolean) {
        launchGo({
            // The download comes first, then the gallery copy, and a failure at either step posts
            // a false status with its message. type, shareType and isSelectEditVideo travel back
            // unchanged so the observer knows which action the file is for.
            configRepository.downloadVideo(url, filePath)
            // The application context is passed so the work does not hold on to the caller's
            // Context, such as an activity.
            saveVideoToGallery(context.applicationContext, filePath)
            _downloadStatus.value = DownLoadData(true, null, type, filePath, shareType, isSelectEditVideo)
        }, {
            _downloadStatus.value = DownLoadData(false, it.errMsg, type, filePath, shareType, isSelectEditVideo)
        }, isShowDialog = false)
    }

    /**
     * Kept between calls; only a reset empties it.
     */
    private val editVideoPaths = mutableListOf<String>()
    private val _editVideoDownloadStatus = MutableLiveData<List<String>>()
    /** The videos downloaded so far for the editor, from a multi-select's edit. */
    val editVideoDownloadStatus: LiveData<List<String>> get() = _editVideoDownloadStatus

    /** One more video downloaded for the editor at [path]; [reset] starts a new selection instead. */
    fun editVideoDownloadSelectStatus(path: String, reset: Boolean) {
        if (reset) editVideoPaths.clear() else editVideoPaths.add(path)
        // A copy is posted so later adds do not change a value observers already hold. For
        // example, a reset followed by adding a and b posts [], [a], then [a, b].
        _editVideoDownloadStatus.value = editVideoPaths.toList()
    }

    /** The remix button: the user goes on to make one of their own. */
    fun goEvent() {
        registerEvent("remix", entrance = "player", eventStage = "generate_lead")
    }

    fun requestTradeInfo() {
        // A failure is ignored, and the last trade info stays.
        launchGo({ _tradeInfoData.value = configRepository.requestTradeInfo().getOrThrow() }, {}, isShowDialog = false)
    }

    /** Checks the uploaded face picture [imageName] against the template's driving video. */
    suspend fun requestLivePortraitCheckMediaV3(
        imageName: String, videoUUId: String, outerWhRatio: String, innerWhRatio: String,
        effectPath: String, params: String, effectSetting: EffectSetting, fromAd: Boolean,
    ) {
        // This suspend call runs outside launchGo, so an exception reaches the caller and nothing
        // is posted.
        val result = configRepository.requestLivePortraitCheckMedia(
            effectBody(imageName, videoUUId, outerWhRatio, innerWhRatio, params, fromAd)
        )
        // Check and start both post under TYPE_USE_TEMPLATE, so an observer sees their answers
        // alike.
        _successData.value = SuccessData(result.isSuccess, result.message, TYPE_USE_TEMPLATE, result.code)
    }

    /** Starts the template's effect [effectPath] on the uploaded picture [imageName]. */
    suspend fun requestVideoEffectAsyncV3(
        imageName: String, videoUUId: String, outerWhRatio: String, innerWhRatio: String,
        effectPath: String, params: String, effectSetting: EffectSetting, fromAd: Boolean,
    ) {
        val result = configRepository.requestVideoEffectAsync(
            effectBody(imageName, videoUUId, outerWhRatio, innerWhRatio, params, fromAd), effectPath
        )
        _successData.value = SuccessData(result.isSuccess, result.message, TYPE_USE_TEMPLATE, result.code)
    }

    /**
     * params is put as a string, so it is sent as quoted JSON text rather than a nested object;
     * from_ad stays a JSON boolean.
     */
    private fun effectBody(
        imageName: String, videoUUId: String, outerWhRatio: String, innerWhRatio: String, params: String, fromAd: Boolean,
    ) = JSONObject()
        .put("image_name", imageName)
        .put("video_uuid", videoUUId)
        .put("outer_wh_ratio", outerWhRatio)
        .put("inner_wh_ratio", innerWhRatio)
        .put("params", params)
        .put("from_ad", fromAd)
        .toString()
        .toRequestBody()

    companion object {
        private const val TYPE_USE_TEMPLATE = "request_use_template"
        // Items asked for per list page.
        private const val PAGE_SIZE = 20
    }
}
