/*
 * Backs a photo-picking screen for an AI template: it reads the template's inputs to decide
 * whether cropping is needed, which output ratio to use and how many photos the user must pick,
 * then gates the create button on that count. Call initTemplateData first, because every later
 * decision reads the fields it fills. Upload is a batch: prepareUploadImages drops stale uploads,
 * returns the photos still to send and resets the counters, then handleUploadResult is called once
 * per photo. When the batch ends, either the first failure is published on uploadError or a
 * GenerateEffectParams is built and published on needGenerateEffect.
 */
package com.dorvilio.ai.ui.template

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltatix.base.bean.CropMediaData
import com.veltatix.libcropimage.CropUtils
import com.dorvilio.ai.base.BaseEventModel
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.network.bean.EffectSetting
import com.dorvilio.ai.network.bean.asBoolOrFalse
import com.dorvilio.ai.network.bean.asImageListOrEmpty
import com.dorvilio.ai.network.bean.asStringOrNull
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel
import com.dorvilio.ai.viewmodel.UploadMediaViewModel

/**
 * 模板选择图片页面的ViewModel
 */
class TemplateSelectPicViewModel : BaseEventModel() {

    /**
     * Everything the generate step needs in one value; imageNames lists the uploaded names first,
     * then the template's own image URLs, and missing text fields arrive as empty strings.
     */
    data class GenerateEffectParams(
        val imageNames: List<String>,
        val generatePath: String,
        val params: String,
        val effectSetting: EffectSetting,
        val whRatio: String,
        val customWhRatio: String,
        val isVideo: Boolean,
        val mode: String
    )

    private val _currentPhotos = MutableLiveData<List<CropMediaData>>()
    val currentPhotos: LiveData<List<CropMediaData>> = _currentPhotos

    private val _consumptionCredits = MutableLiveData<Double>()
    val consumptionCredits: LiveData<Double> = _consumptionCredits

    private val _createButtonEnabled = MutableLiveData<Boolean>()
    val createButtonEnabled: LiveData<Boolean> = _createButtonEnabled

    private val _uploadError = MutableLiveData<BaseUploadMediaViewModel.Companion.BitmapCell?>()
    val uploadError: LiveData<BaseUploadMediaViewModel.Companion.BitmapCell?> = _uploadError

    /**
     * Holds null after clearGenerateEffect, so observers have to ignore a null value rather than
     * treat it as a request.
     */
    private val _needGenerateEffect = MutableLiveData<GenerateEffectParams?>()
    val needGenerateEffect: LiveData<GenerateEffectParams?> = _needGenerateEffect

    var needCrop = false
        private set
    var checkLivePortrait = false
        private set
    var valueList: List<String>? = null
        private set
    /**
     * Minimum number of photos the user must select; checkRatioSupport raises it only when
     * template images lack URLs.
     */
    var num: Int = 1
        private set
    var outputWhRatioBool = false
        private set
    var outputWhRatioDefault: String? = ""
        private set
    /**
     * URLs the template already supplies; prepareGenerateEffect appends them after the user's
     * uploaded images.
     */
    private var templateImageUrls: List<String> = emptyList()

    var aiAssetsData: AiAssetsData? = null
    var mode: String = ""

    /**
     * These counters and uploadResults track one upload batch; prepareUploadImages and
     * clearAllSelectedData reset them together.
     */
    private var totalUploadCount: Int = 0
    private var completedUploadCount: Int = 0
    private val uploadResults = mutableListOf<BaseUploadMediaViewModel.Companion.BitmapCell>()


    /**
     * 初始化模板数据
     */
    fun initTemplateData(assetsData: AiAssetsData?) {
        this.aiAssetsData = assetsData
        // checkRatioSupport reads aiAssetsData, so the assignment above has to come first.
        checkRatioSupport()
    }

