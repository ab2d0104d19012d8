/*
 * Adds the path for applying a video effect to a local image. The image is scaled if needed and
 * uploaded under a fresh id, using a bearer upload token. That id is then sent to either the live
 * portrait check or the async video effect request. A short overload fills in the full argument
 * list from a history entry's params, taking innerWhRatio from params.wh_ratio when present. A
 * failure in any step is reported through _successData as an unsuccessful result.
 */
package com.dorvilio.ai.ui.mine

import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.network.bean.EffectSetting
import com.dorvilio.ai.network.bean.HistoriesParamsParams
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.util.scaleImageKeepRatioIfNeeded
import com.dorvilio.ai.util.toRequestBody
import java.util.UUID

class MineViewModel : BaseMineViewModel() {

    fun onPlayEvent(mediaType: String) {

    }

    /**
     * The remix form that the player and the effect preview call: the video's [module] is the
     * effect's path, its settings go as the effect's params, and a live portrait checks the face.
     */
    fun requestImageUuid(path: String, videoUUId: String, outerWhRatio: String, module: String, params: HistoriesParamsParams?, prompt: String?) =
        requestImageUuid(
            path, videoUUId, outerWhRatio, params?.wh_ratio ?: outerWhRatio, module, gsonSerializeNulls.toJson(params),
            EffectSetting(false, module == "live_portrait", null, null, null, null), false
        )

    /**
     * The steps run in order because each needs the one before it. The upload needs the token, and
     * both requests refer to the image only by its uid.
     */
    fun requestImageUuid(
        path: String,
        videoUUId: String,
        outerWhRatio: String,
        innerWhRatio: String,
        effectPath: String,
        paramsX: String,
        effectSetting: EffectSetting,
        fromAd: Boolean
    ) {
        launchGo({
            // The token is fetched for every call and sent as a Bearer header on the upload.
            val uploadToken = configRepository.getUploadToken().getOrThrow()
            val newUploadFileBytes =
                path.scaleImageKeepRatioIfNeeded().toRequestBody()
            // The uid is made locally rather than returned by the server, so the same value names
            // the upload and the later request, for example j_ followed by a random UUID.
            val uid = "j_${UUID.randomUUID()}"
            val uploadData =
                configRepository.uploadImage(
                    uid,
                    bearerToken = "Bearer $uploadToken",
                    file = newUploadFileBytes
                )
            // This flag alone chooses which request gets the same eight arguments.
            if (effectSetting.isCheckLivePortrait) {
                requestLivePortraitCheckMediaV3(
                    uid,
                    videoUUId,
                    outerWhRatio,
                    innerWhRatio,
                    effectPath,
                    paramsX,
                    effectSetting,
                    fromAd
                )
            } else {
                requestVideoEffectAsyncV3(
                    uid,
                    videoUUId,
                    outerWhRatio,
                    innerWhRatio,
                    effectPath,
                    paramsX,
                    effectSetting,
                    fromAd
                )
            }
        }, {
            // Any failure above ends here. Its message and code are kept, tagged
            // request_use_template.
            _successData.value =
                SuccessData(false, it.message, "request_use_template", code = it.code)
        }, isShowDialog = true)
    }
}
