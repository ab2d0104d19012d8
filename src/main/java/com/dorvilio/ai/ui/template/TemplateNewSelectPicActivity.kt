package com.dorvilio.ai.ui.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.aleyn.mvvm.network.ExceptionHandle
import com.bumptech.glide.Glide
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTemplateNewSelectPicBinding
import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.ui.MainActivityV2
import com.dorvilio.ai.ui.mine.MineViewModel
import com.dorvilio.ai.ui.pay.freeUserPopup.FreeUserPopupActivity
import com.dorvilio.ai.ui.template.dialog.DialogCropFragment
import com.dorvilio.ai.ui.template.dialog.DialogPreviewGalleryFragment
import com.dorvilio.ai.util.AppConfig
import com.dorvilio.ai.util.FreeUserPopupShowPop
import com.dorvilio.ai.util.dp
import com.dorvilio.ai.util.scaleImageKeepRatioIfNeeded
import com.dorvilio.ai.util.start
import com.dorvilio.ai.util.toast
import com.dorvilio.ai.viewmodel.BaseUploadMediaViewModel.Companion.BitmapCell
import com.dorvilio.ai.viewmodel.UploadMediaViewModel
import com.veltatix.base.bean.CropMediaData
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * A template's picture step, opened from the template feed with the template ("template"), its
 * price ("credits") and mode. The photos the template needs are picked (and cropped where it
 * asks), then, after the login and credit checks, uploaded and sent to the template's
 * generation; the user then goes to their space.
 */
class TemplateNewSelectPicActivity : BaseResultActivity<TemplateSelectPicViewModel, ActivityTemplateNewSelectPicBinding>() {
    companion object {
        private const val REQUEST_CODE = 100091
    }

    private val uploadViewModel by lazy { ViewModelProvider(this)[UploadMediaViewModel::class.java] }
    private val mineViewModel by lazy { ViewModelProvider(this)[MineViewModel::class.java] }
    private var credits = 0.0
    private var freeUserShowPop: FreeUserPopupShowPop? = null

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle") ?: Bundle()
        val template = bundle.getParcelable<AiAssetsData>("template")
        credits = bundle.getDouble("credits")
        viewModel.initTemplateData(template)
        viewModel.mode = bundle.getString("mode").orEmpty()
        viewModel.updateInitialCredits(credits)
        mBinding.textTemplateTitle.text = template?.display?.config?.title.orEmpty()
        mBinding.textTemplateCredits.text = getString(R.string.template_credits, credits)
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            (fragment as? SelectPicFragment)?.onSelectionChanged = ::onPicked
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, AdSelectPicFragment.newInstance(viewModel.needCrop, viewModel.num, false, credits))
                .commit()
        }
        mBinding.btnCreate.setOnClickListener { create() }
    }

    override fun initObserve() {
        viewModel.createButtonEnabled.observe(this) { mBinding.btnCreate.isEnabled = it }
        viewModel.currentPhotos.observe(this) { showSelected(it) }
        viewModel.uploadError.observe(this) { cell ->
            if (cell == null) return@observe
            dismissLoading()
            toast(cell.errorMsg)
            viewModel.clearUploadError()
        }
        viewModel.needGenerateEffect.observe(this) { params ->
            if (params == null) return@observe
            viewModel.clearGenerateEffect()
            lifecycleScope.launch {
                try {
                    mineViewModel.requestVideoEffectAsyncV3(
                        params.imageNames.joinToString(","), viewModel.aiAssetsData?.metadata?.uuid.orEmpty(),
                        params.whRatio, params.customWhRatio, params.generatePath, params.params, params.effectSetting, false
                    )
                } catch (e: Throwable) {
                    dismissLoading()
                    toast(ExceptionHandle.handleException(e).errMsg)
                }
            }
        }
        mineViewModel.successData.observe(this) {
            if (it.type != "request_use_template") return@observe
            dismissLoading()
            if (it.isSuccess) {
                start(MainActivityV2::class.java, Bundle().apply { putString("tab", "me") })
                finish()
            } else {
                toast(it.message)
            }
        }
    }

    /** Keeps the photos still picked (with their crops) in pick order; a new one is cropped when the template asks. */
    private fun onPicked(paths: List<String>) {
        val picked = viewModel.currentPhotos.value.orEmpty()
        val photos = paths.map { path ->
            picked.firstOrNull { it.originPath == path } ?: CropMediaData()
                .setOriginPath(path, UUID.nameUUIDFromBytes(path.toByteArray()).toString())
                .setPath(path)
                .setType(2)
                .setRatio(if (viewModel.needCrop) viewModel.valueList?.firstOrNull() else null) as CropMediaData
        }
        viewModel.updateSelectedPhotos(photos)
        val index = photos.indexOfFirst { !it.isCrop }
        if (viewModel.needCrop && index >= 0) {
            DialogCropFragment.newInstance(index, photos[index], credits).apply {
                setOnCropResultListener { slot, cropped ->
                    viewModel.updateSelectedPhotos(viewModel.currentPhotos.value.orEmpty().toMutableList().also {
                        it[slot] = cropped.setOriginPath(cropped.originPath, it[slot].originId)
                    })
                }
            }.show(supportFragmentManager, "crop")
        }
    }

    private fun showSelected(list: List<CropMediaData>) {
        mBinding.layoutSelectedPhotos.removeAllViews()
        list.forEachIndexed { index, photo ->
            mBinding.layoutSelectedPhotos.addView(ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(64.dp, 64.dp).apply { marginEnd = 8.dp }
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this).load(photo.path).into(this)
                setOnClickListener {
                    DialogPreviewGalleryFragment.newInstance(ArrayList(list), index).show(supportFragmentManager, "preview")
                }
            })
        }
        val (selected, needed) = viewModel.getSelectionTipParams()
        mBinding.textSelectionTip.text = getString(R.string.template_selection_tip, selected, needed)
    }

    private fun create() {
        if (!AppConfig.isLogin()) {
            goLogin()
            return
        }
        if (!viewModel.canGenerate()) {
            if (viewModel.isVip()) {
                if (freeUserShowPop == null) {
                    freeUserShowPop = FreeUserPopupShowPop(this).apply {
                        setOnListItemClick { start(FreeUserPopupActivity::class.java) }
                    }
                }
                freeUserShowPop?.showPopupWindow()
            } else {
                val bundle = Bundle().apply { putString("pay_plan_detail_type", "from_show_get_credits") }
                startActivityForResult(Intent(this, FreeUserPopupActivity::class.java).putExtra("bundle", bundle), REQUEST_CODE)
            }
            return
        }
        showLoading()
        val pending = viewModel.prepareUploadImages(uploadViewModel)
        if (pending.isEmpty()) {
            viewModel.prepareGenerateEffect(uploadViewModel)
            return
        }
        for ((_, photo) in pending) {
            val id = if (photo.isCrop) photo.cropId!! else photo.originId!!
            val cell = BitmapCell(id, photo.path.scaleImageKeepRatioIfNeeded(), "j_${UUID.randomUUID()}")
            uploadViewModel.uploadImage(cell, viewModel.getUploadParams()) { viewModel.handleUploadResult(it, uploadViewModel) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the pay screen with a purchase, the create button runs its checks again.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) mBinding.btnCreate.performClick()
    }

    override fun onDestroy() {
        freeUserShowPop?.dismiss()
        super.onDestroy()
    }
}
