/*
 * Declares the backend's HTTP endpoints for Retrofit as suspend functions, so each call runs in a
 * coroutine and throws HttpException on a non-2xx status. Paths are relative and resolve against
 * the base URL that RetrofitClient configures; its interceptor also adds the device and auth
 * headers. Most requests send a RequestBody that the caller has already serialized, and only
 * queryConfig lets Gson encode a typed object. A few order, account and upload calls return bare
 * bodies rather than BaseResult, so their fields are read directly.
 */
package com.dorvilio.ai.network.api

import com.dorvilio.ai.base.BaseResult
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
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The app's backend. Bodies are JSON; answers come in the BaseResult envelope unless noted. */
interface ConfigService {

    // app
    @GET("prod-api/app/v1/version")
    suspend fun requestVersion(): BaseResult<ContentVersion>

    /**
     * Takes no parameters and answers with a list of BannerData.
     */
    @GET("prod-api/app/v1/banner")
    suspend fun getBanner(): BaseResult<List<BannerData>>

    /**
     * Takes no parameters and answers with a list of phrases.
     */
    @GET("prod-api/app/v1/phrases")
    suspend fun requestPhrases(): BaseResult<List<PhrasData>>

    /**
     * This is the only typed body here: the Gson converter added in RetrofitClient encodes
     * QueryConfigPara. The answer is a list of key/value rows.
     */
    @POST("prod-api/app/v1/config/query")
    suspend fun queryConfig(@Body para: QueryConfigPara): BaseResult<List<ConfigItemData>>

    /**
     * BaseResult<Any> lets Gson leave the payload in whatever JSON shape arrives: maps, lists or
     * primitives.
     */
    @POST("prod-api/app/v1/events")
    suspend fun requestEvents(@Body body: RequestBody): BaseResult<Any>

    /**
     * All three values go in the query string of a POST with no body; relateType is sent as its
     * decimal number.
     */
    @POST("prod-api/message/v1/notify")
    suspend fun sendNotify(
        @Query("contentId") contentId: String,
        @Query("userId") userId: String,
        @Query("relateType") relateType: Int
    ): BaseResult<Any>

    // user
    @POST("prod-api/user/v1/login")
    suspend fun requestLogin(@Body body: RequestBody): BaseResult<LoginData>

    /**
     * The Google, Facebook and Discord sign-ins all answer with LoginData, just as requestLogin
     * does.
     */
    @POST("prod-api/user/v1/login/google")
    suspend fun requestGoogleToken(@Body body: RequestBody): BaseResult<LoginData>

    @POST("prod-api/user/v1/login/facebook")
    suspend fun requestFacebookToken(@Body body: RequestBody): BaseResult<LoginData>

    @POST("prod-api/user/v1/login/discord")
    suspend fun requestDiscordToken(@Body body: RequestBody): BaseResult<LoginData>

    /**
     * Answers only with SuccessData; signing in with the captcha is the separate email call.
     */
    @POST("prod-api/user/v1/captcha")
    suspend fun requestUserCaptcha(@Body body: RequestBody): BaseResult<SuccessData>

    /**
     * Email sign-in answers with LoginData, like the other login calls.
     */
    @POST("prod-api/user/v1/login/email")
    suspend fun requestUserLoginEmailCaptcha(@Body body: RequestBody): BaseResult<LoginData>

    /**
     * The key is sent in an apikey header set for this call, and the answer wraps a single
     * nullable token.
     */
    @GET("prod-api/user/v1/apikey2token")
    suspend fun requestApikey2token(@Header("apikey") header: String): BaseResult<HttpResultData>

    /**
     * A POST that carries the user id only in the query string, with no body.
     */
    @POST("prod-api/user/v1/delete")
    suspend fun deleteUser(@Query("userId") userId: String): BaseResult<SuccessData>

    // trade
    @GET("prod-api/trade/v1/skus")
    suspend fun requestSkus(): BaseResult<List<SkusDetailsData>>

    /**
     * The id fills the {id} segment, and Retrofit percent-encodes it, so a slash in the id cannot
     * add a path level.
     */
    @GET("prod-api/trade/v1/skus/{id}")
    suspend fun requestSkusForId(@Path("id") id: String): BaseResult<SkusDetailsData>

    /**
     * Defaults apply when Kotlin callers omit arguments; for example, requestRefuelPack() asks for
     * type=limit_pack&pageSize=20&pageNum=1&role=general_app.
     */
    @GET("prod-api/trade/v1/refuel_pack")
    suspend fun requestRefuelPack(
        @Query("type") type: String = "limit_pack",
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageNum") pageNum: Int = 1,
        @Query("role") role: String = "general_app"
    ): BaseResult<List<RefuelPackData>>

    /**
     * Places a refuel pack order from a serialized body; the answer is wrapped in BaseResult.
     */
    @POST("prod-api/trade/v1/order/refuelpack")
    suspend fun requestOrderRefuelPack(@Body body: RequestBody): BaseResult<OrderRefuelPackData>