    /**
     * 检查比例支持
     */
    private fun checkRatioSupport() {
        val crop = aiAssetsData?.gen_params?.inputs?.find { it.key == "crop" }
        val free = aiAssetsData?.gen_params?.inputs?.find { it.key == "free_ratio" }
        val ratio = aiAssetsData?.gen_params?.inputs?.find { it.key == "output_wh_ratio" }
        // 检查 Live Portrait 支持
        val checkInput = aiAssetsData?.gen_params?.inputs?.find { it.key == "check" }
        // The check flag is honoured only when its valueType is "bool"; otherwise
        // checkLivePortrait keeps its current value.
        if (checkInput?.valueType == "bool") {
            checkLivePortrait = checkInput.value.asBoolOrFalse()
        }
        // Only a non-empty output_wh_ratio list turns this on, and its first entry becomes the
        // default ratio.
        outputWhRatioBool = if (ratio?.valueList?.isNotEmpty() == true) {
            outputWhRatioDefault = ratio.valueList?.getOrNull(0) ?: ""
            true
        } else {
            false
        }
        // Cropping is required when crop is true and free_ratio is not; the allowed crop ratios
        // then come from the wh_ratio input.
        if (crop?.value.asBoolOrFalse() && !free?.value.asBoolOrFalse()) {
            needCrop = true
            valueList = aiAssetsData?.gen_params?.inputs?.find { it.key == "wh_ratio" }?.valueList
        } else {
            needCrop = false
            val templateImages = aiAssetsData?.gen_params?.inputs?.find { it.key == "images" }?.value.asImageListOrEmpty()
            if (!templateImages.isNullOrEmpty()) {
                val imageCount = templateImages.size
                val allowUrls = mutableListOf<String>()
                for (i in templateImages) {
                    val u = i.url
                    // Blank URLs and the literal text "null" both count as an image the user still
                    // has to provide.
                    if (!u.isNullOrBlank() && u != "null") {
                        allowUrls.add(u)
                    }
                }
                val urlCount = allowUrls.size
                // 模板中缺少URL的图片需由用户选择
                val diff = imageCount - urlCount
                // For example, 3 template images with 1 usable URL gives diff 2, so num becomes 2;
                // when diff is 0, num stays at 1.
                if (diff > 0) {
                    num = diff
                }

                // 添加模板图片URL
                templateImageUrls = allowUrls
            }
        }
    }

    /**
     * 更新选中的图片
     */
    fun updateSelectedPhotos(photos: List<CropMediaData>) {
        _currentPhotos.value = photos
        updateSelectionTip()
        updateCreateButtonState()
    }

    /**
     * 更新初始消耗积分
     */
    fun updateInitialCredits(credits: Double) {
        _consumptionCredits.value = credits
    }

    /**
     * 更新选择提示
     */
    private fun updateSelectionTip() {
        val currentPhotos = _currentPhotos.value
        val selectedCount = currentPhotos?.size ?: 0
        updateCreateButtonState()
    }

    /**
     * 更新创建按钮状态
     */
    private fun updateCreateButtonState() {
        val currentPhotos = _currentPhotos.value
        val selectedCount = currentPhotos?.size ?: 0
        // For example, with num 2 and one photo selected, the button stays disabled; having no
        // photos counts as 0 selected.
        _createButtonEnabled.value = selectedCount >= num
    }

    /**
     * 获取选择提示参数
     */
    fun getSelectionTipParams(): Pair<Int, Int> {
        val currentPhotos = _currentPhotos.value
        val selectedCount = currentPhotos?.size ?: 0
        return Pair(selectedCount, num)
    }



