/*
 * Takes a text prompt and either sends it off for video generation or, in anime mode, passes it on
 * to TxtToImageActivity. initView wires the toolbar, the settings sheet, the phrase sheet, the
 * magic-prompt refine button and the generate button. The chosen aspect ratio and motion strength
 * live in fields and are read when the request body or forwarding bundle is built. The flags
 * isMagicPromptRequesting and isRequestGenerate block the buttons and the text watcher while a
 * request is running, and initObserve turns view model results into text updates, the phrase
 * sheet, or navigation. A global layout listener resizes the input as the keyboard opens and
 * closes, and onDestroy removes it.
 */
package com.dorvilio.ai.ui.hd

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.veltatix.base.utils.LogUtils
import com.veltatix.base.utils.ScreenUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTxtToVideoBinding
import com.dorvilio.ai.network.bean.ParamsBody
import com.dorvilio.ai.network.bean.PhrasData
import com.dorvilio.ai.network.bean.SheetTextToVideoData
import com.dorvilio.ai.network.bean.VideoDiffusionBody
import com.dorvilio.ai.ui.mine.MineActivity
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.afterTextChanged
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.getDp
import com.dorvilio.ai.util.setSelectionText
import com.dorvilio.ai.util.showTextToVideoPhrasesSheetDialog
import com.dorvilio.ai.util.showTextToVideoSettingSheetDialog
import com.dorvilio.ai.util.start

class TxtToVideoActivity : BaseResultActivity<TxtToVideoViewModel, ActivityTxtToVideoBinding>() {

    companion object {

        const val SIGN_SEEK_BAR_MIN = "0"
        const val SIGN_SEEK_BAR_MAX = "30"

        /**
         * Motion strength handed to the settings sheet while motionStrength is still 0.
         */
        const val SIGN_SEEK_BAR = 30f
        /**
         * Bundle key that requestTextToAnime uses for the aspect ratio; MOTION_STRENGTH and PROMPT
         * below are used the same way, and PROMPT is also read from the incoming bundle.
         */
        const val WH_RATIO = "whRatio"

        //select item string type
        const val SETTING_WH_RATIO_SELECT = "select"

        const val MOTION_STRENGTH = "motionStrength"

        const val PROMPT = "prompt"

    }

    private var prompt: String = ""

    /**
     * Phrases cached after the first fetch, so later taps on the camera control open the sheet
     * without requesting them again.
     */
    private val labelList: ArrayList<PhrasData> = ArrayList()

    /**
     * Set from the start of a refine request until its callback or promptRefineData clears it;
     * while true, generate, phrase fetches and the text watcher do nothing.
     */
    private var isMagicPromptRequesting: Boolean = false

    private var rotateAnimator: ObjectAnimator? = null


    //视频宽高比
    var whRatioType: String = "9:16"
    /**
     * 0 means no value has come back from the settings sheet yet.
     */
    var motionStrength: Int = 0