    /**
     * Answers with a bare MsgData rather than BaseResult, so Gson maps the top-level JSON straight
     * onto it.
     */
    @POST("prod-api/trade/v1/order/refuelpack/performance")
    suspend fun requestOrderRefuelPackPerformance(@Query("orderId") orderId: String): MsgData

    /**
     * Answers with a bare ErrorData, so its code and data are read without an envelope.
     */
    @POST("prod-api/trade/v1/order/subscribe")
    suspend fun requestCreateOrderSubscribe(@Body body: RequestBody): ErrorData

    /**
     * Also a bare ErrorData answer, from a serialized body.
     */
    @POST("prod-api/trade/v1/order/google/performance")
    suspend fun requestOrderGooglePerformance(@Body body: RequestBody): ErrorData

    /**
     * Same answer type as the call above, on the same path with /remedy appended.
     */
    @POST("prod-api/trade/v1/order/google/performance/remedy")
    suspend fun requestOrderGooglePerformanceRemedy(@Body body: RequestBody): ErrorData

    /**
     * Unlike the Google order calls, this one is wrapped in BaseResult.
     */
    @POST("prod-api/trade/v1/order/stripe")
    suspend fun requestStripePayments(@Body body: RequestBody): BaseResult<StripePaymentData>

    /**
     * Without an argument it sends page=subscribe.
     */
    @GET("prod-api/trade/v1/plans")
    suspend fun requestUserPlans(@Query("page") page: String = "subscribe"): BaseResult<List<UserPlansDetailData>>

    /**
     * Defaults to role=general, unlike the refuel pack call's general_app.
     */
    @GET("prod-api/trade/v1/account")
    suspend fun requestTradeInfo(@Query("role") role: String = "general"): BaseResult<TradeInfoData>

    /**
     * No defaults here: every paging, range and type value must be given, and from and to are sent
     * as the strings passed in.
     */
    @GET("prod-api/trade/v1/bills")
    suspend fun requestTradeBills(
        @Query("pageSize") pageSize: Int,
        @Query("pageNum") pageNum: Int,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("transactionType") transactionType: Int
    ): BaseResult<List<TradeBillsData>>

    /**
     * A GET that answers with a bare ErrorData, like the order calls.
     */
    @GET("prod-api/trade/v1/account/algo_times")
    suspend fun requestAccountAlgoTimes(): ErrorData

    // generation
    @POST("prod-api/algo/v1/txt2img")
    suspend fun requestTxtToImg(@Body body: RequestBody): BaseResult<TxtToImgTaskData>

    /**
     * Same path and answer type as requestVideoDiffusionResults: both poll one task by its id.
     */
    @GET("prod-api/algo/v1/task/{taskId}")
    suspend fun requestTxtToImgResults(@Path("taskId") taskId: String): BaseResult<TxtToImgResultData>

    /**
     * Text-to-video, upscaling and brush jobs all answer with TextToVideoData.
     */
    @POST("prod-api/algo/v1/txt2video")
    suspend fun requestTextToVideo(@Body body: RequestBody): BaseResult<TextToVideoData>

    /**
     * Same TextToVideoData answer as text-to-video.
     */
    @POST("prod-api/algo/v1/upscaler")
    suspend fun requestVideoCreativeUpScaler(@Body body: RequestBody): BaseResult<TextToVideoData>

    /**
     * Same TextToVideoData answer as text-to-video.
     */
    @POST("prod-api/algo/v1/brush")
    suspend fun videoDiffusionBrush(@Body body: RequestBody): BaseResult<TextToVideoData>

    /**
     * magicPromptType fills the {type} segment.
     */
    @POST("prod-api/algo/v1/prompt/refine/{type}")
    suspend fun requestPromptRefine(@Path("type") magicPromptType: String, @Body body: RequestBody): BaseResult<PromptRefineData>

    /**
     * Identical request to requestTxtToImgResults.
     */
    @GET("prod-api/algo/v1/task/{taskId}")
    suspend fun requestVideoDiffusionResults(@Path("taskId") taskId: String): BaseResult<TxtToImgResultData>

    /**
     * Batch form of the task poll: one POST under a {type} segment returns a list of results.
     */
    @POST("prod-api/algo/v1/tasks/{type}")
    suspend fun requestVideoDiffusionResultsBatch(@Path("type") magicPromptType: String, @Body body: RequestBody): BaseResult<List<TxtToImgResultData>>

    /**
     * The body comes first in the signature, but Retrofit binds parameters by annotation, so the
     * order does not matter; model fills {model}.
     */
    @POST("prod-api/algo/v1/effect/{model}")
    suspend fun requestVideoEffectAsync(@Body body: RequestBody, @Path("model") model: String): BaseResult<SuccessData>

    /**
     * Answers with a TxtToImgResultData directly, rather than a task id to poll.
     */
    @POST("prod-api/algo/v1/live_portrait")
    suspend fun requestLivePortraitAsync(@Body body: RequestBody): BaseResult<TxtToImgResultData>