    /**
     * 准备上传图片
     */
    fun prepareUploadImages(uploadImageViewModel: UploadMediaViewModel): List<Pair<Int, CropMediaData>> {
        // With no selection ever set, nothing is uploaded and the batch state is left untouched.
        val currentPhotos = _currentPhotos.value ?: return emptyList()

        // Failed image records are cleared so the photos behind them count as not uploaded and are
        // sent again.
        uploadImageViewModel.clearFailedMedias("image")

        // 清理未使用的图片
        val photoIdSet = currentPhotos.mapNotNull { data ->
            if (data.isCrop) data.cropId else data.originId
        }.toSet()
        val currentUploadedUUIDs =
            uploadImageViewModel.getUploadedMediaUUIDs("image")
        currentUploadedUUIDs.forEach { uuid ->
            if (!photoIdSet.contains(uuid)) {
                uploadImageViewModel.removeMedia(uuid)
            }
        }

        // Only photos not yet uploaded are returned, each paired with its position in the
        // selection so the caller can match results back.
        val indexedMediaDataList = currentPhotos.mapIndexedNotNull { i, data ->
            if (uploadImageViewModel.isMediaUploaded(if (data.isCrop) data.cropId!! else data.originId!!))
                null
            else
                Pair(i, data)
        }

        totalUploadCount = indexedMediaDataList.size
        completedUploadCount = 0
        uploadResults.clear()

        return indexedMediaDataList
    }

    /**
     * 处理上传结果
     */
    fun handleUploadResult(
        result: BaseUploadMediaViewModel.Companion.BitmapCell,
        uploadImageViewModel: UploadMediaViewModel
    ) {
        uploadResults.add(result)
        completedUploadCount++

        if (completedUploadCount >= totalUploadCount) {
            processUploadResults(uploadImageViewModel)
        }
    }

    /**
     * 处理上传结果
     */
    private fun processUploadResults(uploadImageViewModel: UploadMediaViewModel) {
        // Any failure stops the flow: only the first failed cell is published and no generate
        // request is built.
        val faildImageList = uploadResults.filter { !it.isSucceed() }

        if (faildImageList.isNotEmpty()) {
            _uploadError.value = faildImageList.first()
            return
        }

        prepareGenerateEffect(uploadImageViewModel)
    }

    /**
     * 准备生成特效
     */
    fun prepareGenerateEffect(uploadImageViewModel: UploadMediaViewModel) {
        val currentPhotos = _currentPhotos.value ?: return

        val wh_ratio: String?
        val custom_wh_ratio: String?

        if (needCrop) {
            // With cropping, both ratios come from the first photo's stored ratio, or are computed
            // from its original file when that ratio is empty.
            wh_ratio = if (!TextUtils.isEmpty(currentPhotos.getOrNull(0)?.ratio))
                currentPhotos.getOrNull(0)?.ratio
            else
                CropUtils.getImageWhRatio(currentPhotos.getOrNull(0)?.originPath)

            custom_wh_ratio = if (!TextUtils.isEmpty(currentPhotos.getOrNull(0)?.ratio))
                currentPhotos.getOrNull(0)?.ratio
            else
                CropUtils.getImageWhRatio(currentPhotos.getOrNull(0)?.originPath)
        } else {
            // The template's output ratio, when present, overrides the photo for both values.
            if (outputWhRatioBool) {
                wh_ratio = if (!TextUtils.isEmpty(outputWhRatioDefault))
                    outputWhRatioDefault
                else
                    CropUtils.getImageWhRatio(currentPhotos.getOrNull(0)?.originPath)

                custom_wh_ratio = if (!TextUtils.isEmpty(outputWhRatioDefault))
                    outputWhRatioDefault
                else
                    CropUtils.getImageWhRatio(currentPhotos.getOrNull(0)?.originPath)
            } else {
                // Otherwise the output keeps its own shape, while the custom ratio still describes
                // the first photo.
                wh_ratio = "keep"
                custom_wh_ratio = if (!TextUtils.isEmpty(currentPhotos.getOrNull(0)?.ratio))
                    currentPhotos.getOrNull(0)?.ratio
                else
                    CropUtils.getImageWhRatio(currentPhotos.getOrNull(0)?.originPath)
            }
        }

        val effectSetting = createEffectSetting() ?: return
        // Uploaded image names come first and template URLs last, so user photos stay at the front
        // of the list.
        val names = uploadImageViewModel.getMediaNames("image").plus(templateImageUrls)

        // Missing values become empty strings, and a template with no asset data counts as not
        // video.
        _needGenerateEffect.value = GenerateEffectParams(
            imageNames = names,
            generatePath = aiAssetsData?.gen_params?.generate_path ?: "",
            params = aiAssetsData?.gen_params?.params?.toJsonString() ?: "",
            effectSetting = effectSetting,
            whRatio = wh_ratio ?: "",
            customWhRatio = custom_wh_ratio ?: "",
            isVideo = aiAssetsData?.isVideoContent() ?: false,
            mode = mode
        )
    }

