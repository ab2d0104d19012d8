/*
 * Gives the rest of the app one suspending entry point for backend calls. Each method forwards its
 * arguments to the matching ConfigService method and returns that call's result as it is. The only
 * shared state is the singleton instance and the service, which is created on first use by calling
 * create on the RetrofitClient instance. Callers get the object through getInstance and must call
 * its methods from a coroutine. Nothing here catches exceptions, so any exception the service
 * throws reaches the caller. Only the discover and wink list methods choose between endpoints, and
 * they decide from the login state at the moment of each call.
 */
package com.dorvilio.ai.data.http

import com.dorvilio.ai.base.BaseResult
import com.dorvilio.ai.network.RetrofitClient
import com.dorvilio.ai.network.api.ConfigService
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
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.toRequestBody
import okhttp3.RequestBody

/**
 * Has no state of its own besides the lazily created service, so one shared instance can serve
 * every caller.
 */
class ConfigNetWork  {

    companion object {
        //用来保存单例对象
        @Volatile
        private var netWork: ConfigNetWork? = null
        fun getInstance() =

            netWork ?: synchronized(this) {

                netWork ?: ConfigNetWork().also { netWork = it }
            }
    }

    // Service客户端声明
    private val mService: ConfigService by lazy {
        // Built on the first method call, not at construction. Kotlin's default lazy mode is
        // synchronized, so concurrent first calls still create only one service.
        RetrofitClient.getInstance().create(ConfigService::class.java)
    }

    /****************AI后台*************/

    //获取版本信息
    suspend fun requestVersion(): BaseResult<ContentVersion> {
        // Returns the service's BaseResult untouched, so checking it for success is left to the
        // caller.
        return mService.requestVersion()
    }

    //获取AI套餐key
    suspend fun requestSkus(): BaseResult<List<SkusDetailsData>> {
        return mService.requestSkus()
    }

    //获取AI套餐key
    suspend fun requestSkusForId(id:String): BaseResult<SkusDetailsData> {
        return mService.requestSkusForId(id)
    }
    //获取AI充值包key
    suspend fun requestRefuelPack(type: String = "limit_pack"): BaseResult<List<RefuelPackData>> {
        return mService.requestRefuelPack(type)
    }
    //google支付成功后返回充值包结果
    suspend fun requestOrderRefuelPack(body: RequestBody): BaseResult<OrderRefuelPackData> {
        return mService.requestOrderRefuelPack(body)
    }
    //授权步骤完结后需要调用的接口
    suspend fun requestOrderRefuelPackPerformance(orderId: String): MsgData {
        // Takes the order id as a plain string instead of a body, and returns MsgData rather than
        // a BaseResult.
        return mService.requestOrderRefuelPackPerformance(orderId)
    }
    //google支付成功后返回购买订阅套餐结果
    suspend fun requestCreateOrderSubscribe(body: RequestBody): ErrorData {
        // Returns ErrorData directly with no BaseResult wrapper, so callers read the outcome from
        // that type.
        return mService.requestCreateOrderSubscribe(body)
    }
    //授权步骤完结后需要调用的接口
    suspend fun requestOrderGooglePerformance(body: RequestBody): ErrorData {
        return mService.requestOrderGooglePerformance(body)
    }

    //用户登录(Google)
    suspend fun requestLogin(requestBody: RequestBody): BaseResult<LoginData> {
        return mService.requestLogin(requestBody)
    }

    //用户登录(Discord)
    suspend fun requestDiscordToken(body: RequestBody): BaseResult<LoginData> {
        return mService.requestDiscordToken(body)
    }

    //用户登录(Google)Token
    suspend fun requestGoogleToken(body: RequestBody): BaseResult<LoginData> {
        return mService.requestGoogleToken(body)
    }

    //atokenh获取新的apikey
    suspend fun requestApikey2token( header: String): BaseResult<HttpResultData> {
        // The header string is forwarded exactly as given.
        return mService.requestApikey2token(header)
    }

    //用户套餐消耗时间
    suspend fun requestAccountAlgoTimes(): ErrorData {
        return mService.requestAccountAlgoTimes()
    }

    //收藏列表
    suspend fun requestVideoFavorite(pageIndex: Int, pageSize: Int): BaseResult<VideoListData> {
        return mService.requestVideoFavorite(pageIndex, pageSize)
    }

