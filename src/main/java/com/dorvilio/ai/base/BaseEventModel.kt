package com.dorvilio.ai.base

import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.data.ConfigRepository

open class BaseEventModel : BaseViewModel() {


    val configRepository: ConfigRepository by lazy {
        InjectorUtil.getConfigRepository()
    }

    /**
     * 发送通知
     */
    fun sendNotify(contentId: String, userId: String, relateType: Int) {
        // Fire-and-forget: the empty second block ignores the result, and no loading dialog is
        // shown.
        launchGo(
            {
                configRepository.sendNotify(contentId, userId, relateType).requestNotNull()
            },
            {},
            isShowDialog = false
        )
    }

}