    /**
     * Only the envelope and SuccessData come back.
     */
    @POST("prod-api/algo/v1/live_portrait/check")
    suspend fun requestLivePortraitCheckMedia(@Body body: RequestBody): BaseResult<SuccessData>

    /**
     * Sends a name in the query string as well as a body.
     */
    @POST("prod-api/algo/v1/check_face")
    suspend fun checkFace(@Query("name") name: String, @Body params: RequestBody): BaseResult<SuccessData>

    /**
     * The payload is read as a map from strings to strings.
     */
    @POST("prod-api/algo/v1/task/cancel")
    suspend fun requestCandidateCancel(@Body body: RequestBody): BaseResult<Map<String, String>>

    /**
     * Sends only pageIndex; no page size is passed.
     */
    @GET("prod-api/template/v1/tag_groups")
    suspend fun requestTagTemplates(@Query("pageIndex") pageIndex: Int): BaseResult<List<TagTemplateGroup>>

    /**
     * Pages by both pageIndex and pageSize, and answers with a plain list rather than
     * VideoListData.
     */
    @GET("prod-api/content/v1/feed")
    suspend fun requestHomeFeed(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<List<AiAssetsData>>

    /**
     * The answer payload is a plain Boolean.
     */
    @POST("prod-api/user/v1/push_token")
    suspend fun uploadPushToken(@Body body: RequestBody): BaseResult<Boolean>

    // history and feeds
    @GET("prod-api/history/v1/list")
    suspend fun requestHistoryVideoDiffusion(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    /**
     * Same paging parameters and VideoListData shape as the history list.
     */
    @GET("prod-api/history/v1/favorite")
    suspend fun requestVideoFavorite(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    /**
     * Delete, like and unlike each post a serialized body and answer with SuccessData.
     */
    @POST("prod-api/history/v1/delete")
    suspend fun requestVideoDelete(@Body body: RequestBody): BaseResult<SuccessData>

    /**
     * Same shape as requestVideoDelete.
     */
    @POST("prod-api/history/v1/like")
    suspend fun requestVideoLike(@Body body: RequestBody): BaseResult<SuccessData>

    /**
     * Same shape as requestVideoDelete.
     */
    @POST("prod-api/history/v1/unlike")
    suspend fun requestCancelVideoLike(@Body body: RequestBody): BaseResult<SuccessData>

    /**
     * Report answers with one ReportResultData.
     */
    @POST("prod-api/content/v1/report")
    suspend fun requestReport(@Body body: RequestBody): BaseResult<ReportResultData>

    /**
     * Publish answers with a list of ReportResultData, where report gives one.
     */
    @POST("prod-api/content/v1/publish")
    suspend fun requestPublicationVideo(@Body body: RequestBody): BaseResult<List<ReportResultData>>

    /**
     * Discover, its public variant and both wink lists share the history paging and VideoListData.
     */
    @GET("prod-api/content/v1/discover")
    suspend fun getDiscoverVideoList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    /**
     * Public variant of discover, with the same paging.
     */
    @GET("prod-api/content/v1/discover/public")
    suspend fun getDiscoverVideoPublicList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    /**
     * Same paging and answer as discover.
     */
    @GET("prod-api/content/v1/wink")
    suspend fun getWinkList(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    /**
     * Public variant of the wink list.
     */
    @GET("prod-api/content/v1/wink/public")
    suspend fun getWinkListPublic(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): BaseResult<VideoListData>

    // uploads: the token is sent back as Authorization; the answer is not enveloped
    @GET("prod-api/upload/v1/token")
    suspend fun getUploadToken(): BaseResult<String>

    /**
     * Because this call sets Authorization itself, RetrofitClient's interceptor leaves it in place
     * and does not add the Bearer token.
     */
    @PUT("prod-api/upload/v1/image/{name}")
    suspend fun uploadImage(@Path("name") fileName: String, @Header("Authorization") authorization: String, @Body body: RequestBody): UploadData

    /**
     * This overload leaves the content type to the RequestBody's own media type.
     */
    @PUT("prod-api/upload/v1/video/{name}")
    suspend fun uploadVideo(@Path("name") fileName: String, @Header("Authorization") authorization: String, @Body body: RequestBody): UploadData

    /**
     * Here mime goes in a Content-Type header, which Retrofit uses for the body in place of the
     * body's own media type.
     */
    @PUT("prod-api/upload/v1/video/{name}")
    suspend fun uploadVideo(@Path("name") fileName: String, @Header("Content-Type") mime: String, @Header("Authorization") authorization: String, @Body body: RequestBody): UploadData

    /**
     * Audio uploads always carry an explicit Content-Type and an Authorization value.
     */
    @PUT("prod-api/upload/v1/audio/{name}")
    suspend fun uploadAudio(@Path("name") fileName: String, @Header("Content-Type") mime: String, @Header("Authorization") authorization: String, @Body body: RequestBody): UploadData
}
