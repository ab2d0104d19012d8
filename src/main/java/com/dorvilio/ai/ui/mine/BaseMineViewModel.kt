package com.dorvilio.ai.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aleyn.mvvm.extend.getOrThrow
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.network.bean.EditVideoType
import com.dorvilio.ai.network.bean.EffectSetting
import com.dorvilio.ai.network.bean.SuccessData
import com.dorvilio.ai.network.bean.TradeInfoData
import com.dorvilio.ai.util.toRequestBody
import org.json.JSONObject

/** The account side's requests; a template use ends in [successData] typed "request_use_template". */
open class BaseMineViewModel : BaseEventModel() {
    protected val _successData = MutableLiveData<SuccessData>()
    val successData: LiveData<SuccessData> get() = _successData

    private val _editVideoType = MutableLiveData<EditVideoType>()
    val editVideoType: LiveData<EditVideoType> get() = _editVideoType

    private val _tradeInfoData = MutableLiveData<TradeInfoData>()
    val tradeInfoData: LiveData<TradeInfoData> get() = _tradeInfoData

    fun editVideoTypeDataChanged(type: EditVideoType) {
        _editVideoType.value = type
    }

    fun requestTradeInfo() {
        launchGo({ _tradeInfoData.value = configRepository.requestTradeInfo().getOrThrow() }, {}, isShowDialog = false)
    }

    /** Checks the uploaded face picture [imageName] against the template's driving video. */
    suspend fun requestLivePortraitCheckMediaV3(
        imageName: String, videoUUId: String, outerWhRatio: String, innerWhRatio: String,
        effectPath: String, params: String, effectSetting: EffectSetting, fromAd: Boolean,
    ) {
        val result = configRepository.requestLivePortraitCheckMedia(
            effectBody(imageName, videoUUId, outerWhRatio, innerWhRatio, params, fromAd)
        )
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
    }
}