    /**
     * 创建特效设置
     */
    private fun createEffectSetting(): EffectSetting? {
        val wh_ratio = aiAssetsData?.gen_params?.inputs?.find { it.key == "wh_ratio" }
        val checkInput = aiAssetsData?.gen_params?.inputs?.find { it.key == "check" }
        val images = aiAssetsData?.gen_params?.inputs?.find { it.key == "crop" }

        // As in checkRatioSupport, the check and crop flags count only when their valueType is
        // "bool"; any other type gives false.
        val checkBool = if (checkInput?.valueType == "bool") {
            checkInput.value.asBoolOrFalse()
        } else {
            false
        }

        val cropBool = if (images?.valueType == "bool") {
            images.value.asBoolOrFalse()
        } else {
            false
        }

        // The effect flags come from the crop and check inputs, and all ratio settings come from
        // the wh_ratio input, each of which may be null.
        return EffectSetting(
            aiEffect = cropBool,
            aiActionRepair = checkBool,
            ratioList = wh_ratio?.valueList,
            ratioDefault = wh_ratio?.defaultValue?.asStringOrNull(),
            ratioParamsKey = wh_ratio?.paramsKey,
            ratioType = wh_ratio?.type
        )
    }

    /**
     * 获取上传参数
     */
    fun getUploadParams(): String? {
        // Params JSON is sent only for templates with the check flag set; it becomes an empty
        // string when the params are missing, and null is returned in every other case.
        if (checkLivePortrait) {
            return aiAssetsData?.gen_params?.params?.toJsonString() ?: ""
        }
        return null
    }

    /**
     * 获取成本积分
     */
    fun getCostCreditValue(): Double {
        return _consumptionCredits.value ?: 0.0
    }

    /**
     * 检查是否可以生成
     */
    fun canGenerate(): Boolean {
        // A logged-out user can never generate, whatever the cost.
        if (!AppConfig.isLogin()) {
            return false
        }

        val costCredit = _consumptionCredits.value ?: 0.0
        // A missing balance counts as 0; for example, 5 credits against a cost of 8.0 returns
        // false, while an unset cost of 0.0 always passes.
        val credits = (AppConfig.getTradeInfoData()?.credits ?: 0).toDouble()
        return credits >= costCredit
    }

    fun isVip(): Boolean {
        // Any grade above 0 counts as VIP, and missing trade info counts as grade 0.
        val funGrade = AppConfig.getTradeInfoData()?.grade ?: 0
        return funGrade > 0
    }

    /**
     * 清除生成特效状态
     */
    fun clearGenerateEffect() {
        _needGenerateEffect.value = null
    }

    /**
     * 清除所有已选择的图片数据
     */
    fun clearAllSelectedData() {
        // Clearing the selection also disables the create button, because updateSelectionTip
        // recomputes it with 0 selected.
        _currentPhotos.value = emptyList()
        updateSelectionTip()
        totalUploadCount = 0
        completedUploadCount = 0
        uploadResults.clear()
    }

    /**
     * 清除上传错误状态
     */
    fun clearUploadError() {
        _uploadError.value = null
    }

    /**
     * 获取上传结果
     */
    fun getUploadResults(): List<BaseUploadMediaViewModel.Companion.BitmapCell> {
        // Returns a copy, so callers cannot change the batch being counted.
        return uploadResults.toList()
    }

}
