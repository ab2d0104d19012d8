/*
 * Gives view models the app's backend calls as suspend functions. Nearly all of them forward to
 * the ConfigNetWork held by the repository and return its result unchanged. getInstance creates
 * one process-wide instance on first use; the ConfigNetWork from that first call is kept for the
 * life of the process. Two methods add their own logic. requestUserPlans turns a thrown network
 * error into plans read from a bundled raw JSON resource. downloadVideo streams a URL into a local
 * file on the IO dispatcher, using the shared OkHttp client.
 */
package com.dorvilio.ai.data

import com.aleyn.mvvm.base.BaseModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvilio.ai.VeltaTixApplication
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.data.http.ConfigNetWork
import com.dorvilio.ai.network.RetrofitClient
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.network.bean.BannerData
import com.dorvilio.ai.network.bean.ConfigItemData
import com.dorvilio.ai.network.bean.ContentVersion
import com.dorvilio.ai.network.bean.ErrorData
import com.dorvilio.ai.network.bean.HttpResultData
import com.dorvilio.ai.network.bean.LoginData
import com.dorvilio.ai.network.bean.MsgData
import com.dorvilio.ai.network.bean.OrderRefuelPackData
import com.dorvilio.ai.network.bean.PhrasData
import com.dorvilio.ai.network.bean.PromptRefineData
import com.dorvilio.ai.network.bean.QueryConfigPara
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.network.bean.ReportResultData
import com.dorvilio.ai.network.bean.SkusDetailsData
import com.dorvilio.ai.network.bean.StripePaymentData
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.network.bean.TagTemplateGroup
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.TradeBillsData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.network.bean.TxtToImgTaskData
import com.dorvilio.ai.network.bean.UploadData
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.network.bean.VideoListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import com.dorvilio.ai.util.toRequestBody
import okhttp3.RequestBody
import org.json.JSONObject
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException

/**
 * The private constructor means getInstance is the only way to get a ConfigRepository. That keeps
 * a single ConfigNetWork behind every call.
 */
class ConfigRepository private constructor(private val netWork: ConfigNetWork) : BaseModel() {
    companion object {
        @Volatile
        private var instance: ConfigRepository? = null
        /**
         * Uses double-checked locking. The outer null check skips the lock once an instance
         * exists. The inner check stops two threads that both saw null from each building a
         * repository. The argument only matters on the first call: calling with A and then B
         * returns the repository built with A.
         */
        fun getInstance(netWork: ConfigNetWork): ConfigRepository {
            return instance ?: synchronized(this) {
                instance ?: ConfigRepository(netWork).also { instance = it }
            }
        }
    }

    suspend fun getBanner(): BaseResult<List<BannerData>> {
        return netWork.getBanner()
    }

    suspend fun getDiscoverVideoList(
        pageIndex: Int,
        pageSize: Int
    ): BaseResult<VideoListData> {
        return netWork.getDiscoverVideoList(pageIndex, pageSize)
    }

    suspend fun getWinkList(
        pageIndex: Int,
        pageSize: Int
    ): BaseResult<VideoListData> {
        return netWork.getWinkList(pageIndex, pageSize)
    }

    suspend fun getUploadToken(): BaseResult<String> {
        return netWork.getUploadToken()
    }

    suspend fun requestAccountAlgoTimes(): ErrorData {
       return netWork.requestAccountAlgoTimes()
    }

    suspend fun requestUserCaptcha(requestBody: RequestBody): BaseResult<SuccessData> {
        return netWork.requestUserCaptcha(requestBody)
    }

    suspend fun requestVersion(): BaseResult<ContentVersion> {
        return netWork.requestVersion()
    }

    suspend fun requestLogin(requestBody: RequestBody): BaseResult<LoginData> {
        return netWork.requestLogin(requestBody)
    }

    suspend fun requestUserLoginEmailCaptcha(requestBody: RequestBody): BaseResult<LoginData> {
        return netWork.requestUserLoginEmailCaptcha(requestBody)
    }

    suspend fun requestGoogleToken(body: RequestBody): BaseResult<LoginData> {
        return netWork.requestGoogleToken(body)
    }

