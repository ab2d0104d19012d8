package com.dorvilio.ai.ui.hd

import android.os.Bundle
import android.view.View
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityMotionTxtToImageBinding
import com.dorvilio.ai.network.bean.ParamsBody
import com.dorvilio.ai.network.bean.VideoDiffusionBody
import com.dorvilio.ai.ui.hd.ImagePreviewActivity.Companion.IMAGE_URL
import com.dorvilio.ai.ui.hd.ImagePreviewActivity.Companion.WH_RATIO_TYPE
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.load

/**
 * The motion step of a picture made from text: the picture (the bundle's image_url) at its ratio
 * (wh_ratio_type), a prompt that the magic prompt refines, and generate, which asks for a video
 * of the picture moving as the prompt says; the screen closes once the task is accepted.
 */
class MotionTxtToImageActivity : BaseResultActivity<TxtToVideoViewModel, ActivityMotionTxtToImageBinding>() {
    private var imageUrl: String? = null
    private var whRatioType = "9:16"

    override fun initView(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.apply {
            imageUrl = getString(IMAGE_URL)
            whRatioType = getString(WH_RATIO_TYPE) ?: whRatioType
        }
        mBinding.imgBack.clickWithTrigger { finish() }
        val previews = mapOf("1:1" to mBinding.imgPreview11, "16:9" to mBinding.imgPreview169, "9:16" to mBinding.imgPreview916)
        previews.forEach { (ratio, view) ->
            view.visibility = if (ratio == whRatioType) View.VISIBLE else View.GONE
        }
        (previews[whRatioType] ?: mBinding.imgPreview916).apply { visibility = View.VISIBLE }.load(imageUrl)
        mBinding.imgMagicPrompt.clickWithTrigger {
            viewModel.requestPromptRefine("video", mBinding.editPrompt.text.toString()) {}
        }
        mBinding.imgGenerate.clickWithTrigger {
            val prompt = mBinding.editPrompt.text.toString()
            viewModel.requestTextToVideo(VideoDiffusionBody(image = imageUrl, params = ParamsBody(motionStrength = 5, aspectRatio = whRatioType),
                prompt = prompt, aspectRatio = whRatioType)) {}
        }
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.promptRefineData.observe(this) { mBinding.editPrompt.setText(it.prompt) }
        viewModel.textToVideoData.observe(this) { finish() }
    }
}