    private var isTextToAnime: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resize mode makes the window shrink above the keyboard, so layout passes run and the
        // global layout listener can recompute the input height.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Both values come from the "bundle" extra; if it is missing, the screen runs in video
        // mode with no prefilled prompt.
        isTextToAnime = intent.getBundleExtra("bundle")?.getString("start_type") == "start_type_text_to_anime"
        prompt = intent.getBundleExtra("bundle")?.getString(TxtToVideoActivity.PROMPT) ?: ""
        mBinding.includeToolbar.imgLeft.clickWithTrigger {
            finish()
        }
        // In anime mode the toolbar keeps the title set by the layout.
        if (!isTextToAnime) {
            mBinding.includeToolbar.title.text = getString(R.string.text_to_video)
        }
        mBinding.includeToolbar.titleImgRight.apply {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.ic_setting)
        }.clickWithTrigger {
            // The settings sheet cannot be opened while generation is running, so the ratio and
            // strength in the submitted request stay fixed.
            if (isRequestGenerate) return@clickWithTrigger
            // The last argument is true only in video mode. The callback writes the chosen ratio
            // and strength back into the fields, and both are read again on the next generate tap.
            showTextToVideoSettingSheetDialog(
                this@TxtToVideoActivity,
                if (motionStrength != 0) motionStrength.toFloat() else SIGN_SEEK_BAR,
                whRatioType, !isTextToAnime
            ) {
                (it as? SheetTextToVideoData)?.let { sheetData ->
                    whRatioType = sheetData.whRatioType
                    try {
                        motionStrength = sheetData.signSeekBar
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        mBinding.editTextToVideo.afterTextChanged {
            // While a request is running, text changes such as a refined prompt being inserted do
            // not reset the button state.
            if (isMagicPromptRequesting || isRequestGenerate) return@afterTextChanged
            changeEditTextState(it.isNotEmpty())
        }

        // 键盘弹出时缩小输入框最大高度，收起时恢复
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = ScreenUtils.getAppScreenHeight()
            // The keyboard height is the part of the screen below the visible frame. For example,
            // with a 2400 px screen and rect.bottom at 1400, keypadHeight is 1000, which is above
            // the 15% threshold of 360, so the keyboard counts as open.
            keypadHeight = screenHeight - rect.bottom
            if (keypadHeight > screenHeight * 0.15) {
                val dp43 = getDp(43)
                val dp25 = getDp(25)
                val dp48 = getDp(48)
                val dp9 = getDp(9)
                // Whatever vertical space is left after the keyboard, the generate button, the
                // camera control and fixed dp margins becomes the input's maximum height.
                val edtHeight =
                    screenHeight - keypadHeight - mBinding.constraintLayoutGenerate.height - mBinding.imgCameraControl.height - dp43 - (dp25 * 2) - dp48 - dp9
                updateCameraControlVisibility(false)
                changeCameraControlState(edtHeight)
                // Marks that the input was shrunk, so the closed branch restores it only once per
                // keyboard close and not on every layout pass.
                initEditHeight = true
            } else {
                if (initEditHeight) {
                    initEditHeight = false
                    updateCameraControlVisibility(true)
                    val dp43 = getDp(43)
                    val dp25 = getDp(25)
                    val dp48 = getDp(48)
                    val dp9 = getDp(9)
                    val dp37 = getDp(37)
                    // With the keyboard hidden, the camera control is visible again and an extra
                    // 37 dp is reserved.
                    val edtHeight =
                        screenHeight - mBinding.constraintLayoutGenerate.height - mBinding.imgCameraControl.height - dp43 - (dp25 * 2) - dp48 - dp9 - dp37
                    changeCameraControlState(edtHeight)
                }
            }
        }
        window.decorView.viewTreeObserver
            .addOnGlobalLayoutListener(globalLayoutListener)
        // A prefilled prompt is inserted first; focus is requested in a posted runnable so that it
        // runs after the view is laid out.
        if (prompt.isNotEmpty()) {
            // 设置文本给editTextToVideo并获取焦点
            mBinding.editTextToVideo.setSelectionText(prompt)
            // 获取焦点
            mBinding.editTextToVideo.post {
                mBinding.editTextToVideo.requestFocus()
            }
        }

        mBinding.magicPromptConstraintLayout.clickWithTrigger {
            if (AppConfig.isLogin()) {
                requestMagicPrompt()
            } else {
                goLogin()
            }
        }
        // The first tap fetches phrases, and phrasesData opens the sheet once they arrive; later
        // taps use the cached list.
        mBinding.imgCameraControl.clickWithTrigger {
            if (labelList.isNotEmpty()) {
                updateLabText()
            } else {
                requestPhrases()
            }
        }
        mBinding.constraintLayoutGenerate.clickWithTrigger {

            // goEvent(true) is called before the guards, so it runs on every tap, including taps
            // that are then ignored.
            viewModel.goEvent(true)
            if (isMagicPromptRequesting || isRequestGenerate) return@clickWithTrigger
            val inputText = mBinding.editTextToVideo.text?.toString() ?: ""
            if (inputText.isEmpty()) return@clickWithTrigger
            if (AppConfig.isLogin()) {
                if (isTextToAnime) {
                    requestTextToAnime()
                } else {
                    val totalCredits = AppConfig.tradeInfoData?.credits ?: 0
                    // The check is strictly greater than 30. A user with exactly 30 credits and
                    // grade 0 is sent to FreeUserPopupActivity.
                    val hasEnoughCredits = totalCredits > 30
                    val hasPaidPlan = (AppConfig.tradeInfoData?.grade ?: 0) > 0
                    if (hasEnoughCredits || hasPaidPlan) {
                        // 有足够积分或已订阅生成视频
                        requestGenerateShowLoading(true)
                        requestTextToVideo(inputText)
                    } else {
                        // 跳转到免费用户弹窗
                        start(
                            FreeUserPopupActivity::class.java,
                            bundle = Bundle().apply {
                                putString(
                                    "pay_plan_detail_type",
                                    "pay_plan_txt_to_video"
                                )
                            }
                        )
                    }

                }

            } else {
                goLogin()
            }

        }
        mBinding.topMaskView.clickWithTrigger { }
    }

    /**
     * Changed only by requestGenerateShowLoading; it blocks settings, generate and the text
     * watcher.
     */
    private var isRequestGenerate: Boolean = false//当前是否在请求生成
    private var keypadHeight: Int = 0
    /**
     * True while the input height has been reduced for an open keyboard.
     */
    private var initEditHeight = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Applies a computed height as the input's maximum height.
     */
    private fun changeCameraControlState(editHeight: Int) {
        mBinding.editTextToVideo.maxHeight = editHeight
    }


    /**
     * INVISIBLE instead of GONE keeps the magic-prompt button's space in the layout, so the layout
     * does not shift as text appears or disappears.
     */
    private fun changeEditTextState(isNotEmpty: Boolean) {
        mBinding.magicPromptConstraintLayout.visibility = if (isNotEmpty) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        mBinding.constraintLayoutGenerate.setEnabled(isNotEmpty)
        mBinding.tvTxtToVideoGenerateCredits.alpha = if (isNotEmpty) 1.0f else 0.0f
        mBinding.tvTxtToVideoGenerateConsumptionCredits.alpha = if (isNotEmpty) 1.0f else 0.0f
        mBinding.constraintLayoutGenerate.setBackgroundResource(
            if (isNotEmpty) R.drawable.bg_gradient_subscribe_button
            else R.drawable.bg_gradient_subscribe_color_363636
        )
    }

    private fun getAccountAlgoTimes() {
        viewModel.requestAccountAlgoTimes().observe(this@TxtToVideoActivity) {
            if (it == null || it.code != 0 || it.message != "Success") {
                val algoData = it?.data
                if (algoData is Int) {
                    algoData.toInt()
                }
            }
        }
    }

    /**
     * Called with true before generating and with no argument, meaning false, when the request
     * callback runs.
     */
    private fun requestGenerateShowLoading(isShowLoadingGenerate: Boolean = false) {
        isRequestGenerate = isShowLoadingGenerate
        mBinding.constraintLayoutGenerate.apply {
            mBinding.tvTxtToVideoGenerateCredits.alpha =
                if (isRequestGenerate) 0.0f else 1.0f
            mBinding.tvTxtToVideoGenerateConsumptionCredits.alpha =
                if (isRequestGenerate) 0.0f else 1.0f
            setBackgroundResource(
                if (isRequestGenerate) R.drawable.bg_gradient_subscribe_color_363636
                else R.drawable.bg_gradient_subscribe_button
            )
        }
        mBinding.topMaskView.apply {
            visibility = if (isRequestGenerate) View.VISIBLE else View.GONE
        }
        mBinding.animatedLoadingGenerate.apply {
            visibility = if (isRequestGenerate) View.VISIBLE else View.GONE
        }
        if (isRequestGenerate) {
            // While generating, every key event is consumed and the filter replaces each insertion
            // with an empty string, so the prompt cannot be edited.
            mBinding.editTextToVideo.setOnKeyListener { _, _, _ -> true }
            mBinding.editTextToVideo.filters = arrayOf(InputFilter { _, _, _, _, _, _ -> "" })
        } else {
            mBinding.editTextToVideo.setOnKeyListener(null)
            // An empty array removes all input filters from the field, not only the blocking one
            // added above.
            mBinding.editTextToVideo.filters = emptyArray()
        }
    }

    private fun requestMagicPrompt() {
        val promptText = mBinding.editTextToVideo.text?.toString() ?: ""
        if (promptText.isEmpty()) {
            LogUtils.e("editTextToVideo is empty")
            return
        }
        if (isMagicPromptRequesting) return
        isMagicPromptRequesting = true
        showMagicPromptLoading()
        // Anime mode asks for "prompt_refine" and video mode for "video_prompt_refine". The
        // callback clears the flag, so showMagicPromptLoading then takes its stop branch.
        viewModel.requestPromptRefine(
            if (isTextToAnime) "prompt_refine" else "video_prompt_refine",
            promptText
        ) {
            isMagicPromptRequesting = false
            showMagicPromptLoading()
        }
    }

    private fun requestPhrases() {
        // Phrase results arrive through phrasesData, not through a return value.
        if (isMagicPromptRequesting) return
        viewModel.requestPhrases()
    }

    /**
     * Makes no network call; it opens TxtToImageActivity with the prompt, ratio and strength as
     * strings, and an unset strength is sent as "0".
     */
    private fun requestTextToAnime() {
        val bundle = Bundle()
        bundle.putString("start_type", "start_type_text_to_anime")
        bundle.putString(PROMPT, mBinding.editTextToVideo.text.toString())
        bundle.putString(WH_RATIO, whRatioType)
        bundle.putString(MOTION_STRENGTH, motionStrength.toString())
        start(TxtToImageActivity::class.java, bundle)
    }

    private fun requestTextToVideo(inputText: String) {
        // The aspect ratio is sent both inside params and at the top level of the body.
        viewModel.requestTextToVideo(
            VideoDiffusionBody(
                params = ParamsBody(
                    motionStrength = motionStrength,
                    aspectRatio = whRatioType
                ),
                prompt = inputText,
                aspectRatio = whRatioType
            )
        ) {
            requestGenerateShowLoading()
        }
    }

    /**
     * The flag decides the branch: true starts an endlessly repeating one-second spin on a loading
     * icon, and false stops it and restores the normal icon.
     */
    private fun showMagicPromptLoading() {
        if (isMagicPromptRequesting) {
            mBinding.imgMagicPrompt.setImageResource(R.mipmap.ic_loading_magic_prompt)
            rotateAnimator = ObjectAnimator.ofFloat(
                mBinding.imgMagicPrompt,
                "rotation",
                0f,
                360f
            ).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                // A repeat count of -1 means the spin ends only when cancelled.
                repeatCount = -1
                repeatMode = ObjectAnimator.RESTART
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        mBinding.imgMagicPrompt.rotation = 0f
                    }

                    // On cancel, onAnimationEnd also runs. If a request is still in progress the
                    // spin restarts; otherwise the rotation is reset.
                    override fun onAnimationEnd(animation: Animator) {
                        if (isMagicPromptRequesting) {
                            rotateAnimator?.start()
                        } else {
                            mBinding.imgMagicPrompt.rotation = 0f
                            rotateAnimator?.cancel()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
            }
            rotateAnimator?.start()
        } else {
            mBinding.imgMagicPrompt.rotation = 0f
            rotateAnimator?.cancel()
            mBinding.imgMagicPrompt.setImageResource(R.mipmap.ic_magic_prompt)
        }
    }

    private fun updateCameraControlVisibility(isVisible: Boolean) {
        // Showing fades the camera control in over 600 ms and sets it VISIBLE only when the fade
        // ends; hiding is immediate.
        if (isVisible) {
            val animator = ObjectAnimator.ofFloat(
                mBinding.imgCameraControl,
                "alpha",
                0f,
                1f
            ).apply {
                duration = 600
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        mBinding.imgCameraControl.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
            }
            animator.start()
        } else {
            mBinding.imgCameraControl.visibility = View.INVISIBLE
        }


    }

    private fun updateLabText() {
        // A tapped phrase is appended after a comma with no space. For example, "a cat" plus "slow
        // zoom" becomes "a cat,slow zoom", and an empty field gets just the phrase.
        showTextToVideoPhrasesSheetDialog(
            labelList,
        ) {
            val clickPhraseEn = labelList[it].phrase_en
            val currentText = mBinding.editTextToVideo.text.toString()
            val newText = if (currentText.isEmpty()) clickPhraseEn else "$currentText,$clickPhraseEn"
            mBinding.editTextToVideo.setSelectionText(newText)
        }
    }

    override fun loginDiscordSuccess(strValue: String?) {
        super.loginDiscordSuccess(strValue)
        // Passes the value on to resultDiscordSuccess after the base handling.
        resultDiscordSuccess(strValue)
    }

    override fun initObserve() {
        super.initObserve()
        viewModel.promptRefineData.observe(this) {
            // The flag is cleared on every result, including null. A non-empty refined prompt
            // replaces the input text; an empty one is only logged.
            isMagicPromptRequesting = false
            if (it == null) return@observe
            if (it.prompt.isNotEmpty()) {
                mBinding.editTextToVideo.setSelectionText(it.prompt)
                return@observe
            }
            LogUtils.e("promptRefineData http error")
        }

        viewModel.phrasesData.observe(this) {
            // A null or empty result leaves the cached list as it was; otherwise the list is
            // replaced and the sheet opens.
            if (!it.isNullOrEmpty()) {
                if (labelList.isNotEmpty()) {
                    labelList.clear()
                }
                labelList.addAll(it)
                updateLabText()
            }
        }

        // Any non-null result counts as success: the screen opens MineActivity and closes itself.
        viewModel.textToVideoData.observe(this) {
            if (it == null) {
                return@observe
            }
            start(MineActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before cancel, so the end callback cannot restart the spin while
        // the activity is being destroyed.
        rotateAnimator?.removeAllListeners()
        rotateAnimator?.cancel()
        globalLayoutListener?.let {
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }
}
