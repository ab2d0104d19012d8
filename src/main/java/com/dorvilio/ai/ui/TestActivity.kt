/*
 * Screen with no view model that sets a fixed label in its description text and attaches a click
 * handler, through clickWithTrigger, to the photo picker button.
 */
package com.dorvilio.ai.ui

import android.annotation.SuppressLint
import android.os.Bundle
import com.aleyn.mvvm.base.NoViewModel
import com.dorvilio.ai.base.BaseResultActivity
import com.dorvilio.ai.databinding.ActivityTestBinding
import com.dorvilio.ai.util.clickWithTrigger

class TestActivity : BaseResultActivity<NoViewModel, ActivityTestBinding>() {
    /**
     * Silences lint warnings about calls to APIs newer than the app's minimum SDK within this
     * method.
     */
    @SuppressLint("NewApi")
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.run {
            textDescribe.text="TestActivity"
            buttonOpenPhotoPicker.clickWithTrigger {

            }
        }
    }
}