    suspend fun requestDiscordToken(body: RequestBody): BaseResult<LoginData> {
        return netWork.requestDiscordToken(body)
    }

    /**
     * The header string goes to the network layer exactly as given; no prefix or formatting is
     * added here.
     */
    suspend fun requestApikey2token(header: String): BaseResult<HttpResultData> {
        return netWork.requestApikey2token( header)
    }

    suspend fun requestTxtToImg(requestBody: RequestBody): BaseResult<TxtToImgTaskData> {
        return netWork.requestTxtToImg(requestBody)
    }

    suspend fun uploadImage(fileName: String, bearerToken: String, file: RequestBody) : UploadData{
        return netWork.uploadImage(fileName, bearerToken, file)
    }

    /**
     * Three-argument upload. The four-argument overload below also takes a mime string, and Kotlin
     * picks between them by argument count.
     */
    suspend fun uploadVideo(fileName: String, authorization: String, requestBody: RequestBody) : UploadData{
        return netWork.uploadVideo(fileName, authorization, requestBody)
    }


    suspend fun videoDiffusionBrush(requestBody: RequestBody): BaseResult<TextToVideoData> {
        return  netWork.videoDiffusionBrush(requestBody)
    }

    suspend fun requestHistoryVideoDiffusion(
        pageIndex: Int,
        pageSize: Int
    ): BaseResult<VideoListData> {
        return netWork.requestHistoryVideoDiffusion(pageIndex,pageSize)
    }


    suspend fun requestTxtToImgResults(taskId: String) : BaseResult<TxtToImgResultData> {
        return netWork.requestTxtToImgResults(taskId)
    }

    suspend fun requestSkusForId(id: String): BaseResult<SkusDetailsData> {
        return netWork.requestSkusForId(id)
    }

    suspend fun requestSkus(): BaseResult<List<SkusDetailsData>> {
        return netWork.requestSkus()
    }
    suspend fun requestOrderRefuelPackPerformance(orderId: String): MsgData {
        return netWork.requestOrderRefuelPackPerformance(orderId)
    }

    suspend fun requestOrderRefuelPack(body: RequestBody): BaseResult<OrderRefuelPackData> {
        return netWork.requestOrderRefuelPack(body)
    }

    suspend fun deleteUser(userId: String): BaseResult<SuccessData> {
        return netWork.deleteUser(userId)
    }

    suspend fun requestOrderGooglePerformance(body: RequestBody): ErrorData {
        return netWork.requestOrderGooglePerformance(body)
    }


    /**
     * When the caller gives no type, the request asks for "limit_pack".
     */
    suspend fun requestRefuelPack(type: String = "limit_pack"): BaseResult<List<RefuelPackData>> {
       return netWork.requestRefuelPack(type)
    }

    suspend fun requestCandidateCancel(requestBody: RequestBody): BaseResult<Map<String,String>> {
        return netWork.requestCandidateCancel(requestBody)
    }

    suspend fun requestTradeInfo(): BaseResult<TradeInfoData> {
        return  netWork.requestTradeInfo()
    }

    /**
     * pageSize defaults to 20. Because from, to and type follow it without defaults, a caller that
     * omits pageSize must pass those three as named arguments.
     */
    suspend fun requestTradeBills(
        pageNum: Int, pageSize: Int = 20, from: String, to: String, type: Int
    ): BaseResult<List<TradeBillsData>> {
        return netWork.requestTradeBills(pageNum,pageSize,from,to,type)
    }

    suspend fun requestCreateOrderSubscribe(body: RequestBody): ErrorData {
        return netWork.requestCreateOrderSubscribe(body)
    }