    //文字生成图片
    suspend fun requestTxtToImg(requestBody: RequestBody): BaseResult<TxtToImgTaskData> {
        return mService.requestTxtToImg(requestBody)
    }
    //文字生成图片-状态结果
    suspend fun requestTxtToImgResults(taskId: String): BaseResult<TxtToImgResultData> {
        return mService.requestTxtToImgResults(taskId)
    }
    //视频生成，视频格式
    suspend fun requestTextToVideo(requestBody: RequestBody): BaseResult<TextToVideoData> {
        return mService.requestTextToVideo(requestBody)
    }
    //视频高画质格式
    suspend fun requestVideoCreativeUpScaler( requestBody: RequestBody): BaseResult<TextToVideoData> {
        return mService.requestVideoCreativeUpScaler(requestBody)
    }

    suspend fun videoDiffusionBrush( requestBody: RequestBody): BaseResult<TextToVideoData> {
        return mService.videoDiffusionBrush(requestBody)
    }

    //历史视频列表
    suspend fun requestHistoryVideoDiffusion(pageIndex: Int, pageSize: Int): BaseResult<VideoListData> {
        return mService.requestHistoryVideoDiffusion(pageIndex,pageSize)
    }
    //视频删除
    suspend fun requestVideoDelete( requestBody: RequestBody): BaseResult<SuccessData> {
        return mService.requestVideoDelete(requestBody)
    }
    //视频喜欢
    suspend fun requestVideoLike( requestBody: RequestBody): BaseResult<SuccessData> {
        return mService.requestVideoLike(requestBody)
    }
    //视频取消收藏
    suspend fun requestCancelVideoLike(requestBody: RequestBody): BaseResult<SuccessData> {
        return mService.requestCancelVideoLike(requestBody)
    }

    //视频文本输出
    suspend fun requestPromptRefine( magicPromptType: String,requestBody: RequestBody): BaseResult<PromptRefineData> {
        return mService.requestPromptRefine(magicPromptType,requestBody)
    }
    //任务结果
    suspend fun requestVideoDiffusionResults(taskId: String): BaseResult<TxtToImgResultData> {
        return mService.requestVideoDiffusionResults(taskId)
    }
    //任务结果(批量)
    suspend fun requestVideoDiffusionResultsBatch(magicPromptType: String,requestBody: RequestBody): BaseResult<List<TxtToImgResultData>> {
        // Forwards both the prompt type and the body, and gets back a list of TxtToImgResultData,
        // not a single result.
        return mService.requestVideoDiffusionResultsBatch(magicPromptType,requestBody)
    }

    //视频特效生成，视频格式
    suspend fun requestVideoEffectAsync(body: RequestBody,model:String): BaseResult<SuccessData> {
        // The body comes before model here, matching the order the service method takes.
        return mService.requestVideoEffectAsync(body,model)
    }

    //1.生成效果
    suspend fun requestLivePortraitAsync(body: RequestBody): BaseResult<TxtToImgResultData> {
        return mService.requestLivePortraitAsync(body)
    }
    //检查素材
    suspend fun requestLivePortraitCheckMedia( body: RequestBody): BaseResult<SuccessData> {
        return mService.requestLivePortraitCheckMedia(body)
    }

    //用户交易账单例表
    suspend fun requestTradeBills(pageNum: Int,pageSize: Int = 20,from:String,to:String,type:Int):
            BaseResult<List<TradeBillsData>> {
        // The wrapper takes pageNum first, but the service takes pageSize first, so the two are
        // swapped when forwarded. For example, requestTradeBills(2, from = a, to = b, type = 1)
        // sends pageSize 20 and pageNum 2, and type travels as the named argument transactionType.
        return mService.requestTradeBills(pageSize,pageNum,from,to,transactionType=type)
    }

    //用户交易信息
    suspend fun requestTradeInfo():
            BaseResult<TradeInfoData> {
        return mService.requestTradeInfo()
    }

    //系统消息
    suspend fun requestPhrases():
            BaseResult<List<PhrasData>> {
        return mService.requestPhrases()
    }

    //获取上传凭证
    suspend fun getUploadToken(): BaseResult<String> {
        return mService.getUploadToken()
    }

    /**
     * 上传图片资源
     */
    suspend fun uploadImage(
        fileName: String,
        authorization: String,
        requestBody: RequestBody): UploadData {

        // This three-argument form sends no mime type, unlike the four-argument uploadVideo
        // further down.
        return mService.uploadImage(fileName, authorization, requestBody)
    }
    /**
     * 上传视频资源
     */
    suspend fun uploadVideo(
        fileName: String,
        authorization: String,
        requestBody: RequestBody): UploadData {

        // Kotlin chooses between this and the four-argument uploadVideo by argument count, so
        // giving either one a default value could make calls ambiguous.
        return mService.uploadVideo(fileName, authorization, requestBody)
    }


