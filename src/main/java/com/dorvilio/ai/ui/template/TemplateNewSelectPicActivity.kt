package com.dorvilio.ai.ui.template

import android.os.Bundle
import com.aleyn.mvvm.base.NoViewModel
import com.dorvilio.ai.R
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTemplateNewSelectPicBinding
import com.dorvilio.ai.network.bean.AiAssetsData

/**
 * A template's picture step, opened from the template feed with the template ("template"), its
 * price ("credits") and mode. It shows which template and what it costs over the photo picker
 * (AdSelectPicFragment, with its native ad); generating from the picked pictures comes with the
 * template screens.
 */
class TemplateNewSelectPicActivity : BaseResultActivity<NoViewModel, ActivityTemplateNewSelectPicBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.getBundleExtra("bundle") ?: Bundle()
        val template = bundle.getParcelable<AiAssetsData>("template")
        mBinding.textTemplateTitle.text = template?.display?.config?.title.orEmpty()
        mBinding.textTemplateCredits.text = getString(R.string.template_credits, bundle.getDouble("credits"))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, AdSelectPicFragment.newInstance(false, 1, false, bundle.getDouble("credits")))
                .commit()
        }
    }
}