    /**
     * When no page is given, "subscribe" is sent. Only a thrown exception triggers the fallback
     * below. A response that arrives normally, even one carrying an error code, is returned as is.
     */
    suspend fun requestUserPlans(page: String = "subscribe"): BaseResult<List<UserPlansDetailData>> {
        // Any Exception from the network call, such as a connection failure or a parse error in
        // the network layer, switches to the bundled copy.
        return try {
            netWork.requestUserPlans(page)
        } catch (e: Exception) {
            // Fall back to the plans bundled with the app when the request fails
            withContext(Dispatchers.IO) {
                // Reading the raw resource is disk I/O, so it runs on Dispatchers.IO rather than
                // on the caller's dispatcher.
                try {
                    // Reads the whole resource into one string. use closes the reader even if
                    // reading throws.
                    val json = VeltaTixApplication.getContext().resources
                        .openRawResource(R.raw.user_plans)
                        .bufferedReader()
                        .use { it.readText() }
                    // The anonymous TypeToken subclass keeps the full generic type. Gson can then
                    // build UserPlansDetailData objects inside the list instead of untyped maps.
                    val type = object : TypeToken<BaseResult<List<UserPlansDetailData>>>() {}.type
                    // Gson returns null for empty input. The !! turns that into an exception,
                    // which the catch below converts into an error result like any other parse
                    // failure.
                    Gson().fromJson<BaseResult<List<UserPlansDetailData>>>(json, type)!!
                } catch (ex: Exception) {
                    // The fallback's own failures never reach the caller. They get a BaseResult
                    // built from -1, a message containing the exception text, false, an empty list
                    // and an empty string.
                    BaseResult(-1, "Failed to load local data: ${ex.message}", false, emptyList(), "")
                }
            }
        }
    }

    /**
     * Any value the network layer returns is discarded, so callers learn of a failure only through
     * a thrown exception.
     */
    suspend fun requestEvents(body: RequestBody) {
        netWork.requestEvents(body)
    }