    //获取登录验证码
    suspend fun requestUserCaptcha( requestBody: RequestBody): BaseResult<SuccessData> {
        return mService.requestUserCaptcha(requestBody)
    }
    //邮箱验证码登录
    suspend fun requestUserLoginEmailCaptcha( requestBody: RequestBody): BaseResult<LoginData> {
        return mService.requestUserLoginEmailCaptcha(requestBody)
    }

    //交易订阅
    suspend fun requestUserPlans(page: String = "subscribe"): BaseResult<List<UserPlansDetailData>> {
        // Uses subscribe as the page when none is given.
        return mService.requestUserPlans(page)
    }
    suspend fun deleteUser(userId:String): BaseResult<SuccessData> {
        return mService.deleteUser(userId)
    }

    suspend fun requestEvents(body: RequestBody) {
        // Discards whatever the service returns and returns Unit, so callers cannot see the
        // server's answer.
        mService.requestEvents(body)
    }

    //举报内容
    suspend fun requestReport( body: RequestBody): BaseResult<ReportResultData> {
        return mService.requestReport(body)
    }

    /**
     * Expression-bodied like the methods after it, and the declared type repeats what the service
     * returns.
     */
    suspend fun getBanner():BaseResult<List<BannerData>> = mService.getBanner()



    /**
     * Calls AppConfig.isLogin on every call, so a paged list can switch endpoints partway if the
     * login state changes between pages. For example, page 2 goes to getDiscoverVideoList when
     * logged in and to getDiscoverVideoPublicList when logged out. The return type is inferred
     * from the two branches.
     */
    suspend fun getDiscoverVideoList(pageIndex: Int, pageSize: Int)=
        if (AppConfig.isLogin())
            mService.getDiscoverVideoList(pageIndex,pageSize)
        else
        mService.getDiscoverVideoPublicList(pageIndex,pageSize)

    suspend fun getWinkList(pageIndex:Int,pageSize:Int)=
        if (AppConfig.isLogin())
        /**
         * Chooses between the logged-in and public wink endpoints by the same per-call login check
         * as the discover list.
         */
        mService.getWinkList(pageIndex,pageSize)
        else mService.getWinkListPublic(pageIndex,pageSize)

    /**
     * No type is declared, so this method's return type follows the service signature and changes
     * whenever that signature does.
     */
    suspend fun requestPublicationVideo(requestBody: RequestBody)= mService.requestPublicationVideo(requestBody)

    suspend fun requestCandidateCancel(requestBody: RequestBody)= mService.requestCandidateCancel(requestBody)

    /**
     * Passes the QueryConfigPara object itself, and no RequestBody is built here.
     */
    suspend fun queryConfig(para: QueryConfigPara): BaseResult<List<ConfigItemData>> = mService.queryConfig(para)

    suspend fun sendNotify(contentId: String, userId: String, relateType: Int) = mService.sendNotify(contentId, userId, relateType)

    /**
     * Alone among these methods, converts its string argument into a RequestBody here, using the
     * toRequestBody extension, before forwarding.
     */
    suspend fun checkFace(name: String, params: String): BaseResult<SuccessData> = mService.checkFace(name, params.toRequestBody())

    suspend fun uploadVideo(fileName: String, mime: String, authorization: String, requestBody: RequestBody): UploadData =
        mService.uploadVideo(fileName, mime, authorization, requestBody)

    /**
     * Has the same four-argument shape as the mime-aware uploadVideo but calls the service's audio
     * upload method.
     */
    suspend fun uploadAudio(fileName: String, mime: String, authorization: String, requestBody: RequestBody): UploadData =
        mService.uploadAudio(fileName, mime, authorization, requestBody)

    suspend fun requestFacebookToken(body: RequestBody): BaseResult<LoginData> = mService.requestFacebookToken(body)

    suspend fun requestStripePayments(body: RequestBody): BaseResult<StripePaymentData> = mService.requestStripePayments(body)

    /**
     * Takes the same body and returns the same ErrorData type as requestOrderGooglePerformance,
     * but calls a separate service method.
     */
    suspend fun requestOrderGooglePerformanceRemedy(body: RequestBody): ErrorData = mService.requestOrderGooglePerformanceRemedy(body)

    suspend fun requestTagTemplates(pageIndex: Int): BaseResult<List<TagTemplateGroup>> = mService.requestTagTemplates(pageIndex)

    suspend fun requestHomeFeed(pageIndex: Int, pageSize: Int): BaseResult<List<AiAssetsData>> = mService.requestHomeFeed(pageIndex, pageSize)

    /**
     * Returns a BaseResult of Boolean, not SuccessData.
     */
    suspend fun uploadPushToken(body: RequestBody): BaseResult<Boolean> = mService.uploadPushToken(body)
}