    /**
     * Throws IOException for a non-2xx status. Exceptions from the call itself also propagate to
     * the caller. The parent directory of filePath must already exist.
     */
    suspend fun downloadVideo(videoUrl: String, filePath: String)  {
        // execute is a blocking call, so the whole download runs on the IO dispatcher to keep it
        // off the caller's thread.
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(videoUrl)
                .build()

            // Reuses the shared client held by RetrofitClient, so that client's settings also
            // apply to this plain download request.
            val client = RetrofitClient.getInstance().httpClient
            // FirebasePerfOkHttpClient.execute runs the call synchronously, records it with
            // Firebase Performance Monitoring, and returns the Response.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // response.use closes the response on every path, including the IOException thrown in
            // the else branch.
            response.use {
            // isSuccessful covers status codes 200 to 299. A 404 or a 500 falls through to the
            // IOException.
            if (response.isSuccessful) {
                val file = File(filePath)
                // okio's File.sink() opens the file without append, so an existing file at
                // filePath is overwritten from the start.
                val sink = file.sink().buffer()
                // writeAll copies from the body's source until it is exhausted. sink.use then
                // flushes and closes the file, even if copying fails partway.
                sink.use { bufferedSink ->
                    bufferedSink.writeAll(response.body!!.source())
                }
            } else {
                // The status code goes into the message, for example "Status code: 404", so
                // callers can tell HTTP failures apart in logs.
                throw IOException("Failed to download file. Status code: ${response.code}")
            }
            }
        }
    }

    suspend fun requestTextToVideo(requestBody: RequestBody): BaseResult<TextToVideoData> {
        return netWork.requestTextToVideo(requestBody)
    }

    suspend fun requestVideoLike(requestBody: RequestBody): BaseResult<SuccessData> {
        return netWork.requestVideoLike(requestBody)
    }

    suspend fun requestVideoFavorite(
        pageIndex: Int,
        pageSize: Int
    ):BaseResult<VideoListData>{
        return netWork.requestVideoFavorite(pageIndex, pageSize)
    }

    suspend fun requestCancelVideoLike(requestBody: RequestBody): BaseResult<SuccessData> {
        return netWork.requestCancelVideoLike(requestBody)
    }

    suspend fun requestVideoDelete(requestBody: RequestBody): BaseResult<SuccessData> {
        return netWork.requestVideoDelete(requestBody)
    }



    suspend fun requestVideoCreativeUpScaler(requestBody: RequestBody): BaseResult<TextToVideoData> {
        return netWork.requestVideoCreativeUpScaler(requestBody)
    }

    suspend fun requestReport(body: RequestBody): BaseResult<ReportResultData> {
        return netWork.requestReport(body)
    }
    suspend fun requestPublicationVideo(requestBody: RequestBody): BaseResult<List<ReportResultData>> {
        return netWork.requestPublicationVideo(requestBody)
    }


    /**
     * magicPromptType is passed to the network layer as its own argument alongside the body; it is
     * not added to the body here.
     */
    suspend fun requestVideoDiffusionResultsBatch(
        magicPromptType: String,
        requestBody: RequestBody
    ): BaseResult<List<TxtToImgResultData>> {
        return netWork.requestVideoDiffusionResultsBatch(magicPromptType, requestBody)
    }

    /**
     * Polls a single task by id. The batch variant above takes a request body instead of a single
     * id.
     */
    suspend fun requestVideoDiffusionResults(
        taskId: String
    ): BaseResult<TxtToImgResultData> {
        return netWork.requestVideoDiffusionResults(taskId)
    }

    suspend fun requestLivePortraitAsync(body: RequestBody): BaseResult<TxtToImgResultData> {
        return netWork.requestLivePortraitAsync(body)
    }
    suspend fun requestLivePortraitCheckMedia(body: RequestBody): BaseResult<SuccessData> {
        return netWork.requestLivePortraitCheckMedia(body)
    }
    /**
     * Same shape as the batch results call: a prompt type string plus a body, both forwarded
     * unchanged.
     */
    suspend fun requestPromptRefine(magicPromptType: String, requestBody: RequestBody):
            BaseResult<PromptRefineData> {
        return netWork.requestPromptRefine(magicPromptType, requestBody)
    }

    /**
     * The model name is a separate argument, not part of the body.
     */
    suspend fun requestVideoEffectAsync(
        body: RequestBody, model: String
    ):BaseResult<SuccessData> {
        return netWork.requestVideoEffectAsync(body, model)
    }

    suspend fun requestPhrases(): BaseResult<List<PhrasData>> {
        return netWork.requestPhrases()
    }

    /**
     * The query parameters object is forwarded as is; the repository does no filtering or caching
     * of the returned config items.
     */
    suspend fun queryConfig(para: QueryConfigPara): BaseResult<List<ConfigItemData>> = netWork.queryConfig(para)

    /**
     * No return type is declared, so the result type is whatever netWork.sendNotify returns.
     */
    suspend fun sendNotify(contentId: String, userId: String, relateType: Int) = netWork.sendNotify(contentId, userId, relateType)

    suspend fun checkFace(name: String, params: String): BaseResult<SuccessData> = netWork.checkFace(name, params)

    /**
     * Upload overload with an explicit mime string; apart from that extra argument it forwards the
     * same values as the three-argument uploadVideo.
     */
    suspend fun uploadVideo(fileName: String, mime: String, authorization: String, requestBody: RequestBody): UploadData =
        netWork.uploadVideo(fileName, mime, authorization, requestBody)

    /**
     * Mirrors the four-argument uploadVideo but forwards to the audio upload endpoint.
     */
    suspend fun uploadAudio(fileName: String, mime: String, authorization: String, requestBody: RequestBody): UploadData =
        netWork.uploadAudio(fileName, mime, authorization, requestBody)

    suspend fun requestFacebookToken(body: RequestBody): BaseResult<LoginData> = netWork.requestFacebookToken(body)

    suspend fun requestStripePayments(body: RequestBody): BaseResult<StripePaymentData> = netWork.requestStripePayments(body)

    /**
     * Like requestOrderGooglePerformance, this returns ErrorData rather than a BaseResult wrapper.
     */
    suspend fun requestOrderGooglePerformanceRemedy(body: RequestBody): ErrorData = netWork.requestOrderGooglePerformanceRemedy(body)

    /**
     * Only a page index is passed; no page size is given at this level.
     */
    suspend fun requestTagTemplates(pageIndex: Int): BaseResult<List<TagTemplateGroup>> = netWork.requestTagTemplates(pageIndex)

    /** A page of the home AI-tools feed. */
    suspend fun requestHomeFeed(pageIndex: Int, pageSize: Int): BaseResult<List<AiAssetsData>> = netWork.requestHomeFeed(pageIndex, pageSize)

    /** The device's push token, for the logged-in user. */
    suspend fun uploadPushToken(token: String): BaseResult<Boolean> =
        netWork.uploadPushToken(JSONObject().put("token", token).toString().toRequestBody())
}
